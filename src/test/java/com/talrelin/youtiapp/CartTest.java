/*
 * Checks the cart tab of MainActivity against the seeded cart of user 13800000001: three shop
 * cards holding six lines. It also covers totals that follow every tick, spec and quantity
 * changes, deletes, and checkout. Most tests first call openCart, which blocks until every line is
 * drawn, because the views fill asynchronously and line(shop, line) indexes straight into them.
 * Totals are read as amount and item count through total(). Changes the app makes are checked in
 * the server store through cartLine. Checkout ends either in stored orders plus a payment page, or
 * in the server's refusal toast with no order.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;
import com.talrelin.youtiapp.view1.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The cart tab (GouWuCheFragment in MainActivity): lines by shop, selection totals, spec change, delete, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private StandInServer server;
    /**
     * Set by openCart or directly by a test; the helpers below read their views from it.
     */
    private MainActivity activity;
    /**
     * The container of shop cards; each card holds its lines in shop_data.
     */
    private LinearLayout shops;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Logs the seeded user in and opens the cart tab, waiting for every shop's lines and pictures. */
    private void openCart() {
        // Login comes before the activity is built so that the first cart load already belongs to
        // this user.
        StandIn.login("13800000001");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_gouwuche).performClick();
        shops = activity.findViewById(R.id.gouwuchexiang);
        // Three shops and six lines is the seeded cart; tests that change it wait for other
        // counts.
        waitForCart(3, 6);
    }

    /**
     * Counts a line as ready when its picture tag is set or its checkbox is disabled, so off-shelf
     * lines such as line(1, 0) count without a picture. It passes only when both counts match,
     * e.g. 3 and 7 once a line is added.
     */
    private void waitForCart(int shopCount, int lineCount) {
        StandIn.waitFor(() -> {
            int lines = 0;
            for (int i = 0; i < shops.getChildCount(); i++) {
                LinearLayout data = shops.getChildAt(i).findViewById(R.id.shop_data);
                for (int j = 0; j < data.getChildCount(); j++) {
                    lines += data.getChildAt(j).findViewById(R.id.item_img).getTag() != null
                            || !data.getChildAt(j).findViewById(R.id.item_flag).isEnabled() ? 1 : 0;
                }
            }
            return shops.getChildCount() == shopCount && lines == lineCount;
        });
    }

    /** Shops come in the order of the user's cart lines: S001, S003, S002. */
    private View line(int shop, int line) {
        // Throws if the card or line is not there yet, so callers must wait for the cart first.
        return ((LinearLayout) shops.getChildAt(shop).findViewById(R.id.shop_data)).getChildAt(line);
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /**
     * Joins the two price views with the item count, e.g. "110.00 / 1" for one ticked line of
     * 110.00.
     */
    private String total() {
        return StandIn.text(activity.getWindow().getDecorView(), R.id.gouwuche_heji) + StandIn.text(activity.getWindow().getDecorView(), R.id.gouwuche_heji1)
                + " / " + StandIn.text(activity.getWindow().getDecorView(), R.id.gouwuche_zongji);
    }

    /**
     * Returns null once the line is deleted, which the delete tests assert.
     */
    private JSONObject cartLine(String sname) {
        return server.store.find("cartLines", "USERID", "13800000001", "ShangPinName", sname);
    }

    @Test
    public void cartShowsTheUsersLinesByShopAfterLoginAndAgainWhenTheTabIsShown() throws Exception {
        // Built before any login, so the first load has no user and adds no shop cards.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_gouwuche).performClick();
        shops = activity.findViewById(R.id.gouwuchexiang);
        // Gives pending work a pass through StandIn.waitFor before asserting that the cart is
        // still empty.
        StandIn.waitFor(() -> true);
        assertEquals(0, shops.getChildCount());

        StandIn.login("13800000001");
        // After login and this call, the cart fills without the tab being clicked again.
        AppUtil.yincang();
        waitForCart(3, 6);
        // The third shop's name can still be empty when its lines are ready, so it is waited for
        // on its own.
        StandIn.waitFor(() -> StandIn.text(shops.getChildAt(2), R.id.shop_name).length() > 0);
        assertEquals("优梯五金旗舰店", StandIn.text(shops.getChildAt(0), R.id.shop_name));
        assertEquals("安达电梯配件", StandIn.text(shops.getChildAt(2), R.id.shop_name));
        assertEquals("不锈钢门锁", StandIn.text(line(0, 0), R.id.item_name));
        assertEquals("标准款 59.00 X2", StandIn.text(line(0, 0), R.id.item_guige) + " " + StandIn.text(line(0, 0), R.id.item_jiage)
                + StandIn.text(line(0, 0), R.id.item_jiage1) + " " + StandIn.text(line(0, 0), R.id.item_num));
        // This line is labelled with its price drop and shows its current price of 320.00.
        assertEquals("已降价￥30.0", StandIn.text(line(2, 1), R.id.item_bianhua));
        assertEquals("320.00", StandIn.text(line(2, 1), R.id.item_jiage) + StandIn.text(line(2, 1), R.id.item_jiage1));
        // An off-shelf line is labelled and its checkbox disabled, so it can never be ticked.
        assertEquals("已下架", StandIn.text(line(1, 0), R.id.item_bianhua));
        assertFalse(line(1, 0).findViewById(R.id.item_flag).isEnabled());

        // A line added while another tab is shown appears when the cart tab comes back.
        activity.findViewById(R.id.main_shouye).performClick();
        // Written straight into the store, not through the app, so only a reload when the tab is
        // shown can make it appear.
        server.store.list("cartLines").put(new JSONObject().put("USERID", "13800000001").put("ShopID", "S002")
                .put("ShangPinName", "门机皮带").put("GuiGe", "长").put("JiaGe", "42.00").put("NUM", "1").put("YouHuiID", ""));
        activity.findViewById(R.id.main_gouwuche).performClick();
        // Seven lines now; the new S002 line is the third line of the third card.
        waitForCart(3, 7);
        assertEquals("门机皮带", StandIn.text(line(2, 2), R.id.item_name));
    }

    @Test
    public void selectingAShopAnItemOrEverythingUpdatesCountAndTotalWithLineDiscounts() {
        openCart();
        // 电梯按钮面板 120.00 with 满100减10: its own total is over 100, so 10 comes off, and back on when unticked.
        CheckBox mianBan = line(0, 1).findViewById(R.id.item_flag);
        // 120.00 − 10.00 = 110.00 for one item.
        mianBan.performClick();
        assertEquals("110.00 / 1", total());
        mianBan.performClick();
        assertEquals("0.00 / 0", total());
        // 导靴衬 3 × 12.00 with a 5.00 voucher (no threshold) + 光幕 1 × 320.00.
        click(shops.getChildAt(2), R.id.shop_all);
        // 3 × 12.00 = 36.00, less 5.00 = 31.00, plus 320.00 = 351.00; the count is 3 + 1 = 4
        // items, not 2 lines.
        assertEquals("351.00 / 4", total());
        mianBan.performClick();
        // 351.00 + 110.00 = 461.00, count 5.
        assertEquals("461.00 / 5", total());
        click(activity.getWindow().getDecorView(), R.id.gouwuche_all);
        // Select-all adds 门锁 at 2 × 59.00 = 118.00 and 角码 at 11.40 for 3, so 118.00 + 110.00 +
        // 11.40 + 351.00 = 590.40 and 2 + 1 + 3 + 4 = 10.
        assertEquals("590.40 / 10", total());
        assertTrue(((CheckBox) line(0, 0).findViewById(R.id.item_flag)).isChecked());
        // The off-shelf line stays unticked under select-all.
        assertFalse(((CheckBox) line(1, 0).findViewById(R.id.item_flag)).isChecked());
    }

    @Test
    public void uncheckingAnItemKeepsOtherShopsAndLeavesNoFloatResidue() {
        openCart();
        CheckBox jiaoma = line(0, 2).findViewById(R.id.item_flag);
        jiaoma.performClick();
        // 角码 alone comes to 11.40 for 3 items.
        assertEquals("11.40 / 3", total());
        jiaoma.performClick();
        // Unticking must return exactly to 0.00, with no fraction left over from subtracting
        // 11.40.
        assertEquals("0.00 / 0", total());

        click(shops.getChildAt(2), R.id.shop_all);
        jiaoma.performClick();
        jiaoma.performClick();
        // A tick and untick inside another shop's selection leaves 351.00 / 4 unchanged, and that
        // shop's line and card ticks stay set.
        assertEquals("351.00 / 4", total());
        assertTrue(((CheckBox) line(2, 0).findViewById(R.id.item_flag)).isChecked());
        assertTrue(((CheckBox) shops.getChildAt(2).findViewById(R.id.shop_all)).isChecked());
    }

    @Test
    public void changingSpecAndQuantityUpdatesTheLineAndALaterDeleteRemovesIt() throws Exception {
        openCart();
        View menSuo = line(0, 0);
        ((CheckBox) menSuo.findViewById(R.id.item_flag)).performClick();
        // 2 × 59.00 = 118.00.
        assertEquals("118.00 / 2", total());

        click(menSuo, R.id.item_guige);
        View specs = StandIn.popup();
        LinearLayout grid = specs.findViewById(R.id.gouwuche_guiges);
        // The spec grid loads asynchronously, so the test waits before clicking into it.
        StandIn.waitFor(() -> grid.getChildCount() == 1);
        click(grid, R.id.g_2);
        // Picking 加强款 shows its price of 79.00 in the popup.
        assertEquals("￥79.00", StandIn.text(specs, R.id.gouwu_jiage));
        click(specs, R.id.gouwuche_zengduo);
        click(specs, R.id.gouwuche_zengduo);
        // The two increases end at 3, and insert saves spec, price and quantity to the server
        // line.
        click(specs, R.id.gouwuche_insert);
        StandIn.waitFor(() -> StandIn.text(menSuo, R.id.item_guige).equals("加强款"));
        assertEquals("加强款 79.00 3", cartLine("不锈钢门锁").getString("GuiGe") + " "
                + cartLine("不锈钢门锁").getString("JiaGe") + " " + cartLine("不锈钢门锁").getString("NUM"));
        assertEquals("X3", StandIn.text(menSuo, R.id.item_num));
        // 3 × 79.00 = 237.00; the line stays ticked through the change.
        assertEquals("237.00 / 3", total());

        click(menSuo, R.id.item_delete);
        // Deleting a ticked line also takes it out of the total.
        StandIn.waitFor(() -> ((LinearLayout) shops.getChildAt(0).findViewById(R.id.shop_data)).getChildCount() == 2);
        assertNull(cartLine("不锈钢门锁"));
        assertEquals("0.00 / 0", total());
    }

    @Test
    public void deletingTheLastLineOfAShopDropsItsCard() {
        openCart();
        // 导靴衬 is one of two lines in S002, so its card stays.
        click(line(2, 0), R.id.item_delete);
        StandIn.waitFor(() -> ((LinearLayout) shops.getChildAt(2).findViewById(R.id.shop_data)).getChildCount() == 1);
        assertEquals(3, shops.getChildCount());

        // 旧款安全带 is the only line of S003, so deleting it removes the whole card.
        click(line(1, 0), R.id.item_delete);
        StandIn.waitFor(() -> shops.getChildCount() == 2);
        assertNull(cartLine("旧款安全带"));
        assertNull(cartLine("导靴衬"));
        // The other S002 line is still stored.
        assertEquals(1, server.store.findAll("cartLines", "USERID", "13800000001", "ShopID", "S002").size());
    }

    @Test
    public void checkoutCreatesUnpaidOrdersAndOpensThePaymentPage() throws Exception {
        // 角码 2.50 × 40 = 100.00 with 满100减10 is not over 100: no discount in the cart, the confirmation or the order.
        cartLine("角码").put("GuiGe", "小号").put("JiaGe", "2.50").put("NUM", "40").put("YouHuiID", "J01");
        openCart();
        View bar = activity.findViewById(R.id.gouwuche_jiesuan);
        click(bar, R.id.gouwuche_jiesuan_1);
        // With no line ticked, checkout is refused.
        assertEquals("请选择待支付商品！", ShadowToast.getTextOfLatestToast());

        click(shops.getChildAt(2), R.id.shop_all);
        click(line(0, 2), R.id.item_flag);
        // 100.00 + 31.00 + 320.00 = 451.00, count 40 + 3 + 1 = 44.
        assertEquals("451.00 / 44", total());
        click(bar, R.id.gouwuche_jiesuan_1);
        View confirm = StandIn.popup();
        LinearLayout chosen = confirm.findViewById(R.id.queren_xiang);
        // The confirmation groups the ticked lines by shop: 角码's shop, then S002 with its two
        // lines.
        assertEquals(2, chosen.getChildCount());
        assertEquals(2, ((LinearLayout) chosen.getChildAt(1).findViewById(R.id.shop_data)).getChildCount());
        // 3 is the number of lines; only the 5.00 voucher counts as a discount, because 角码 reaches
        // 100.00 without going over it.
        assertEquals("3 已优惠5.0元 451.00", StandIn.text(confirm, R.id.queren_zongji) + " " + StandIn.text(confirm, R.id.queren_youhui)
                + " " + StandIn.text(confirm, R.id.queren_heji) + StandIn.text(confirm, R.id.queren_heji1));
        click(confirm, R.id.queren_tijiao);
        // Submitting before an address is chosen is refused.
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        click(confirm, R.id.queren_adress);
        View addresses = StandIn.popup();
        LinearLayout rows = addresses.findViewById(R.id.dizhidatas);
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        // Confirming without ticking a row takes the first address listed.
        click(addresses, R.id.xiang_adress_ok);
        assertTrue(StandIn.text(confirm, R.id.queren_adress).startsWith("上海市浦东新区世纪大道100号"));

        int before = server.store.list("orders").length();
        click(confirm, R.id.queren_tijiao);
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").startsWith(server.httpUrl() + "/pay?ID="));
        // One order per line, stored in the order the lines appear: 角码, 导靴衬, 光幕.
        assertEquals(before + 3, server.store.list("orders").length());
        JSONObject jiaoMa = server.store.list("orders").getJSONObject(before);
        assertEquals("角码 40 100.00", jiaoMa.getString("SNAME") + " " + jiaoMa.getString("NUM") + " " + jiaoMa.getString("JinE"));
        JSONObject first = server.store.list("orders").getJSONObject(before + 1);
        JSONObject second = server.store.list("orders").getJSONObject(before + 2);
        // Each order carries its own discounted amount: 3 × 12.00 − 5.00 = 31.00.
        assertEquals("13800000001 0 上海市浦东新区世纪大道100号 导靴衬 标准 3 31.00", first.getString("UserID") + " "
                + first.getString("STATUS") + " " + first.getString("UserAdress") + " " + first.getString("SNAME") + " "
                + first.getString("GUIGE") + " " + first.getString("NUM") + " " + first.getString("JinE"));
        assertEquals("光幕 0 320.00", second.getString("SNAME") + " " + second.getString("STATUS") + " " + second.getString("JinE"));
    }

    @Test
    public void checkoutToANewlyAddedAddressShowsTheServersRefusal() throws Exception {
        openCart();
        ((CheckBox) line(2, 0).findViewById(R.id.item_flag)).performClick();
        click(activity.findViewById(R.id.gouwuche_jiesuan), R.id.gouwuche_jiesuan_1);
        View confirm = StandIn.popup();

        click(confirm, R.id.queren_adress);
        // Adding an address leaves the cart and starts ShouHuoXinXiActivity.
        click(StandIn.popup(), R.id.xiang_tiandizhi);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouHuoXinXiActivity.class.getName(), add.getComponent().getClassName());
        // The started intent is built as an activity so that its save reaches the server.
        ShouHuoXinXiActivity form = Robolectric.buildActivity(ShouHuoXinXiActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.shouhuo_name)).setText("王工");
        ((TextView) form.findViewById(R.id.shouhuo_phone)).setText("13900000009");
        ((TextView) form.findViewById(R.id.shouhuo_adress)).setText("北京市海淀区中关村1号");
        form.findViewById(R.id.shouhuoxinxi_save).performClick();
        // The form finishes once the address is saved.
        StandIn.waitFor(form::isFinishing);

        // Reopening the address list shows the new address; choosing it replaces the default.
        click(confirm, R.id.queren_adress);
        View addresses = StandIn.popup();
        LinearLayout rows = addresses.findViewById(R.id.dizhidatas);
        // Two seeded rows plus the new one.
        StandIn.waitFor(() -> rows.getChildCount() == 3);
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.cusermo)).performClick();
        click(addresses, R.id.xiang_adress_ok);
        assertTrue(StandIn.text(confirm, R.id.queren_adress).startsWith("北京市海淀区中关村1号"));

        // The product is taken off the shelves meanwhile: the payment service refuses with its message.
        server.store.remove("products", "ShopID", "S002", "SNAME", "导靴衬");
        int before = server.store.list("orders").length();
        click(confirm, R.id.queren_tijiao);
        StandIn.waitFor(() -> "商品不存在：导靴衬".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // When the service refuses, no order is stored and no payment page opens.
        assertEquals(before, server.store.list("orders").length());
    }
}
