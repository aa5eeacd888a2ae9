/*
 * Exercises the product list screen, opened by open() with type, leibie and sousuo extras. The
 * list view holds either grid rows of two cards or single list cells, and cards(), names() and
 * card() flatten both into cards in screen order. Each step that sends a request is followed by
 * showsExactly, which waits until the names match the expected order exactly, so a partial or
 * earlier list keeps it waiting rather than failing. The filter popup is read through filter() and
 * brands(), which wait for the brand cells and collect only the visible ones.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrelin.youtiapp.view.ShangPinList;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The product list (ShangPinList): category and name search, sorting, the brand and price filter, paging, layouts. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
    private StandInServer server;
    private ShangPinList activity;
    /**
     * The view holding the cards; set by open() and read by every helper.
     */
    private LinearLayout list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    private void open(int type, String leibie, String sousuo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinList.class)
                .putExtra("type", type).putExtra("leibie", leibie).putExtra("sousuo", sousuo);
        activity = Robolectric.buildActivity(ShangPinList.class, intent).setup().get();
        list = activity.findViewById(R.id.xianshizhongxin);
    }

    /** The filled cards' names, in screen order (grid rows of two, or list cells). */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View card : cards()) {
            // Grid cards carry sname1 and list cells carry sname, so the lookup tries the grid id
            // first.
            TextView name = card.findViewById(R.id.sname1) != null ? card.findViewById(R.id.sname1) : card.findViewById(R.id.sname);
            // Cards whose name is empty are left out, so the result covers only filled cards.
            if (name.length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private List<View> cards() {
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child that holds sname itself is a list cell. Any other child is taken as a grid
            // row, and its children are the cards.
            if (child.findViewById(R.id.sname) != null) {
                cards.add(child);
            } else {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    cards.add(((ViewGroup) child).getChildAt(j));
                }
            }
        }
        return cards;
    }

    private View card(String name) {
        for (View card : cards()) {
            // Matches on sname1 only, so it finds cards in the grid layout.
            if (name.equals(((TextView) card.findViewById(R.id.sname1)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private void showsExactly(String... expected) {
        StandIn.waitFor(() -> names().equals(Arrays.asList(expected)));
    }

    @Test
    public void searchesByCategoryAndByNameWithCouponsOnTheCards() throws Exception {
        open(0, "劳保", null);
        // The 劳保 category opens with these four products, in this order.
        showsExactly("绝缘手套", "安全帽", "反光背心", "安全带");

        ((EditText) activity.findViewById(R.id.sousuo)).setText("门");
        activity.findViewById(R.id.sousuoing).performClick();
        // A name search replaces the category results with the three products whose names contain
        // 门.
        showsExactly("不锈钢门锁", "层门滑块", "门机皮带");
        TextView sales = card("不锈钢门锁").findViewById(R.id.xiaoliang1);
        assertEquals("320人付款", sales.getText().toString());
        TextView coupon = card("不锈钢门锁").findViewById(R.id.desc1);
        TextView voucher = card("门机皮带").findViewById(R.id.desc1);
        // The coupon texts fill in after the cards do, so both are awaited before comparing.
        StandIn.waitFor(() -> coupon.length() > 0 && voucher.length() > 0);
        assertEquals("满100减10", coupon.getText().toString());
        assertEquals("代金券5", voucher.getText().toString());

        card("门机皮带").performClick();
        Intent detail = HomeTest.started(activity, ShangPinXiangQing_Activity.class);
        // Opening a card passes its shop and product name as SHOPID and SNAME.
        assertEquals("S002", detail.getStringExtra("SHOPID"));
        assertEquals("门机皮带", detail.getStringExtra("SNAME"));
    }

    @Test
    public void aSearchSentWhileASortIsOnItsWayLeavesNoLoadingDialogShowing() throws Exception {
        open(0, "劳保", null);
        showsExactly("绝缘手套", "安全帽", "反光背心", "安全带");
        activity.findViewById(R.id.xiaoliangpaixu).performClick();
        ((EditText) activity.findViewById(R.id.sousuo)).setText("门");
        activity.findViewById(R.id.sousuoing).performClick();
        // Both list replies are queued before either runs.
        while (StandIn.requestOnItsWay()) {
            Thread.sleep(10);
        }
        StandIn.repliesRun();
        // Every dialog shown during the test must be closed once both replies are handled.
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void sortsByPriceBothWaysAndBySales() {
        open(0, "工具", null);
        showsExactly("电动扳手", "数字万用表", "内六角扳手套装", "激光测距仪", "螺丝刀套装", "工具包", "扭力扳手");

        activity.findViewById(R.id.zonghepaixu).performClick();
        // sheng sorts by price ascending and jiang sorts descending. The second order below is the
        // first one reversed.
        StandIn.popup().findViewById(R.id.sheng).performClick();
        showsExactly("螺丝刀套装", "内六角扳手套装", "工具包", "数字万用表", "扭力扳手", "激光测距仪", "电动扳手");

        activity.findViewById(R.id.zonghepaixu).performClick();
        StandIn.popup().findViewById(R.id.jiang).performClick();
        showsExactly("电动扳手", "激光测距仪", "扭力扳手", "数字万用表", "工具包", "内六角扳手套装", "螺丝刀套装");

        activity.findViewById(R.id.xiaoliangpaixu).performClick();
        // The sales sort gives its own order, unrelated to the price order.
        showsExactly("螺丝刀套装", "内六角扳手套装", "数字万用表", "工具包", "电动扳手", "激光测距仪", "扭力扳手");
    }

    /** Opens the filter and waits for the brand cells. */
    private View filter() {
        activity.findViewById(R.id.list_shai).performClick();
        View popup = StandIn.popup();
        StandIn.waitFor(() -> brands(popup).size() > 0);
        return popup;
    }

    private List<TextView> brands(View popup) {
        List<TextView> cells = new ArrayList<>();
        ViewGroup rows = popup.findViewById(R.id.shaisuan_pinpais);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each brand row has three cells, and cells hidden in a partly filled row are not
            // collected.
            for (int j = 0; j < 3; j++) {
                TextView cell = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                if (cell.getVisibility() == View.VISIBLE) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    @Test
    public void filtersByBrandAndPriceRange() {
        open(0, "", null);
        View popup = filter();
        popup.findViewById(R.id.shai_ok).performClick();
        // Confirming with no brand chosen only shows a toast. The popup stays open and is reused
        // below.
        assertEquals("请选择品牌！", ShadowToast.getTextOfLatestToast());

        for (TextView brand : brands(popup)) {
            if (brand.getText().toString().equals("恒力")) {
                brand.performClick();
            }
        }
        ((EditText) popup.findViewById(R.id.minedit)).setText("20");
        ((EditText) popup.findViewById(R.id.maxedit)).setText("100");
        popup.findViewById(R.id.shai_ok).performClick();
        // Choosing 恒力 with prices from 20 to 100 leaves these five products.
        showsExactly("钢丝绳润滑脂", "数字万用表", "绝缘手套", "螺丝刀套装", "安全带");
    }

    @Test
    public void pagesByFourteenAndSwitchesToTheListLayout() {
        open(0, "", null);
        View popup = filter();
        // Every brand selected and no price range: the list covers all products on sale.
        for (TextView brand : brands(popup)) {
            brand.performClick();
        }
        popup.findViewById(R.id.shai_ok).performClick();
        // Every product on sale: 14 cards, then up to 14 more when the list is scrolled to its end.
        int onSale = server.store.findAll("products", "STATUS", "1").size();
        StandIn.waitFor(() -> names().size() == 14);
        // 14 cards in the grid make 7 rows of two.
        assertEquals(7, list.getChildCount());
        ScrollView scroll = activity.findViewById(R.id.scllZhongxin);
        // Scrolling needs a laid-out list taller than the scroll view, so the test waits for that
        // first.
        StandIn.waitFor(() -> list.getHeight() > scroll.getHeight());
        scroll.scrollTo(0, list.getHeight() - scroll.getHeight());
        StandIn.waitFor(() -> names().size() == Math.min(28, onSale));
        // Rows hold two cards, so the row count is the card count rounded up: 21 cards would give
        // (21 + 1) / 2 = 11 rows.
        assertEquals((Math.min(28, onSale) + 1) / 2, list.getChildCount());

        scroll.scrollTo(0, 0);
        // Switching the layout shows the first 14 cards again, one per row, each a list cell with
        // sname.
        activity.findViewById(R.id.genggaimoshi).performClick();
        StandIn.waitFor(() -> names().size() == 14);
        assertEquals(14, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.sname));
    }
}
