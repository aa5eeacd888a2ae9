/*
 * Adds orders to the store, opens the ranking screen and checks that it ranks products by paid
 * sales. The top three take fixed views such as Numone, Sname1 and img1. The remaining places are
 * rows in dataCore, numbered from 4. Clicking the top place or a row opens the product detail with
 * that product's name.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.PaiHangBangActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The ranking (PaiHangBangActivity): best sellers by the paid orders in the store, with spec images. */
@RunWith(RobolectricTestRunner.class)
public class ShopRankingTest {
    /**
     * Builds an order for another user, with the shop id under both ShopID and SHOPID and NUM as a
     * string. The ID is "T" plus the quantity, so quantities used together should differ.
     */
    private static JSONObject order(String shop, String sname, String guige, int num, String status) throws Exception {
        return new JSONObject().put("ID", "T" + num).put("UserID", "13800000002").put("ShopID", shop).put("SHOPID", shop)
                .put("SNAME", sname).put("GUIGE", guige).put("NUM", String.valueOf(num)).put("STATUS", status);
    }

    @Test
    public void ranksByPaidSalesAndOpensTheProduct() throws Exception {
        StandInServer server = StandIn.start();
        StandIn.login("13800000001");
        // A paid order lifts a slow seller to the top; unpaid (0) and refunded (6) orders do not count.
        server.store.list("orders").put(order("S001", "钢丝绳润滑脂", "5kg", 100000, "2"))
                .put(order("S002", "光幕", "17光束", 500000, "0"))
                .put(order("S002", "应急电源", "30分钟", 400000, "6"));
        PaiHangBangActivity activity = Robolectric.buildActivity(PaiHangBangActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.dataCore);
        // Seven rows follow the three fixed places, and the first row is numbered 4.
        StandIn.waitFor(() -> rows.getChildCount() == 7);
        assertEquals("钢丝绳润滑脂", ShopDetailTest.text(activity, R.id.Sname1));
        assertEquals("5kg", ShopDetailTest.text(activity, R.id.guige1));
        // The quantity of 100000 puts 钢丝绳润滑脂 first, shown as 月销100000+.
        assertEquals("月销100000+", ShopDetailTest.text(activity, R.id.xiaoliang1));
        assertEquals("膨胀螺栓", ShopDetailTest.text(activity, R.id.Sname2));
        assertEquals("4", ShopDetailTest.text(rows.getChildAt(0), R.id.xvhao));

        View first = activity.findViewById(R.id.Numone);
        StandIn.waitFor(first::hasOnClickListeners);
        assertNotNull(((ImageView) activity.findViewById(R.id.img1)).getDrawable());
        first.performClick();
        assertEquals("钢丝绳润滑脂", HomeTest.started(activity, ShangPinXiangQing_Activity.class).getStringExtra("SNAME"));
        rows.getChildAt(6).performClick();
        Intent last = HomeTest.started(activity, ShangPinXiangQing_Activity.class);
        // The row's Sname text starts with the product name followed by two spaces, so splitting
        // on them gives the name sent as SNAME.
        assertEquals(ShopDetailTest.text(rows.getChildAt(6), R.id.Sname).split("  ")[0], last.getStringExtra("SNAME"));
    }
}
