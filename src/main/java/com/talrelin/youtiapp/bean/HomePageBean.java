/*
 * An immutable product card, filled only through the constructor, with a getter for each field
 * that the list reads. jiage and num are kept as the Strings they arrive as, so callers parse them
 * before any arithmetic. The same bannerList travels with each card, so the row that shows the
 * banner reads it from its own card.
 */
package com.talrelin.youtiapp.bean;

import java.util.ArrayList;

/**
 * One product card of the home page list. pic is the Base64 image string; the banner list rides
 * along because the list shows the banner in one of its rows.
 */
public class HomePageBean {
    private String shopid;
    private String sname;
    private String guige;
    private String jiage;
    private String yuanjia;
    private String num;
    private String pic;
    private Object tupian;
    /**
     * The constructor keeps the caller's list itself, not a copy, so later changes to that list
     * show through getBannerList.
     */
    private ArrayList<BannerBean> bannerList;

    public HomePageBean(String shopid, String sname, String guige, String jiage, String yuanjia,
                        String num, String pic, Object tupian, ArrayList<BannerBean> bannerList) {
        this.shopid = shopid;
        this.sname = sname;
        this.guige = guige;
        this.jiage = jiage;
        this.yuanjia = yuanjia;
        this.num = num;
        this.pic = pic;
        this.tupian = tupian;
        this.bannerList = bannerList;
    }

    public String getShopid() {
        return shopid;
    }

    public String getSname() {
        return sname;
    }

    public String getJiage() {
        return jiage;
    }

    public String getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<BannerBean> getBannerList() {
        return bannerList;
    }
}
