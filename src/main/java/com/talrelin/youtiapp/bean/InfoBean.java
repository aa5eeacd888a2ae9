/*
 * Holds one post for display: poster id, name and logo, title, text, comment count, like state, an
 * id, a type and a list of Bitmaps. The constructor fills every field except pic, which stays null
 * until setPic is called. Like state sits in the nested ZanBean as two Strings.
 */
package com.talrelin.youtiapp.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;

public class InfoBean {

    String Manageid;
    String Managename;
    /**
     * Typed Object, so any kind of logo value can be stored; toString prints it through its own
     * toString.
     */
    Object Managelogo;
    String title;
    String data;
    String pingruns;
    JSONArray pic;
    String id;
    String type;

    /**
     * Set only through the constructor; the class has no getter or setter for it.
     */
    ArrayList<Bitmap> picList;
    ZanBean zan;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public InfoBean(String manageid, String managename, String title, String data, String pingruns, ZanBean zan, Object managelogo,String id,String type,ArrayList<Bitmap> picList) {
        Manageid = manageid;
        Managename = managename;
        this.title = title;
        this.data = data;
        this.pingruns = pingruns;
        this.zan = zan;
        Managelogo = managelogo;
        this.id = id;
        this.type = type;
        this.picList = picList;
    }

    /**
     * Prints the poster, text, pic, zan and pingruns fields but leaves out id, type and picList;
     * zan prints through ZanBean.toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "InfoBean{" +
                "Manageid='" + Manageid + '\'' +
                ", Managename='" + Managename + '\'' +
                ", Managelogo=" + Managelogo +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", pic=" + pic +
                ", zan=" + zan +
                ", pingruns='" + pingruns + '\'' +
                '}';
    }

    /**
     * Like flag and like count, both kept as Strings, with setters so one instance can be changed
     * in place.
     */
    public static class ZanBean{
        String zan; // 是否赞过了
        String zanNum;

        public ZanBean(String zan, String zanNum) {
            this.zan = zan;
            this.zanNum = zanNum;
        }

        public String getZan() {
            return zan;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public String getZanNum() {
            return zanNum;
        }

        public void setZanNum(String zanNum) {
            this.zanNum = zanNum;
        }

        @Override
        public String toString() {
            return "ZanBean{" +
                    "zan='" + zan + '\'' +
                    ", zanNum='" + zanNum + '\'' +
                    '}';
        }
    }

    public String getPingruns() {
        return pingruns;
    }

    public void setPingruns(String pingruns) {
        this.pingruns = pingruns;
    }

    public String getManageid() {
        return Manageid;
    }

    public void setManageid(String manageid) {
        Manageid = manageid;
    }

    public String getManagename() {
        return Managename;
    }

    public void setManagename(String managename) {
        Managename = managename;
    }

    public Object getManagelogo() {
        return Managelogo;
    }

    public void setManagelogo(Object managelogo) {
        Managelogo = managelogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONArray getPic() {
        return pic;
    }

    public void setPic(JSONArray pic) {
        this.pic = pic;
    }

    public ZanBean getZan() {
        return zan;
    }

    public void setZan(ZanBean zan) {
        this.zan = zan;
    }
}
