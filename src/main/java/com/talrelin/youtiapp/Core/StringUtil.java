/*
 * Text helpers for display: re-decoding a string's GBK bytes as UTF-8, truncating with an
 * ellipsis, summarising a coupon list as one label, splitting a price into whole and decimal
 * parts, bucketing a sales count, and checking a sex value.
 */
package com.talrelin.youtiapp.Core;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    public static String bianmaZhuanhuan(String data,Boolean all)
    {
        String nv = null;
        try {
            nv = new String(data.getBytes("GBK"), "utf-8");
            // When all is false the last character is dropped, and an empty result makes substring
            // throw; if GBK is unsupported, the trace is printed and null is returned.
            if(!all)
                nv=nv.substring(0,nv.length()-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nv;
    }

    public static String shorten(String data,int num)
    {
        if(data.length()>num)
        {
            // The result has num+1 characters: "abcdefgh" with num 5 gives "abc...". A num below 2
            // makes substring throw.
            data=data.substring(0, num-2) + "...";

        }
        return data;
    }
    public static Uri pathToUri(String path) {
        //返回路径数据
        return Uri.parse(path);
    }
    /**
     * Summarises coupons by priority: the 满减券 with the lowest threshold first, else the largest
     * 优惠券, else the largest 代金券, giving "代金券0" when nothing matched. Example: 满减券 entries with
     * JMax 200/JNum 30 and JMax 100/JNum 10 give "满100减10". Amounts are truncated to int, unknown
     * JName values are ignored, and an entry with a missing key is skipped.
     */
    public static String getJuanData(JSONArray arr)
    {
        int manjianMax = 0;
        int manjianNum=0;
        int youhuiMax=0;
        int daijin=0;
        for(int a=0;a<arr.length();a++)
        {
            try {
                JSONObject js = arr.getJSONObject(a);

                String type=js.getString("JName");
                switch (type)
                {
                    case "满减券":
                        // 取门槛最低的满减券
                        int tmax=(int)js.getDouble("JMax");
                        // 0 also means "none chosen yet", so a coupon with JMax 0 is replaced by
                        // the next one seen.
                        if(manjianMax==0)
                        {
                            manjianMax=tmax;
                            manjianNum=(int)js.getDouble("JNum");
                        }
                        else
                        if(tmax<manjianMax)
                        {
                            manjianMax=tmax;
                            manjianNum=(int)js.getDouble("JNum");
                        }
                        break;
                    case "优惠券":
                        int youhui=(int)js.getDouble("JNum");
                        if(youhui>youhuiMax)
                            youhuiMax=youhui;
                        break;
                    case "代金券":
                        int dj=(int)js.getDouble("JNum");
                        if(dj>daijin)
                            daijin=dj;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(manjianMax>0)
            return "满"+manjianMax+"减"+manjianNum;
        if(youhuiMax>0)
            return "优惠券"+youhuiMax;
        return "代金券"+daijin;
    }
    public static String getHeadJia(String jiage){
        // Returns the whole part before the last dot: "12.50" gives "12", while a dot at index 0,
        // as in ".5", returns the whole trimmed string.
        int dot= jiage.lastIndexOf(".");
        if(dot>0)
            return jiage.substring(0,dot).trim();
        return jiage.trim();
    }
    public static String getEndJia(String value)
    {
        // The "0.00" pattern always yields two decimals, so "12.5" formats to "12.50" and ".50" is
        // returned; a non-numeric value throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String s = df.format(Double.parseDouble(value));
        int dot=s.lastIndexOf(".");
        Log.d("购物车", "value=" + value);
        Log.d("购物车", "value=" + Double.parseDouble(value));
        if(dot>0) {
            if (s.length() > (dot + 3))
                return s.substring(dot, dot + 3).trim();
            else
                return s.substring(dot).trim();
        }
        return ".00";
    }
    public static String getXiaoString(String val)
    {
        try
        {
            int value=Integer.parseInt(val);
            // Counts above 100 round down to hundreds: 257 gives "月销200+", while exactly 100
            // prints "月销100"; unparsable input gives "月销 0".
            if(value>100)
                return "月销"+(value/100)+"00+";
            else
                return "月销"+value;
        }catch (Exception e)
        {
            return "月销 0";
        }
    }
    public static boolean checkSex(String sex) {
        Pattern p= Pattern.compile("[男女]");
        Matcher m= p.matcher(sex);
        // matches() requires the whole string to be exactly one 男 or 女.
        return m.matches();
    }
}
