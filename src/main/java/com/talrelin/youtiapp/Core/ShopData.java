/*
 * Holds a shop's name and logo plus a list of Good entries, each pairing a product bitmap with its
 * raw JSON record. Setters keep the passed references, so changes made to the list or JSON after
 * setGoods or setGoodData show through the getters.
 */
package com.talrelin.youtiapp.Core;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopData {
    private String shopName;
    private Bitmap shoplogo;
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Bitmap getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(Bitmap shoplogo) {
        this.shoplogo = shoplogo;
    }
    /**
     * Stays null until setGoods is called.
     */
    private ArrayList<Good> goods;

    public ArrayList<Good> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Good> goods) {
        this.goods = goods;
    }

    public static class Good{
        private Bitmap goodlogo;
        private JSONObject goodData;

        public Bitmap getGoodlogo() {
            return goodlogo;
        }

        public void setGoodlogo(Bitmap goodlogo) {
            this.goodlogo = goodlogo;
        }

        public JSONObject getGoodData() {
            return goodData;
        }

        public void setGoodData(JSONObject goodData) {
            this.goodData = goodData;
        }
    }
}
