// Stand-in for the Toaster library (com.hjq.toast), written for this app; it holds only the
// members the app calls and shows plain android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {
    private static Application application;
    private static Handler mainHandler;
    private static Toast current;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(CharSequence text) {
        checkInit();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            mainHandler.post(() -> showNow(text));
        }
    }

    public static void delayedShow(CharSequence text, long delayMillis) {
        checkInit();
        mainHandler.postDelayed(() -> showNow(text), delayMillis);
    }

    private static void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        int duration = text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        current = Toast.makeText(application, text, duration);
        current.show();
    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("Toaster.init(Application) has not been called");
        }
    }
}
