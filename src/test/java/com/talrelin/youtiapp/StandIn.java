package com.talrelin.youtiapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server (once per test JVM, store reset per test) and points the app at it. */
public final class StandIn {
    private static StandInServer server;

    public static StandInServer start() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        server.store.reset();
        NetControl.url = "127.0.0.1";
        NetControl.port = server.port();
        HttpUtil.url = server.httpUrl();
        AppUtil.user = null;
        return server;
    }

    /** Logs the seeded user in as the login screens do: saved login and AppUtil.user. */
    public static User login(String phone) {
        JSONObject u = server.store.find("users", "phone", phone);
        AppUtil.user = User.getInstance(u);
        AppUtil.setIsDengLu(true);
        AppUtil.setUserID(phone);
        AppUtil.setPwd(u.optString("PWD"));
        return AppUtil.user;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for the screen");
    }
}
