/*
 * Reads the SIM carrier id as a string when the app holds at least one of READ_SMS,
 * READ_PHONE_NUMBERS or READ_PHONE_STATE, and returns an empty string when it holds none.
 */
package com.talrelin.youtiapp.Core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class SMSManager {
    public static String getSimCarrierId(Activity activity)
    {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

        }
        else
        {
            TelephonyManager manager=((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE));
            // getSimCarrierId returns an int, which is turned into text here; an unknown carrier
            // comes back as "-1".
            return manager.getSimCarrierId()+"";
        }
        return "";
    }
}
