/*
 * Starts a one-second countdown that disables a TextView and shows the seconds left, then
 * re-enables it with a retry prompt when the time runs out.
 */
package com.talrelin.youtiapp.Core;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * <pre>
 * CountDownTimerUtils.onTick(mTextView,long millisInFuture);// 传入要控制的view和倒计时时间，记得加上单位
 * 
 * </pre>
 */

public class CountDownTimerUtils {

    /**
     * millisInFuture is in milliseconds, and the timer starts as soon as it is created.
     */
    public static void onTick(final TextView mTextView, long millisInFuture) {
        // 初始化CountDownTimer,参数：总时间，每次减少的时间单位
        new CountDownTimer(millisInFuture, 1000) {

            // 固定方法 每到固定时间会走一次
            @Override
            public void onTick(long millisUntilFinished) {
                mTextView.setEnabled(false);// 点击之后不能再点
                // Integer division truncates, so 59,400 ms left shows 59.
                mTextView.setText("(" + millisUntilFinished / 1000 + ")秒后重试");// 显示到App上
            }

            // 固定方法，结束时走一次
            @Override
            public void onFinish() {
                mTextView.setEnabled(true);// 可以点击了
                mTextView.setText("重新获取验证码");// 显示到App上
            }
        }
                // 调用start方法才能开始倒计时
                .start();
    }

}
