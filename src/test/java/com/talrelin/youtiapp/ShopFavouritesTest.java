/*
 * Checks the favourite counts on MainActivity's 我的 tab and the two favourites screens against the
 * store rows for one user, ME. count() turns the number of store rows for ME into the string the
 * screens show, so each wait compares the screen with the store as it is at that moment. Tests
 * edit the store directly and then make the screen load again. row() finds list rows by the text
 * of a given name view.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.ShangPin_shoucang_Activity;
import com.talrelin.youtiapp.view1.ShangPu_shoucang_Activity;
import com.talrelin.youtiapp.view1.ShangpuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Favourite products and shops, from the 我的 tab's counts to their two screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopFavouritesTest {
    /**
     * The logged-in user; store lookups use it under the lowercase key userid.
     */
    private static final String ME = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(ME);
    }

    /**
     * Returns the size as a string so it can be compared with TextView text; an empty list gives
     * "0".
     */
    private String count(String list) {
        return String.valueOf(server.store.findAll(list, "userid", ME).size());
    }

    @Test
    public void myTabCountsFollowTheStoreAndOpenTheLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> ShopDetailTest.text(main, R.id.shoucang_num).equals(count("favourites"))
                && ShopDetailTest.text(main, R.id.dianpu_num).equals(count("shopFavourites")));

        // After one row of each kind is removed, the tab is left and opened again so that it shows
        // the new counts.
        server.store.remove("favourites", "userid", ME, "SNAME", "光幕");
        server.store.remove("shopFavourites", "userid", ME, "ShopID", "S003");
        main.findViewById(R.id.main_shouye).performClick();
        main.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> ShopDetailTest.text(main, R.id.shoucang_num).equals(count("favourites"))
                && ShopDetailTest.text(main, R.id.dianpu_num).equals(count("shopFavourites")));

        StandIn.tap(main.findViewById(R.id.my_shoucang));
        // The returned intents are not used here; the calls only check which activity each entry
        // opens.
        HomeTest.started(main, ShangPin_shoucang_Activity.class);
        StandIn.tap(main.findViewById(R.id.my_shangpu_shoucang));
        HomeTest.started(main, ShangPu_shoucang_Activity.class);
    }

    private static View row(ViewGroup rows, int nameId, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ShopDetailTest.text(rows.getChildAt(i), nameId).equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void favouriteProductsOpenAndDelete() {
        ShangPin_shoucang_Activity activity = Robolectric.buildActivity(ShangPin_shoucang_Activity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.shoucang_core);
        // Waits until every favourite of ME has a row before looking for one.
        StandIn.waitFor(() -> String.valueOf(rows.getChildCount()).equals(count("favourites")));
        View panel = row(rows, R.id.item_name, "电梯按钮面板");
        // The price is shown with a ￥ prefix and two decimals.
        assertEquals("￥120.00", ShopDetailTest.text(panel, R.id.item_jiage));
        panel.findViewById(R.id.item_logo).performClick();
        assertEquals("电梯按钮面板", HomeTest.started(activity, ShangPinXiangQing_Activity.class).getStringExtra("SNAME"));
        panel.findViewById(R.id.item_dianpu).performClick();
        assertEquals("S001", HomeTest.started(activity, ShangpuActivity.class).getStringExtra("shopid"));
        // 门锁触点 is off sale, so its shop link shows a toast instead of opening the shop page.
        row(rows, R.id.item_name, "门锁触点").findViewById(R.id.item_dianpu).performClick();
        assertEquals("门锁触点已下架！", ShadowToast.getTextOfLatestToast());

        // The manage button switches its label to 完成 and shows the delete button on the rows.
        activity.findViewById(R.id.shoucang_guanli).performClick();
        assertEquals("完成", ShopDetailTest.text(activity, R.id.shoucang_guanli));
        View delete = row(rows, R.id.item_name, "光幕").findViewById(R.id.item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The count is taken before the click, so the wait sees exactly one row disappear.
        int before = rows.getChildCount();
        delete.performClick();
        StandIn.waitFor(() -> rows.getChildCount() == before - 1);
        assertNull(server.store.find("favourites", "userid", ME, "SNAME", "光幕"));
    }

    @Test
    public void favouriteShopsOpenAndDelete() {
        ShangPu_shoucang_Activity activity = Robolectric.buildActivity(ShangPu_shoucang_Activity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.shoucang_shangpu_core);
        // Rows can exist before their names are filled, so the wait also needs the last row's name
        // to be non-empty.
        StandIn.waitFor(() -> String.valueOf(rows.getChildCount()).equals(count("shopFavourites"))
                && ShopDetailTest.text(rows.getChildAt(rows.getChildCount() - 1), R.id.item_shangpu_name).length() > 0);
        row(rows, R.id.item_shangpu_name, "恒力工具专营").performClick();
        assertEquals("S003", HomeTest.started(activity, ShangpuActivity.class).getStringExtra("shopid"));

        activity.findViewById(R.id.shoucang_shangpu_guanli).performClick();
        int before = rows.getChildCount();
        // Deleting the row named 安达电梯配件 removes ME's store row for ShopID S002.
        row(rows, R.id.item_shangpu_name, "安达电梯配件").findViewById(R.id.item_shangpu_delete).performClick();
        StandIn.waitFor(() -> rows.getChildCount() == before - 1);
        assertNull(server.store.find("shopFavourites", "userid", ME, "ShopID", "S002"));
    }
}
