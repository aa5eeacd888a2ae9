/*
 * Drives the shop page for a given shopid and reads its product grid through names(), which walks
 * rows of two cards and skips empty names. The tests check the header, the search results, and a
 * follow. A follow must raise the shown follower count and write a shopFavourites row for the
 * user.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.ShangpuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The shop page (ShangpuActivity): header, product grid and search, follow with its follower count. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
    private StandInServer server;
    private ShangpuActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    private void open(String shop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangpuActivity.class).putExtra("shopid", shop);
        activity = Robolectric.buildActivity(ShangpuActivity.class, intent).setup().get();
    }

    /**
     * Expects every row to have two children carrying sname1, as in the grid layout.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ViewGroup rows = activity.findViewById(R.id.xianshizhongxin);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int j = 0; j < 2; j++) {
                TextView name = ((ViewGroup) rows.getChildAt(i)).getChildAt(j).findViewById(R.id.sname1);
                if (name.length() > 0) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void showsTheShopAndSearchesItsProducts() {
        open("S001");
        // S001 shows eight products once loaded, and the off-sale 门锁触点 is not among them.
        StandIn.waitFor(() -> names().size() == 8);
        assertEquals("优梯五金旗舰店", ShopDetailTest.text(activity, R.id.shop_name));
        assertFalse(names().contains("门锁触点"));

        // A second search before the first one's reply: only the second one's products show.
        HomeTest.enter(activity, activity.findViewById(R.id.sousuo), "门");
        HomeTest.enter(activity, activity.findViewById(R.id.sousuo), "锁");
        StandIn.repliesRun();
        assertEquals(List.of("不锈钢门锁"), names());
        ViewGroup rows = activity.findViewById(R.id.xianshizhongxin);
        // One product fills one row, whose first card opens the detail.
        assertEquals(1, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        Intent detail = HomeTest.started(activity, ShangPinXiangQing_Activity.class);
        assertEquals("S001", detail.getStringExtra("SHOPID"));
        assertEquals("不锈钢门锁", detail.getStringExtra("SNAME"));
    }

    @Test
    public void followingRaisesTheFollowerCount() {
        open("S001");
        TextView follow = activity.findViewById(R.id.shangpu_guanzhu);
        // Follows only once the count 2人关注 has loaded and the button has a listener.
        StandIn.waitFor(() -> ShopDetailTest.text(activity, R.id.guanzhu_num).equals("2人关注") && follow.hasOnClickListeners());
        follow.performClick();
        // The click raises the count by one, to 3人关注, and changes the button text.
        StandIn.waitFor(() -> ShopDetailTest.text(activity, R.id.guanzhu_num).equals("3人关注"));
        assertEquals("已关注", follow.getText().toString());
        assertNotNull(server.store.find("shopFavourites", "userid", "13800000001", "ShopID", "S001"));

        open("S002");
        // The user's stored follows include S002, so its page opens already showing 已关注.
        StandIn.waitFor(() -> ShopDetailTest.text(activity, R.id.shangpu_guanzhu).equals("已关注"));
    }
}
