package com.talrelin.youtiapp.app;

import android.app.Application;
import android.content.Context;

import com.hjq.toast.Toaster;
import com.kongzue.dialogx.DialogX;
import com.talrelin.youtiapp.Core.AppUtil;

public class TyzApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity starts, so Toaster is ready whenever a screen
        // shows a toast.
        Toaster.init(this);
        DialogX.init(this);
        // Every screen's login check reads these preferences.
        AppUtil.preferences = getSharedPreferences("youti", Context.MODE_PRIVATE);
        // The app starts logged out; the saved id, password and SIM id stay for 本机号码一键登录.
        AppUtil.setIsDengLu(false);
    }
}
