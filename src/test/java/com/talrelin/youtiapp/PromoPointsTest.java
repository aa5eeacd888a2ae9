/*
 * Tests points exchange and daily sign-in against the StandIn server. JifenDuihuan_Activity shows
 * the user's points and lays items out as cards in rows of duihuan_core; a card's button starts
 * JifenDingDanActivity with the item's extras, where an address is picked and the order submitted,
 * after which the server stores the order and lowers the user's jifen. The order screen's result
 * is handed back to the exchange screen, which then shows the new balance. Sign-in, the points
 * rule dialog and the points popup are driven from the 我的 tab of MainActivity, and
 * PromoOfferTest's helpers are reused for orders and button checks.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrelin.youtiapp.view1.JifenDingDanActivity;
import com.talrelin.youtiapp.view1.JifenDuihuan_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.StandInServer;
import standin.Store;

/** Points exchange (JifenDuihuan_Activity → JifenDingDanActivity) and daily sign-in on the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class PromoPointsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The exchange card showing the named item, once the list has loaded. */
    private static View card(Activity activity, String name) {
        // Every card of every row is scanned on each poll; a one-slot array holds the match
        // because the lambda cannot assign a local, and if a name appears twice the last card
        // wins.
        ViewGroup core = activity.findViewById(R.id.duihuan_core);
        View[] found = new View[1];
        StandIn.waitFor(() -> {
            for (int r = 0; r < core.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) core.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    View card = row.getChildAt(c);
                    TextView sname = card.findViewById(R.id.sname1);
                    // Only a card whose image already has a click listener counts, so the card is
                    // fully bound before the test taps it.
                    if (name.equals(sname.getText().toString()) && card.findViewById(R.id.img1).hasOnClickListeners()) {
                        found[0] = card;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JifenDuihuan_Activity openExchange(String user) {
        StandIn.login(user);
        JifenDuihuan_Activity activity = Robolectric.buildActivity(JifenDuihuan_Activity.class).setup().get();
        // The balance starts as "0" until the reply arrives, so this waits for a change; it cannot
        // serve a user whose real balance is 0.
        StandIn.waitFor(() -> !"0".equals(text(activity, R.id.myjifen_num)));
        return activity;
    }

    /** The order screen for an item as JifenDuihuan_Activity starts it, with an address picked and 提交订单 tapped. */
    private static JifenDingDanActivity submit(Intent intent) {
        // Built with the given Intent so the item extras reach the order screen, whether they came
        // from the exchange screen or were assembled by hand.
        JifenDingDanActivity order = Robolectric.buildActivity(JifenDingDanActivity.class, intent).setup().get();
        order.findViewById(R.id.shouhuoadress).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = popup.getContentView().findViewById(R.id.dizhidatas);
        // Waits for at least one address row before confirming, since the popup fills from a
        // server reply.
        StandIn.waitFor(() -> rows.getChildCount() > 0);
        popup.getContentView().findViewById(R.id.xiang_adress_ok).performClick();
        // Returns right after tapping submit; callers wait for the outcome themselves.
        order.findViewById(R.id.tijiaodingdan).performClick();
        return order;
    }

    @Test
    public void exchangeSpendsPointsAndStoresAPointsOrder() {
        JifenDuihuan_Activity activity = openExchange("13800000001");
        assertEquals("30", text(activity, R.id.myjifen_num));
        View card = card(activity, "反光背心");
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.duihuan_core)).getChildAt(0);
        // Item 0 must land in the left-hand card of the first row.
        assertSame(firstRow.getChildAt(0), card); // item 0 in the left-hand card
        assertEquals("10积分", ((TextView) card.findViewById(R.id.SJIAGE1)).getText().toString());
        PromoOfferTest.showsWholeLabel(card.findViewById(R.id.duihuanshamhpin));
        card.findViewById(R.id.duihuanshamhpin).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JifenDingDanActivity.class.getName(), started.getComponent().getClassName());

        JifenDingDanActivity order = submit(started);
        PromoOfferTest.showsWholeLabel(order.findViewById(R.id.tijiaodingdan));
        assertEquals("上海市浦东新区世纪大道100号", text(order, R.id.adress_0));
        // The order screen finishes only after the server accepts, so the toast and stored order
        // are checked after this.
        StandIn.waitFor(order::isFinishing);
        assertEquals("订单已提交！", ShadowToast.getTextOfLatestToast());
        JSONObject stored = PromoOfferTest.lastOrder(server);
        assertEquals("反光背心", stored.optString("SNAME"));
        assertEquals("2", stored.optString("TYPE"));
        assertEquals("10", stored.optString("JinE"));
        // 30 points minus the item's 10 leaves 20 on the server.
        assertEquals(20, server.store.find("users", "phone", "13800000001").optInt("jifen"));

        // Hands the order screen's result code and Intent back as a started-for-result activity
        // would, and the exchange screen then reloads to show 20.
        shadowOf(activity).receiveResult(started, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertEquals("20", text(activity, R.id.myjifen_num));
    }

    @Test
    public void tooFewPointsAreRefusedOnTheScreenAndByTheServer() {
        JifenDuihuan_Activity activity = openExchange("13800000002");
        card(activity, "反光背心").findViewById(R.id.duihuanshamhpin).performClick();
        // This user has 5 points against the item's 10, so the screen refuses before starting the
        // order screen.
        assertEquals("积分不足！！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The points went elsewhere after the list was shown: the server refuses the exchange.
        Intent intent = new Intent().putExtra("shopid", "S003").putExtra("sname", "绝缘手套")
                .putExtra("sguige", "M").putExtra("num", "25").putExtra("img", Store.image("#888888"));
        int orders = server.store.list("orders").length();
        JifenDingDanActivity order = submit(intent);
        StandIn.waitFor(() -> "积分不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        // After the refusal the screen stays open with submit enabled, and neither the orders nor
        // the 5-point balance changed.
        assertTrue(order.findViewById(R.id.tijiaodingdan).isEnabled()); // the user can try again
        assertEquals(orders, server.store.list("orders").length());
        assertEquals(5, server.store.find("users", "phone", "13800000002").optInt("jifen"));
    }

    /** Opens the 我的 tab logged in as the seeded user, once it shows the given points. */
    private static MainActivity myTab(String points) throws Exception {
        // Always the user who starts with 30 points; the caller passes the balance the tab should
        // show once loaded.
        StandIn.login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.tap(activity.findViewById(R.id.main_my));
        StandIn.waitFor(() -> points.equals(text(activity, R.id.my_jifen)));
        return activity;
    }

    @Test
    public void signInAddsOnePointAndIsOfferedOnce() throws Exception {
        MainActivity activity = myTab("30");
        TextView sign = activity.findViewById(R.id.my_qiandao);
        // The sign-in line becomes tappable only once the server says today is not signed yet.
        StandIn.waitFor(sign::hasOnClickListeners);
        StandIn.tap(sign);
        StandIn.waitFor(() -> "31".equals(text(activity, R.id.my_jifen)));
        assertEquals("已签到", sign.getText().toString());
        // After signing, the listener is removed, so a second tap cannot add again, and only one
        // record exists for today.
        assertFalse(sign.hasOnClickListeners());
        assertEquals(31, server.store.find("users", "phone", "13800000001").optInt("jifen"));
        assertEquals(1, server.store.findAll("qiandaos", "userid", "13800000001", "date", LocalDate.now().toString()).size());
    }

    @Test
    public void consecutiveDayEarnsTwoAndASignedDayIsNotOfferedAgain() throws Exception {
        // A sign-in for yesterday makes today consecutive, so the balance goes from 30 to 32
        // instead of 31.
        server.store.list("qiandaos").put(new JSONObject().put("userid", "13800000001")
                .put("date", LocalDate.now().minusDays(1).toString()));
        MainActivity activity = myTab("30");
        TextView sign = activity.findViewById(R.id.my_qiandao);
        StandIn.waitFor(sign::hasOnClickListeners);
        StandIn.tap(sign);
        StandIn.waitFor(() -> "32".equals(text(activity, R.id.my_jifen)));

        // Reopened the same day, the tab shows the day as signed and offers no tap.
        MainActivity again = myTab("32");
        TextView signed = again.findViewById(R.id.my_qiandao);
        StandIn.waitFor(() -> "已签到".equals(signed.getText().toString()));
        assertFalse(signed.hasOnClickListeners());
    }

    @Test
    public void pointsRuleDialogAndPointsPopupOpen() throws Exception {
        MainActivity activity = myTab("30");
        StandIn.tap(activity.findViewById(R.id.ll_jifen));
        // The rule dialog is found by any text in the window that starts with "积分规则".
        StandIn.waitFor(() -> findText(activity.getWindow().getDecorView(), "积分规则"));
        StandIn.tap(activity.findViewById(R.id.my_jifenShuo));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(findText(popup.getContentView(), "积分说明\n1、签到一天得1积分"));
    }

    /**
     * Depth-first search over the view tree that returns true at the first TextView whose text
     * starts with the given prefix.
     */
    private static boolean findText(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), start)) {
                    return true;
                }
            }
        }
        return false;
    }
}
