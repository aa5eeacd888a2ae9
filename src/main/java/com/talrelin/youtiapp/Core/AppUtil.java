/*
 * Static helpers shared across the app: a process-wide slot for the current User, a
 * Handler/Runnable pair that other code can fire, and a SharedPreferences instance behind the
 * login getters and setters. preferences must be assigned before any get or set call, or those
 * calls throw NullPointerException. The remaining methods are stateless conversions: window
 * styling, Base64 to Bitmap and back, day differences between dates, and cart arithmetic over
 * numeric strings.
 */
package com.talrelin.youtiapp.Core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.Window;

import java.util.Base64;
import java.util.Date;

import org.json.JSONObject;

public class AppUtil {
    public static User user;
    public static Runnable callback;
    public static android.os.Handler handler;
    public static SharedPreferences preferences;

    public static void setViewStyle(Activity activity, Boolean dark)
    {
        // Runs only on API 23 and above; older devices keep their default window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用主题内容占据状态栏和导航栏
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            //设置状态栏颜色
            activity.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
//设置状态栏文字及图标为深色（若在灰色背景就修改成阴影效果）
            if (dark) {
                // This call replaces the flags set above with LIGHT_STATUS_BAR plus
                // LAYOUT_FULLSCREEN, so LAYOUT_STABLE is not kept in the dark case.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            else
                {
                    decorView.setSystemUiVisibility(option);
            }
        }
    }

    /**
     * Any Base64 error returns null, and BitmapFactory also gives null when the decoded bytes are
     * not an image, so callers must handle a null Bitmap.
     */
    public static android.graphics.Bitmap getBitmapForString(String sdata) {
        try {
            byte[] bytes=Base64.getDecoder().decode(sdata);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringForBitmap(android.graphics.Bitmap bit) {
        try {
            return Base64.getEncoder().encodeToString(ImageTools.getArray(bit));
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Posts callback to run on handler's thread, and does nothing unless both statics have been
     * set.
     */
    public static void yincang()
    {
            if(handler!=null&&callback!=null)
                Message.obtain(handler, callback).sendToTarget();
    }

    public static String getUserID() {
        return preferences.getString("USRID", "");
    }

    /**
     * commit() writes synchronously, so the value is stored before the method returns; the other
     * setters follow the same pattern.
     */
    public static void setUserID(String id) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("USRID", id);
        ed.commit();
    }

    public static String getPwd() {
        return preferences.getString("pwd", "");
    }

    public static void setPwd(String pwd) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("pwd", pwd);
        ed.commit();
    }

    public static String getPhoneID() {
        return preferences.getString("phone", "");
    }

    public static void setPhoneID(String id) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("phone", id);
        ed.commit();
    }

    public static Boolean getIsDengLu() {
        return preferences.getBoolean("denglu", false);
    }

    public static void setIsDengLu(Boolean isDengLu) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("denglu", isDengLu);
        ed.commit();
    }

    /**
     * Counts whole days from d1 to d2, truncated toward zero: 36 hours gives 1, and a d2 earlier
     * than d1 gives a negative count.
     */
    public static int DiffDate(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return (int) (diff / (1000 * 60 * 60 * 24));
    }
    /**
     * Gives the change in total when an item's price and quantity move from old to new, adjusted
     * by a threshold discount ("max" threshold, "num" amount). Example: with max 100 and num 10,
     * old 2x40=80 and new 3x40=120 cross upward, giving 120-80-10=30; a downward crossing adds 10
     * back instead. A null jiage, a zero max, or both values on the same side of max gives the
     * plain difference, and any parse or missing-key error returns 0.
     */
    public static double getDouble(String shangpinjiage,String shangpinnum,String oldjiaGe,String oldnum,JSONObject jiage)
    {
                try
                {
                    double newvalue=Double.parseDouble(shangpinjiage)*Integer.parseInt(shangpinnum);
                    double oldvalue=Double.parseDouble(oldjiaGe)*Integer.parseInt(oldnum);
                    if(jiage==null)
                        return newvalue-oldvalue;
                    else
                    {
                        double givemax=jiage.getDouble("max");
                        double givenum=jiage.getDouble("num");
                        if(givemax==0)
                            return newvalue-oldvalue;
                        else
                        {
                            if(oldvalue>=givemax&&newvalue>=givemax)
                                return newvalue-oldvalue;
                            else
                            if(oldvalue<givemax&&newvalue<givemax)
                                return newvalue-oldvalue;
                            else if(oldvalue<givemax&&newvalue>=givemax)
                                return newvalue-oldvalue-givenum;
                            else
                                return newvalue-oldvalue+givenum;
                        }
                    }
                }catch (Exception e)
                {
                    return 0;
                }
    }
    /**
     * Adjusts a running count by the change in quantity: "5","3","1" gives "7"; any unparsable
     * argument returns "0".
     */
    public static String getZongJi(String tempZong, String shangpinnum, String oldnum) {
        try {
            int newzong = Integer.parseInt(tempZong) + Integer.parseInt(shangpinnum) - Integer.parseInt(oldnum);
            return newzong + "";
        } catch (Exception e) {
            return "0";
        }
    }
}
