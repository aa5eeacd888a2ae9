/*
 * Checks the order list ShangPinDingDanGuanLiActivity for the logged-in user. It covers which
 * orders each tab lists, what each row shows, and what the row buttons do to the screen and to the
 * order stored on the StandIn server. The static helpers open, names, row, text, order and
 * waitToast are shared with OrderAfterSalesTest through the static server field, which setUp
 * refills before every test. Row lookups wait for the list to load and find rows by product name.
 * Each test then reads the order back by its ID to check STATUS and ShouHou.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.GuiJi_Activity;
import com.talrelin.youtiapp.view1.ShangPinDingDanGuanLiActivity;
import com.talrelin.youtiapp.view1.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The order list (我的 → order buttons): tabs, paying, refunds, shipping, tracking, buying again. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Static so that the static helpers, and OrderAfterSalesTest, can reach the store; it must be
     * set before order is called.
     */
    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    static ShangPinDingDanGuanLiActivity open(int num) {
        // NUM selects the tab the list opens on; the daifukuan button on the My tab passes 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinDingDanGuanLiActivity.class).putExtra("NUM", num);
        return Robolectric.buildActivity(ShangPinDingDanGuanLiActivity.class, intent).setup().get();
    }

    static List<String> names(Activity activity) {
        LinearLayout core = activity.findViewById(R.id.shujuCore);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < core.getChildCount(); i++) {
            // Names come back in row order, so an index into this list is a child index of
            // shujuCore.
            names.add(text(core.getChildAt(i), R.id.shangpin_name));
        }
        return names;
    }

    /** The row of the named product, once the list has loaded. */
    static View row(Activity activity, String sname) {
        LinearLayout core = activity.findViewById(R.id.shujuCore);
        // Waits until the product appears; if two rows share a name, indexOf picks the first.
        StandIn.waitFor(() -> names(activity).contains(sname));
        return core.getChildAt(names(activity).indexOf(sname));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static JSONObject order(String id) {
        // Returns null once the order has been deleted. Tests also change the returned record with
        // put to alter what the server sees.
        return server.store.find("orders", "ID", id);
    }

    static void waitToast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderButtonsOpenTheirTabWithTheUsersOrders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        // The My tab's views exist only after its fragment is shown, so the button is looked up
        // once it appears.
        StandIn.waitFor(() -> main.findViewById(R.id.daifukuan) != null);
        View button = main.findViewById(R.id.daifukuan);
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) { // MyFragment drops a click within 1 s of the previous one (another test's)
            Thread.sleep(1000);
            button.performClick();
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(1, intent.getIntExtra("NUM", -1));
        ShangPinDingDanGuanLiActivity activity = Robolectric.buildActivity(ShangPinDingDanGuanLiActivity.class, intent).setup().get();
        View row = row(activity, "不锈钢门锁");
        assertEquals(Arrays.asList("不锈钢门锁"), names(activity));
        assertEquals("优梯五金旗舰店", text(row, R.id.shopname));
        assertEquals("待付款", text(row, R.id.zhuangtai));
        assertEquals("118.00", text(row, R.id.dingdan_jine));
        ImageView logo = row.findViewById(R.id.shangpin_logo);
        ImageView shop = row.findViewById(R.id.shoplogo);
        // The wait needs both images: the product logo's tag set, and the shop logo decoded 16 px
        // wide. The tag must then equal Store.image for the same value.
        StandIn.waitFor(() -> logo.getTag() != null && ((BitmapDrawable) shop.getDrawable()).getBitmap().getWidth() == 16);
        assertEquals(Store.image("#BF4C4C"), logo.getTag());

        int[] tabs = {R.id.daifahuo, R.id.daishouhuo, R.id.daipingjia, R.id.shouhou};
        // Tabs and expected names pair by index, and each list must match exactly and in order.
        String[][] shown = {{"导靴衬", "安全帽"}, {"数字万用表", "电梯按钮面板"}, {"电动扳手"},
                {"门机皮带", "光幕", "绝缘手套", "激光测距仪", "钢丝绳润滑脂", "层站显示屏", "限速器开关", "螺丝刀套装"}};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            row(activity, shown[i][0]);
            assertEquals(Arrays.asList(shown[i]), names(activity));
        }
        activity.findViewById(R.id.quanbu).performClick();
        row(activity, "不锈钢门锁");
        // The five tabs list 1+2+2+1+8 = 14 orders, so a count of 15 means the all tab holds one
        // order that none of them shows.
        assertEquals(15, names(activity).size());
    }

    @Test
    public void pointsOrderShowsPointsAndOffersNoRefund() {
        ShangPinDingDanGuanLiActivity activity = open(2);
        View points = row(activity, "安全帽");
        View money = row(activity, "导靴衬");
        assertEquals("消费积分", text(points, R.id.dingdan_leixing));
        // A points order has no but1, the refund button that the money order keeps.
        assertEquals(View.GONE, points.findViewById(R.id.but1).getVisibility());
        assertEquals("实付款￥", text(money, R.id.dingdan_leixing));
        assertEquals(View.VISIBLE, money.findViewById(R.id.but1).getVisibility());
    }

    @Test
    public void cancelUnpaidOrderDropsIt() {
        ShangPinDingDanGuanLiActivity activity = open(1);
        View row = row(activity, "不锈钢门锁");
        assertEquals("取消订单", text(row, R.id.but2));
        row.findViewById(R.id.but2).performClick();
        StandIn.waitFor(() -> names(activity).isEmpty());
        // Cancelling removes the order both from the list and from the store.
        assertNull(order("2001"));
    }

    @Test
    public void payAgainOpensThePaymentPageAndTheOrderStaysUnpaid() {
        ShangPinDingDanGuanLiActivity activity = open(1);
        View pay = row(activity, "不锈钢门锁").findViewById(R.id.but3);
        assertEquals("继续支付", ((TextView) pay).getText().toString());
        pay.performClick();
        // The payment page opens only after a reply. peekNextStartedActivity waits without
        // consuming, which leaves the intent for getNextStartedActivity.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url is the server's own base address plus /pay with the order ID.
        assertEquals(server.httpUrl() + "/pay?ID=2001", web.getStringExtra("url"));
        assertEquals("0", order("2001").optString("STATUS"));
    }

    @Test
    public void payAgainForAnOrderNoLongerUnpaidShowsTheServiceMessage() throws Exception {
        ShangPinDingDanGuanLiActivity activity = open(1);
        View pay = row(activity, "不锈钢门锁").findViewById(R.id.but3);
        // The stored order changes after the row has loaded, so the row still offers 继续支付 but the
        // reply refuses payment.
        order("2001").put("STATUS", "1");
        pay.performClick();
        // The button is disabled at once on click, before the reply arrives.
        assertTrue(!pay.isEnabled());
        waitToast("订单不可支付！");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refundNeedsAReasonAndMovesThePaidOrderToAfterSales() {
        ShangPinDingDanGuanLiActivity activity = open(2);
        row(activity, "导靴衬").findViewById(R.id.but1).performClick();
        View form = StandIn.popup();
        // Submitting with an empty reason is refused by a toast first.
        form.findViewById(R.id.lijishenqing).performClick();
        assertEquals("请输入退款原因!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tuikuanyuanyin)).setText("规格买错了");
        form.findViewById(R.id.lijishenqing).performClick();
        StandIn.waitFor(() -> !names(activity).contains("导靴衬"));
        JSONObject shouhou = order("2002").optJSONObject("ShouHou");
        // A refund moves the order to STATUS 5 with ShouHou TYPE 1; the return request below uses
        // TYPE 2 instead.
        assertEquals("5", order("2002").optString("STATUS"));
        assertEquals("1", shouhou.optString("TYPE"));
        assertEquals("规格买错了", shouhou.optString("LIYOU"));
    }

    // Needs ServiceCalls' setKeFuAnswer (the service area), which stores the message in "kefuMessages".
    @Test
    public void remindShipmentSendsTheShopAMessage() {
        ShangPinDingDanGuanLiActivity activity = open(2);
        View remind = row(activity, "导靴衬").findViewById(R.id.but3);
        assertEquals("提醒发货", ((TextView) remind).getText().toString());
        // Counting first makes the new message the one at index before.
        int before = server.store.list("kefuMessages").length();
        remind.performClick();
        waitToast("已催促商家发货！");
        assertEquals(before + 1, server.store.list("kefuMessages").length());
        String message = server.store.list("kefuMessages").optJSONObject(before).toString();
        // The message must carry the shop ID S002 and the user's phone number.
        assertTrue(message, message.contains("S002") && message.contains("13800000001"));
    }

    @Test
    public void confirmReceiptMovesTheOrderToRating() {
        ShangPinDingDanGuanLiActivity activity = open(3);
        View confirm = row(activity, "数字万用表").findViewById(R.id.but3);
        confirm.performClick();
        waitToast("已确认收货！");
        assertEquals(Arrays.asList("电梯按钮面板"), names(activity));
        // Confirming receipt sets STATUS 3, the same status as the unrated order on the rating
        // tab.
        assertEquals("3", order("2004").optString("STATUS"));
    }

    @Test
    public void trackingListsTheDeponTrace() {
        ShangPinDingDanGuanLiActivity activity = open(3);
        row(activity, "数字万用表").findViewById(R.id.but2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuiJi_Activity.class.getName(), intent.getComponent().getClassName());
        GuiJi_Activity guiji = Robolectric.buildActivity(GuiJi_Activity.class, intent).setup().get();
        LinearLayout data = guiji.findViewById(R.id.yundanData);
        // The trace arrives after a reply; children 0 and 2 are the first and last of its three
        // entries.
        StandIn.waitFor(() -> data.getChildCount() == 3);
        // yundantitle sits outside yundanData, so it is read from the whole decor view.
        assertEquals("DPK300012345678", text(guiji.getWindow().getDecorView(), R.id.yundantitle));
        assertEquals("【杭州市】", text(data.getChildAt(0), R.id.gcity));
        assertEquals("您的快件已被揽收", text(data.getChildAt(0), R.id.gdesc));
        assertEquals("北京朝阳营业部", text(data.getChildAt(2), R.id.gpart));
    }

    @Test
    public void returnRequestMovesTheShippedOrderToAfterSales() {
        ShangPinDingDanGuanLiActivity activity = open(3);
        View apply = row(activity, "电梯按钮面板").findViewById(R.id.but1);
        assertEquals("申请退货", ((TextView) apply).getText().toString());
        apply.performClick();
        View form = StandIn.popup();
        // One form serves both refunds and returns; for a shipped order its title reads 退货原因.
        assertEquals("退货原因", text(form, R.id.tuikuan_title));
        ((EditText) form.findViewById(R.id.tuikuanyuanyin)).setText("按钮尺寸不符");
        form.findViewById(R.id.lijishenqing).performClick();
        StandIn.waitFor(() -> !names(activity).contains("电梯按钮面板"));
        assertEquals("5", order("2005").optString("STATUS"));
        assertEquals("2", order("2005").optJSONObject("ShouHou").optString("TYPE"));
    }

    @Test
    public void buyAgainAndProductTapsOpenTheProduct() {
        ShangPinDingDanGuanLiActivity activity = open(4);
        View row = row(activity, "电动扳手");
        assertEquals("再次购买", text(row, R.id.but2));
        row.findViewById(R.id.but2).performClick();
        // Both clicks queue a launch before either is read. The loop then consumes the two in
        // order and expects the same product in each.
        row.findViewById(R.id.shangpin_logo).performClick();
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShangPinXiangQing_Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals("S003", intent.getStringExtra("SHOPID"));
            assertEquals("电动扳手", intent.getStringExtra("SNAME"));
        }
    }
}
