package com.talrelin.youtiapp.app;

import android.app.Application;

import com.hjq.toast.Toaster;

public class TyzApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity starts, so Toaster is ready whenever a screen
        // shows a toast.
        Toaster.init(this);
    }
}
