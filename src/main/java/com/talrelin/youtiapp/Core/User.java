/*
 * Holds a user's profile fields and head logo, built from a server JSON record by getInstance.
 * getCurentLogo builds a getHeadLogo request and passes it, together with the handler and
 * callback, to NetControl.SendMessage; the callback's code and obj carry the outcome back. Fields
 * are plain mutable values with no checks.
 */
package com.talrelin.youtiapp.Core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private String phone;
    private String Name;
    private String Sex;
    private String Age;
    private String PWD;
    private String Token;
    private String RName;
    private String birthDate;
    /**
     * Read with getInt, so SHIMING must be numeric in the JSON.
     */
    private int shiMing;

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public int getShiMing() {
        return shiMing;
    }

    public void setShiMing(int shiMing) {
        this.shiMing = shiMing;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    private Bitmap headlogo;

    public Bitmap getHeadlogo() {
        return headlogo;
    }

    public void setHeadlogo(Bitmap headlogo) {
        this.headlogo = headlogo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    /**
     * All-or-nothing: if any of the nine keys is missing or SHIMING is not an int, the result is
     * null rather than a partly filled User.
     */
    public  static  User getInstance(JSONObject json)
    {
        User user=new User();
        try {
            user.setPhone(json.getString("phone"));
            user.setName(json.getString("NAME"));
            user.setSex(json.getString("SEX"));
            user.setAge(json.getString("AGE"));
            user.setPWD(json.getString("PWD"));
            user.setToken(json.getString("TOKEN"));
            user.setRName(json.getString("RNAME"));
            user.setBirthDate(json.getString("BIRTHDATE"));
            user.setShiMing(json.getInt("SHIMING"));
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    public static void getCurentLogo(String ID, Handler handler,MyCallBack callBack)
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("method","getHeadLogo");
            jsonObject.put("ID",ID);
            // The keys "method" and "ID" form the request body.
            NetControl.SendMessage(jsonObject,handler,callBack);
        } catch (JSONException e) {
            // If building the request fails, the callback is still posted with code -1 and obj
            // null, so the caller's Handler gets a reply on this path as well.
            callBack.code=-1;
            callBack.obj=null;
            Message.obtain(handler, callBack).sendToTarget();
            e.printStackTrace();
        }
    }
}
