/*
 * Static helpers that show, hide or toggle the soft keyboard through the InputMethodManager got
 * from a view's context, plus a repeated-click guard. Each keyboard helper does nothing when that
 * service lookup returns null. isFastClick keeps the previous call time in one static field, so
 * every caller in the process shares a single click timer.
 */
package com.talrelin.youtiapp.Util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 对键盘工具的封装
 *
 */

public class KeyboardUtils {

    /**
     * 显示软键盘.
     *
     * @param view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method shows the keyboard for the focused
            // view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软键盘.
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the window token, so any view attached to the same window can be
            // passed in.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 切换键盘显示与否状态.
     *
     * @param view
     */
    public static void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 是否快速连续点击.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean fast;
        // e.g. calls at 5000 ms then 5800 ms: the second returns true since 800 < 1000; the very
        // first call compares against 0 and returns false.
        if (currentTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
            fast = true;
        } else {
            fast = false;
        }
        // Stored on every call, fast or not, so taps kept under 1000 ms apart keep returning true.
        lastClickTime = currentTime;
        return fast;
    }

}
