/*
 * Mutable holder for one record: dingdanID is an int and every other field is a String, each
 * reached only through a plain getter and setter with no checks or conversion. Callers must parse
 * numeric-looking values stored as strings. Fields never set stay null, or 0 for dingdanID.
 */
package com.talrelin.youtiapp.Core;

public class PingJiaInfo {
    private String UserName;
    private int dingdanID;
    private String ShopID;
    private String SNAME;
    private String DATA;
    private String GoodValue;
    private String GoodCValue;
    private String FuwuValue;
    private String KuaiDiValue;
    /**
     * Setters assign the given reference directly, so passing null clears a field.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getDingdanID() {
        return dingdanID;
    }

    public void setDingdanID(int dingdanID) {
        this.dingdanID = dingdanID;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getGoodValue() {
        return GoodValue;
    }

    public void setGoodValue(String goodValue) {
        GoodValue = goodValue;
    }

    public String getGoodCValue() {
        return GoodCValue;
    }

    public void setGoodCValue(String goodCValue) {
        GoodCValue = goodCValue;
    }

    public String getFuwuValue() {
        return FuwuValue;
    }

    public void setFuwuValue(String fuwuValue) {
        FuwuValue = fuwuValue;
    }

    public String getKuaiDiValue() {
        return KuaiDiValue;
    }

    public void setKuaiDiValue(String kuaiDiValue) {
        KuaiDiValue = kuaiDiValue;
    }
}
