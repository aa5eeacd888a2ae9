/*
 * Drives the new-user offer screen and the flash-sale screen under Robolectric against a StandIn
 * server whose store holds the seeded items, addresses, users and orders. Each test logs a user
 * in, builds the activity, waits for its list to fill, then taps a buy button, picks an address in
 * the popup and checks the WebActivity Intent that follows and the order the server stored. The
 * static helpers are also called by class name from other tests. addressPopup reads the most
 * recently shown popup, so it must come after the tap that opens one.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;
import com.talrelin.youtiapp.view1.NewRiceActivity;
import com.talrelin.youtiapp.view1.WebActivity;
import com.talrelin.youtiapp.view1.XianShiMiaoShaActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** New-user offer (NewRiceActivity) and flash sale (XianShiMiaoShaActivity). */
@RunWith(RobolectricTestRunner.class)
public class PromoOfferTest {
    /**
     * Comes fresh from setUp for each test; tests read and change server.store directly to seed or
     * check data, before building an activity when the data must be there on load.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** The list's row i, once the list holds n rows. */
    static View row(Activity activity, int n, int i) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The adapter fills from server replies after setup, so the test waits for exactly n rows
        // rather than reading a list that is still empty or half filled.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == n);
        // Without an explicit measure and layout the RecyclerView has no child views and
        // getChildAt returns null; 0 is an UNSPECIFIED spec, and the 1080 by 4000 box is tall
        // enough for every row these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** The address popup that was shown last, once it lists n addresses. */
    static View addressPopup(int n) {
        // Null when no popup was ever shown, which is what userWhoUsedTheOfferIsRefused checks
        // for.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = popup.getContentView().findViewById(R.id.dizhidatas);
        // Runs the pending server replies so the popup can add its address rows, then waits for
        // exactly n, so a caller passing 0 sees the list after the reply and not before it.
        StandIn.repliesRun();
        StandIn.waitFor(() -> rows.getChildCount() == n);
        return popup.getContentView();
    }

    /** The order stored last. */
    static JSONObject lastOrder(StandInServer server) {
        // The order at the last index; with no orders the index is -1 and optJSONObject gives
        // null.
        return server.store.list("orders").optJSONObject(server.store.list("orders").length() - 1);
    }

