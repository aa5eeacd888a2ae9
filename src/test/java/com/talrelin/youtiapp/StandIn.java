package com.talrelin.youtiapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.Util.KeyboardUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server (once per test JVM, store reset per test) and points the app at it. */
public final class StandIn {
    private static StandInServer server;

    public static StandInServer start() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        // An earlier test's requests still on their way (an avatar, say) end and run first, with that test's user.
        repliesRun();
        // The store is emptied only after those replies have run, so a late request from the
        // earlier test cannot write into this test's fresh store.
        server.store.reset();
        NetControl.url = "127.0.0.1";
        NetControl.port = server.port();
        HttpUtil.url = server.httpUrl();
        AppUtil.user = null;
        // No MainActivity of an earlier test is refreshed by a login in this one.
        AppUtil.callback = null;
        AppUtil.handler = null;
        // A tap in the previous test less than a second ago would otherwise make the first tap of
        // this test be dropped.
        allowTap();
        return server;
    }

    /** True while a thread of the app's Core (a NetControl or HttpUtil request) is still running. */
    static boolean requestOnItsWay() {
        // Any stack frame whose class name starts with this package name counts as work still
        // going on in the app's Core.
        String core = NetControl.class.getPackage().getName();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // A request's thread that has only just started has no frames yet.
            if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-")) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(core)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until no request is on its way and every reply that came has run. */
    public static void repliesRun() {
        // Both must hold in the same poll. A reply can post to the looper just after its thread
        // ends, and a looper task can start a new request.
        waitFor(() -> !requestOnItsWay() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** KeyboardUtils.isFastClick drops a tap within a second (wall clock) of the last one, in any test. */
    public static void allowTap() throws Exception {
        // Reflection is used because lastClickTime is a static field of KeyboardUtils (hence the
        // null target). Zero makes the next tap look at least a second after the last one.
        Field last = KeyboardUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Taps a view that the screen guards with KeyboardUtils.isFastClick. */
    public static void tap(View view) throws Exception {
        allowTap();
        view.performClick();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The id must name a TextView or a subclass of it inside parent. A missing id makes
     * findViewById return null, which fails at getText.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Logs the seeded user in as the login screens do: saved login and AppUtil.user. */
    public static User login(String phone) {
        // This reads the user straight from the server's store, so it works only after start and
        // for a seeded phone. An unknown phone leaves u null, which fails at the latest at
        // u.optString.
        JSONObject u = server.store.find("users", "phone", phone);
        AppUtil.user = User.getInstance(u);
        AppUtil.setIsDengLu(true);
        AppUtil.setUserID(phone);
        AppUtil.setPwd(u.optString("PWD"));
        return AppUtil.user;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The loop idles the main looper before each check, so callbacks that network threads
        // posted run first. It polls about every 30 ms, bounded by 10 s of wall time.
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

    /** As waitFor, but moves the main looper's clock on by step at each poll, for delayed tasks that a late reply queues. */
    public static void waitFor(Duration step, BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the looper clock on by step. With a one-second step and the
            // condition met on the third poll, delayed tasks up to three seconds ahead have run.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }
}
