/*
 * A Dialog built entirely in its constructor: no title bar, a ProgressBar as its only content and
 * a transparent window background, so only the spinner shows.
 */
package com.talrelin.youtiapp.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinning ProgressBar on a transparent window. It cannot be cancelled by the
 * back key or an outside tap, so the screen waits until the code calls dismiss().
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, otherwise the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        Window window = getWindow();
        // getWindow may return null, hence the check before styling.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
