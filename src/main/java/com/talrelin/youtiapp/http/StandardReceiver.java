/*
 * A broadcast receiver that looks at each incoming intent and compares its action against one
 * custom action constant.
 */
package com.talrelin.youtiapp.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StandardReceiver extends BroadcastReceiver {

    /**
     * The action string that onReceive compares against the received intent's action.
     */
    public final static String STANDARD_ACTION = "com.kcs.broadcast.standard";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is skipped before getAction is read.
        if (null!=intent){
            if (intent.getAction().equals(STANDARD_ACTION)){
            }
        }
    }
}
