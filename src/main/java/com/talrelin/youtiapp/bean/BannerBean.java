/*
 * Immutable, filled only by its constructor; getImg returns the picture as an Object, so callers
 * cast it to whatever type was stored.
 */
package com.talrelin.youtiapp.bean;

/**
 * One banner page: its picture (a Base64 image string, kept as Object) and the shop item it opens,
 * by id and name.
 */
public class BannerBean {
    private Object img;
    private String mId;
    private String mName;

    public BannerBean(Object img, String mId, String mName) {
        this.img = img;
        this.mId = mId;
        this.mName = mName;
    }

    public Object getImg() {
        return img;
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }
}