    /** The button draws the layout's #FD5140, and the room between its top and bottom padding holds its label's text size. */
    static void showsWholeLabel(View view) {
        Button button = (Button) view;
        // Height is measured exactly at the layout's height and width is left unspecified; for
        // example a 30px button with 8px top and bottom padding leaves 14px, which fails a 16px
        // text size.
        button.measure(0, View.MeasureSpec.makeMeasureSpec(button.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        assertTrue(button.getMeasuredHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getTextSize());
        ColorStateList tint = button.getBackgroundTintList();
        // The colour is read from the tint for the current drawable state when one is set,
        // otherwise from a ColorDrawable background; any other background without a tint throws
        // ClassCastException.
        assertEquals(0xFFFD5140, tint == null ? ((ColorDrawable) button.getBackground()).getColor() : tint.getColorForState(button.getDrawableState(), 0));
    }

    static Intent started(Activity activity) {
        // The start follows a server reply, so the test waits; peek leaves the Intent queued and
        // getNext takes it, so a later call sees the next start.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newUserBuysAnOfferAndTheOfferIsUsed() {
        StandIn.login("13800000001");
        NewRiceActivity activity = Robolectric.buildActivity(NewRiceActivity.class).setup().get();
        View row = row(activity, 3, 0);
        assertEquals("不锈钢门锁", ((TextView) row.findViewById(R.id.sname1)).getText().toString());
        assertEquals("型号:标准款", ((TextView) row.findViewById(R.id.guige_dui)).getText().toString());
        // A click listener on the image is taken as the sign that the row's picture has arrived,
        // so nothing bound later replaces the button being checked.
        StandIn.waitFor(() -> row.findViewById(R.id.img1).hasOnClickListeners());
        showsWholeLabel(row.findViewById(R.id.buy));
        row.findViewById(R.id.buy).performClick();
        // The seeded user has two addresses; confirming without choosing takes the one the popup
        // preselects.
        addressPopup(2).findViewById(R.id.xiang_adress_ok).performClick();

        Intent web = started(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.httpUrl() + "/pay?ID="));
        JSONObject order = lastOrder(server);
        assertEquals("不锈钢门锁", order.optString("SNAME"));
        assertEquals("9.90", order.optString("JIAGE"));
        assertEquals("上海市浦东新区世纪大道100号", order.optString("UserAdress"));
        // The server records the use after the order, so the test waits for it before trying a
        // second purchase.
        StandIn.waitFor(() -> server.store.find("newUserOffers", "UserID", "13800000001") != null);

        // Same row, same user: now refused with a toast instead of reopening the popup.
        row.findViewById(R.id.buy).performClick();
        assertEquals("仅限新人购买！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserWithoutAddressAddsOneFromThePopup() throws Exception {
        StandIn.login("13800000003");
        NewRiceActivity activity = Robolectric.buildActivity(NewRiceActivity.class).setup().get();
        row(activity, 3, 1).findViewById(R.id.buy).performClick();
        // This user has no saved address, so the popup opens with zero rows and offers to add one.
        View popup = addressPopup(0);
        popup.findViewById(R.id.xiang_tiandizhi).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouHuoXinXiActivity.class.getName(), add.getComponent().getClassName());
        // Written straight into the store as the add-address screen would save it, so the reloaded
        // popup finds one default address.
        server.store.list("addresses").put(new JSONObject().put("ID", "13800000003").put("shouhuorenName", "王五")
                .put("shouhuorenPhone", "13800000003").put("shouhuoDizhi", "南京市鼓楼区中山路1号").put("isMoren", 1));
        // Returns result code 100 to the offer screen, after which its popup is expected to list
        // the new address.
        shadowOf(activity).receiveResult(add, 100, null);
        addressPopup(1).findViewById(R.id.xiang_adress_ok).performClick();

        started(activity);
        assertEquals("数字万用表", lastOrder(server).optString("SNAME"));
        assertEquals("南京市鼓楼区中山路1号", lastOrder(server).optString("UserAdress"));
    }

    @Test
    public void anOfferKeepsItsSpecAndARowReusedForItTakesNoLateImageOfTheFirst() throws Exception {
        StandIn.login("13800000001");
        // A fourth offer, for a spec that has no picture and a space in its name, which it keeps.
        server.store.list("newPersonItems").put(new JSONObject().put("ShopID", "S001").put("SNAME", "不锈钢门锁")
                .put("GUIGE", "加厚 款").put("NUM", "8.00"));
        NewRiceActivity activity = Robolectric.buildActivity(NewRiceActivity.class).setup().get();
        assertEquals("型号:加厚 款", StandIn.text(row(activity, 4, 3), R.id.guige_dui));
        RecyclerView list = (RecyclerView) row(activity, 4, 0).getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder of its own, bound first to row 0, which starts that row's picture load, then to
        // row 3 before the reply comes; once replies run, a picture for row 0 must not attach to
        // the holder now showing row 3.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 3); // before the first offer's picture has come
        StandIn.repliesRun();
        assertFalse(holder.itemView.findViewById(R.id.img1).hasOnClickListeners());
    }

    @Test
    public void userWhoUsedTheOfferIsRefused() {
        StandIn.login("13800000002");
        NewRiceActivity activity = Robolectric.buildActivity(NewRiceActivity.class).setup().get();
        // This user has already used the offer, so the tap only toasts and no address popup is
        // ever shown.
        row(activity, 3, 0).findViewById(R.id.buy).performClick();
        assertEquals("仅限新人购买！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** In the open sale sheet: picks the default address and taps 立即秒杀. */
    static void pickAddressAndBuy(Activity activity) {
        // Tapping the address line opens the popup; after confirming, the line shows the chosen
        // address.
        TextView address = activity.findViewById(R.id.xiang_adress111);
        address.performClick();
        addressPopup(2).findViewById(R.id.xiang_adress_ok).performClick();
        assertEquals("上海市浦东新区世纪大道100号", address.getText().toString());
        activity.findViewById(R.id.btn).performClick();
    }

    @Test
    public void runningFlashSaleSheetCountsDownAndBuys() throws Exception {
        StandIn.login("13800000001");
        // Set before the screen loads, so the sheet must show the spec with its space.
        server.store.find("miaoshas", "ID", "1").put("GUIGE", "17 光束");
        XianShiMiaoShaActivity activity = Robolectric.buildActivity(XianShiMiaoShaActivity.class).setup().get();
        View row = row(activity, 2, 0);
        assertEquals("光幕", ((TextView) row.findViewById(R.id.sname1)).getText().toString());
        showsWholeLabel(row.findViewById(R.id.buy));
        // Tapping the row, not its buy button, opens the sale sheet.
        row.performClick();
        assertEquals("17 光束", ((TextView) activity.findViewById(R.id.guige)).getText().toString());
        // One second of main-looper time lets the countdown write at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView tian = activity.findViewById(R.id.tian);
        assertTrue(tian.getText().toString().contains(" 天 "));
        pickAddressAndBuy(activity);

        Intent web = started(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("光幕", lastOrder(server).optString("SNAME"));
        assertEquals("199.00", lastOrder(server).optString("JIAGE"));
        // The server's stock for sale 1 reads 4 after this one purchase.
        assertEquals(4, server.store.find("miaoshas", "ID", "1").optInt("KUCUN"));

        // The countdown ends with the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the sheet closed, the field is cleared and two more seconds pass; if the countdown
        // still ran it would write the field again.
        tian.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", tian.getText().toString());
    }

    @Test
    public void endedOrSoldOutSaleIsRefusedFromTheBuyButton() throws Exception {
        StandIn.login("13800000001");
        server.store.find("miaoshas", "ID", "1").put("KUCUN", 0);
        int orders = server.store.list("orders").length();
        // Each pass builds a fresh screen and taps a different row; both the sold-out sale and the
        // other row must end in the same refusal.
        for (int i = 0; i < 2; i++) {
            XianShiMiaoShaActivity activity = Robolectric.buildActivity(XianShiMiaoShaActivity.class).setup().get();
            row(activity, 2, i).findViewById(R.id.buy).performClick();
            pickAddressAndBuy(activity);
            StandIn.waitFor(() -> "暂不支持秒杀，请咨询电话客服！".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next pass cannot pass on the previous pass's message.
            ShadowToast.reset();
        }
        // No order was stored and sale 2's stock stays at 10, so the refusal happens before
        // anything is written.
        assertEquals(orders, server.store.list("orders").length());
        assertEquals(10, server.store.find("miaoshas", "ID", "2").optInt("KUCUN"));
    }
}
