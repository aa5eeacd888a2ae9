/*
 * Drives the product detail screen's buy-now path one choice at a time, checking the refusal toast
 * that each missing choice produces before making the next one. The choices are made on one detail
 * activity in a fixed order: spec, then quantity and coupon, then address. Only after the last
 * choice does a tap on payto store an order and start the payment page. The StandInServer from
 * setUp is read straight through its store, so the order count is taken just before the final tap
 * and the new order is read at that index.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 立即购买 on the product detail (ShangPinXiangQing_Activity): spec, quantity, coupon and address → payment page. */
@RunWith(RobolectricTestRunner.class)
public class CartBuyNowTest {
    /**
     * Started fresh for each test; its store holds the seeded products, coupons and addresses and
     * the orders list that the assertions count.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /**
     * Every purchase attempt, refused or accepted, goes through the payto button, so each toast
     * and the final order come from the same handler.
     */
    private static void buy(ShangPinXiangQing_Activity detail) throws Exception {
        StandIn.tap(detail.findViewById(R.id.payto));
    }

    @Test
    public void buyNowWithSpecQuantityCouponAndAddressOpensThePaymentPage() throws Exception {
        StandIn.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinXiangQing_Activity.class)
                .putExtra("SHOPID", "S001").putExtra("SNAME", "电梯按钮面板");
        ShangPinXiangQing_Activity detail = Robolectric.buildActivity(ShangPinXiangQing_Activity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        // Waits until both the product name and the coupon entry are shown, so later clicks act on
        // a filled-in page rather than on empty views.
        StandIn.waitFor(() -> StandIn.text(page, R.id.xiangqing_name).equals("电梯按钮面板")
                && page.findViewById(R.id.lingjuan).getVisibility() == View.VISIBLE);

        buy(detail);
        // With nothing chosen, the spec is the first thing checked, ahead of the address.
        assertEquals("请选择型号！", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.xiang_guige).performClick();
        View specs = StandIn.popup();
        // The second spec, 双层, is picked; the page then shows it with its price 180.00, split over
        // two price views that the assertion joins.
        specs.findViewById(R.id.g_2).performClick();
        specs.findViewById(R.id.xiang_guige_ok).performClick();
        assertEquals("双层 180.00", StandIn.text(page, R.id.xiang_guige) + " " + StandIn.text(page, R.id.xiangqing_jiage) + StandIn.text(page, R.id.xiangqing_jiage1));
        buy(detail);
        // Once a spec is set, the missing address is the next refusal.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());

        // One increase takes the quantity to 2, which later shows in the order's NUM and in its
        // amount.
        page.findViewById(R.id.xiang_zengduo).performClick();
        page.findViewById(R.id.lingjuan).performClick();
        LinearLayout coupons = StandIn.popup().findViewById(R.id.kajuan_data);
        // Two coupons are offered; the second one, stored as J02, is ticked and confirmed.
        assertEquals(2, coupons.getChildCount());
        ((CheckBox) coupons.getChildAt(1).findViewById(R.id.lingjuan_xuanzhong)).performClick();
        StandIn.popup().findViewById(R.id.queding_lingjuan).performClick();

        page.findViewById(R.id.xiang_adress).performClick();
        View addresses = StandIn.popup();
        LinearLayout rows = addresses.findViewById(R.id.dizhidatas);
        // The address rows load asynchronously, so the test waits for both before ticking the
        // second.
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cusermo)).performClick();
        addresses.findViewById(R.id.xiang_adress_ok).performClick();
        assertEquals("上海市徐汇区漕溪北路88号", StandIn.text(page, R.id.xiang_adress));

        // Counted before the tap so exactly one new order can be asserted.
        int before = server.store.list("orders").length();
        buy(detail);
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").startsWith(server.httpUrl() + "/pay?ID="));
        assertEquals(before + 1, server.store.list("orders").length());
        // The new order is the one appended at index before; 2 × 180.00 = 360.00, less 20 gives
        // the 340.00 checked, and STATUS 0 is what the freshly placed order carries.
        JSONObject order = server.store.list("orders").getJSONObject(before);
        // 2 × 180.00 with the 优惠券 满150减20.
        assertEquals("S001 电梯按钮面板 双层 2 J02 340.00 0 上海市徐汇区漕溪北路88号", order.getString("SHOPID") + " "
                + order.getString("SNAME") + " " + order.getString("GUIGE") + " " + order.getString("NUM") + " "
                + order.getString("YouHuiID") + " " + order.getString("JinE") + " " + order.getString("STATUS") + " "
                + order.getString("UserAdress"));
        // The payment page was the only activity started; nothing else is queued behind it.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
