/*
 * Exercises after-sales on ShangPinDingDanGuanLiActivity: posting a rating from the tab opened
 * with NUM 4, and the progress popup of each order on the NUM 5 tab with the actions it offers.
 * The helpers come from OrderTest, and setUp fills OrderTest's static server field because
 * OrderTest.order reads it. Without that assignment, store lookups would use a null server or one
 * left over from an earlier test. Each action is checked twice: on screen by a toast or a change
 * to the list, and in the store by the order's STATUS and ShouHou fields.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.OrderTest.open;
import static com.talrelin.youtiapp.OrderTest.order;
import static com.talrelin.youtiapp.StandIn.popup;
import static com.talrelin.youtiapp.OrderTest.row;
import static com.talrelin.youtiapp.OrderTest.text;
import static com.talrelin.youtiapp.OrderTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrelin.youtiapp.view1.ShangPinDingDanGuanLiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Rating a received order, and the 退货退款 tab's progress popup in each after-sales state. */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterSalesTest {
    @Before
    public void setUp() throws Exception {
        OrderTest.server = StandIn.start();
        StandIn.login("13800000001");
    }

    /** Opens 查看进度 of the named order on the 退货退款 tab and waits for its state. */
    static View progress(ShangPinDingDanGuanLiActivity activity, String sname) {
        // On this tab but3 opens the order's progress popup.
        row(activity, sname).findViewById(R.id.but3).performClick();
        View view = popup();
        // The popup's fields are filled after a reply, so waiting for a non-empty zhuangtai avoids
        // reading blank text.
        StandIn.waitFor(() -> text(view, R.id.zhuangtai).length() > 0);
        return view;
    }

    static boolean shown(View view, int id) {
        // A hidden button counts as absent, so callers compare its text with an empty string.
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ratingWithStarsTextAndPhotoShowsUnderMyRating() {
        ShangPinDingDanGuanLiActivity activity = open(4);
        row(activity, "电动扳手").findViewById(R.id.but3).performClick();
        View form = popup();
        form.findViewById(R.id.select_pt).performClick();
        // The photo picker starts an activity for result. The test answers it with an 8 by 8
        // bitmap in the data extra, the way a camera capture returns its thumbnail.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        LinearLayout photos = form.findViewById(R.id.tu_ku);
        // One returned photo must bring the photo strip to two children.
        StandIn.waitFor(() -> photos.getChildCount() == 2);
        form.findViewById(R.id.sd_4).performClick();
        form.findViewById(R.id.wf_5).performClick();
        ((EditText) form.findViewById(R.id.ping_data)).setText("扳手扭力很足，充电也快，值得购买。");
        form.findViewById(R.id.p_fabu).performClick();
        waitToast("已评价！");
        JSONObject rating = order("2006").optJSONObject("PingJia");
        // Posting moves the order from STATUS 3, where the refused-text test shows it stays, to 4.
        assertEquals("4", order("2006").optString("STATUS"));
        assertEquals("5 5 3 4 张三", rating.optString("GoodValue") + " " + rating.optString("GoodCValue") + " "
                + rating.optString("FuwuValue") + " " + rating.optString("KuaiDiValue") + " " + rating.optString("UserName"));
        // Tu holds one entry, for the single photo sent.
        assertEquals(1, order("2006").optJSONArray("Tu").length());

        // On the quanbu tab the rated order reads 已评价, and its but3 now opens the read-only rating
        // view titled 我的评价.
        activity.findViewById(R.id.quanbu).performClick();
        View row = row(activity, "电动扳手");
        assertEquals("已评价", text(row, R.id.zhuangtai));
        row.findViewById(R.id.but3).performClick();
        View mine = popup();
        StandIn.waitFor(() -> text(mine, R.id.ping_data).length() > 0);
        assertEquals("我的评价", text(mine, R.id.my_title));
        assertEquals("扳手扭力很足，充电也快，值得购买。", text(mine, R.id.ping_data));
        assertTrue(((CheckBox) mine.findViewById(R.id.sd_3)).isChecked());
        assertFalse(((CheckBox) mine.findViewById(R.id.sd_4)).isChecked());
        assertTrue(((CheckBox) mine.findViewById(R.id.wf_4)).isChecked());
        assertFalse(((CheckBox) mine.findViewById(R.id.wf_5)).isChecked());
        // The read-only view shows two children in tu_ku for the one stored photo.
        assertEquals(2, ((LinearLayout) mine.findViewById(R.id.tu_ku)).getChildCount());
    }

    @Test
    public void ratingTextShorterThanTenIsRefused() {
        ShangPinDingDanGuanLiActivity activity = open(4);
        row(activity, "电动扳手").findViewById(R.id.but3).performClick();
        View form = popup();
        ((EditText) form.findViewById(R.id.ping_data)).setText("好用好用好用好用好");
        // The text has nine characters, one short of ten, so posting is refused with a toast and
        // STATUS stays 3.
        form.findViewById(R.id.p_fabu).performClick();
        assertEquals("评价内容不足10个字！", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order("2006").optString("STATUS"));
    }

    @Test
    public void progressShowsEachAfterSalesState() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        // The columns are the product name, the state text, the reason text, then the nottui and
        // xiugai labels, where "" means that button is hidden.
        String[][] states = {
                {"门机皮带", "申请退款中", "退款原因：拍错了规格", "取消退款", ""},
                {"光幕", "商家拒绝退款", "拒绝原因：商品已打包出库", "取消退款", "继续退款"},
                {"绝缘手套", "申请退货中", "退货原因：尺码偏小", "取消退货", ""},
                {"激光测距仪", "商家已同意退货", "请尽快退货到如下地址：浙江省杭州市西湖区文三路100号  赵六  13900000009", "取消退货", "退货"},
                {"钢丝绳润滑脂", "商家拒绝退货", "拒绝原因：商品已开封使用", "取消退货", "继续退货"},
                {"层站显示屏", "已退货退款中", "快递信息：中通快递  ZT7788990011", "", ""},
                {"限速器开关", "商家已收退货，拒绝全额退款", "拒绝原因：包装破损，同意退款200元", "同意", ""}};
        for (String[] s : states) {
            View view = progress(activity, s[0]);
            // Each message names the product, so a failure shows which row broke.
            assertEquals(s[0], s[1], text(view, R.id.zhuangtai));
            assertEquals(s[0], s[2], text(view, R.id.yuanyin));
            assertEquals(s[0], s[3], shown(view, R.id.nottui) ? text(view, R.id.nottui) : "");
            assertEquals(s[0], s[4], shown(view, R.id.xiugai) ? text(view, R.id.xiugai) : "");
            // Closing each popup keeps only one progress popup open at a time.
            view.findViewById(R.id.tuikuan_close).performClick();
        }
        // The refunded order has no progress popup; its but3 is a delete button instead.
        View refunded = row(activity, "螺丝刀套装");
        assertEquals("已退款", text(refunded, R.id.zhuangtai));
        assertEquals("删除订单", text(refunded, R.id.but3));
    }

    @Test
    public void cancelRefundSendsTheOrderBackToShipping() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        // Pressing nottui on a pending refund cancels it. The order returns to STATUS 1, its
        // ShouHou is removed, and it leaves this tab.
        progress(activity, "门机皮带").findViewById(R.id.nottui).performClick();
        waitToast("已取消退款，开始发货！！");
        assertFalse(OrderTest.names(activity).contains("门机皮带"));
        assertEquals("1", order("2008").optString("STATUS"));
        assertNull(order("2008").optJSONObject("ShouHou"));
    }

    @Test
    public void refusedRefundIsAskedAgainWithANewReason() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        View view = progress(activity, "光幕");
        view.findViewById(R.id.xiugai).performClick();
        View form = popup();
        ((EditText) form.findViewById(R.id.tuikuanyuanyin)).setText("尚未发货，请退款");
        form.findViewById(R.id.lijishenqing).performClick();
        // shouhou is captured before waiting, so the wait relies on the store updating this same
        // object. The reason is replaced and STATUS goes back to 1.
        JSONObject shouhou = order("2009").optJSONObject("ShouHou");
        StandIn.waitFor(() -> "1".equals(shouhou.optString("STATUS")));
        assertEquals("尚未发货，请退款", shouhou.optString("LIYOU"));
        assertEquals("申请退款中", text(progress(activity, "光幕"), R.id.zhuangtai));
    }

    @Test
    public void cancelReturnSendsTheOrderBackToReceiving() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        progress(activity, "绝缘手套").findViewById(R.id.nottui).performClick();
        // Cancelling a pending return puts the order back at STATUS 2 and off this tab.
        StandIn.waitFor(() -> !OrderTest.names(activity).contains("绝缘手套"));
        assertEquals("2", order("2010").optString("STATUS"));
    }

    @Test
    public void acceptedReturnIsSentBackWithCourierAndNumber() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        progress(activity, "激光测距仪").findViewById(R.id.xiugai).performClick();
        View form = popup();
        ((EditText) form.findViewById(R.id.kuaidi_id)).setText("SF1234509876");
        form.findViewById(R.id.lijituihuo).performClick();
        // With only the tracking number filled in, the form asks for the courier name first.
        assertEquals("请输入快递名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.kuaidi_name)).setText("顺丰速运");
        form.findViewById(R.id.lijituihuo).performClick();
        waitToast("已退货！！");
        JSONObject shouhou = order("2011").optJSONObject("ShouHou");
        // A sent return gets ShouHou STATUS 4, with the courier name and number stored beside it.
        assertEquals("4", shouhou.optString("STATUS"));
        assertEquals("顺丰速运 SF1234509876", shouhou.optString("KUAIDINAME") + " " + shouhou.optString("KUAIDIID"));
    }

    @Test
    public void agreeingToTheShopsOfferRefundsTheOrder() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        // On the shop's partial offer nottui reads 同意. Accepting it sets the order's STATUS to 6,
        // and TONGYI ends with the shop's reason.
        progress(activity, "限速器开关").findViewById(R.id.nottui).performClick();
        StandIn.waitFor(() -> "6".equals(order("2014").optString("STATUS")));
        assertTrue(order("2014").optJSONObject("ShouHou").optString("TONGYI").endsWith("包装破损，同意退款200元"));
    }

    @Test
    public void refundedOrderIsDeleted() {
        ShangPinDingDanGuanLiActivity activity = open(5);
        // On the refunded row, but3 deletes the order from the store entirely.
        row(activity, "螺丝刀套装").findViewById(R.id.but3).performClick();
        StandIn.waitFor(() -> !OrderTest.names(activity).contains("螺丝刀套装"));
        assertNull(order("2015"));
    }
}
