/*
 * Drives the product detail screen through Robolectric against the server returned by
 * StandIn.start(), whose store the assertions read after the app's requests. Each test logs in the
 * same user and opens one shop's product through open(), which waits until the name is shown. It
 * then clicks views and checks both the screen and the store rows those clicks produce. Popups are
 * reached through StandIn.popup() right after the click that shows them. The helpers spec(),
 * coupon() and addToCart() find cells by their visible text and throw AssertionError when a name
 * is absent. The static text() helpers are package-visible and reused by the other shop tests.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelin.youtiapp.view.KeFuwendaActivity;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;
import com.talrelin.youtiapp.view1.ShangpuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The product detail (ShangPinXiangQing_Activity): specs, coupons, quantity, address, favourite, cart, links, share. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
    /**
     * Set afresh before every test. The tests query its store and also edit it directly, for
     * example to take a product off sale.
     */
    private StandInServer server;
    private ShangPinXiangQing_Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // 13800000001 is also the USERID the cart and favourite assertions look for.
        StandIn.login("13800000001");
    }

    /**
     * Opens the detail with SHOPID and SNAME extras. The page fills in only after its reply, so
     * waiting on the name keeps later assertions from reading an empty page.
     */
    private void open(String shop, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinXiangQing_Activity.class)
                .putExtra("SHOPID", shop).putExtra("SNAME", name);
        activity = Robolectric.buildActivity(ShangPinXiangQing_Activity.class, intent).setup().get();
        StandIn.waitFor(() -> text(activity, R.id.xiangqing_name).equals(name));
    }

    /**
     * Reads a TextView's text by id. A view that is not a TextView throws ClassCastException, and
     * an absent id throws NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The spec cell with this name in a spec popup. */
    private static View spec(View popup, String name) {
        // Each row of the spec list holds up to three cells, g_1 to g_3. The search walks the rows
        // and then those three ids, returning the first cell whose text matches.
        ViewGroup rows = popup.findViewById(R.id.gouwuche_guiges);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.g_1, R.id.g_2, R.id.g_3}) {
                if (text(rows.getChildAt(i), id).equals(name)) {
                    return rows.getChildAt(i).findViewById(id);
                }
            }
        }
        throw new AssertionError("no spec " + name);
    }

    /**
     * Samples the centre pixel of the shown bitmap, which tells one solid-colour spec picture from
     * another. A drawable that is not a BitmapDrawable throws ClassCastException.
     */
    private static int colour(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsTheProductAndTheSpecPopupChangesPriceAndPicture() {
        open("S003", "扭力扳手");
        assertEquals("预置式扭力扳手，精度±4%。", text(activity, R.id.xiangqing_desc));
        // The price is split over two views, so the two parts are joined before comparing: for
        // S003 they make 158.00.
        assertEquals("158.00", text(activity, R.id.xiangqing_jiage) + text(activity, R.id.xiangqing_jiage1));
        // The picture counter reads 1/2 because the gallery holds two images, as the next
        // assertion checks.
        assertEquals("1/2", text(activity, R.id.numindex));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.mygallery)).getChildCount());

        activity.findViewById(R.id.xiang_guige).performClick();
        View popup = StandIn.popup();
        assertEquals(2, ((ViewGroup) popup.findViewById(R.id.gouwuche_guiges)).getChildCount());
        // Choosing this spec changes the popup price to 298 and its picture to the #4CBF88 image
        // before anything is confirmed.
        spec(popup, "40-200N·m").performClick();
        assertEquals("298", text(popup, R.id.gouwu_jiage));
        assertEquals(Color.parseColor("#4CBF88"), colour(popup.findViewById(R.id.gouwu_logo)));
        // Only the OK button copies the chosen spec and its price back to the page, where the
        // price shows two decimals.
        popup.findViewById(R.id.xiang_guige_ok).performClick();
        assertEquals("40-200N·m", text(activity, R.id.xiang_guige));
        assertEquals("298.00", text(activity, R.id.xiangqing_jiage) + text(activity, R.id.xiangqing_jiage1));
    }

    /** Opens the coupon popup and waits for its rows. */
    private ViewGroup coupons() {
        // The coupon entry is waited on until it is visible and has a listener; clicking earlier
        // would do nothing.
        View ling = activity.findViewById(R.id.lingjuan);
        StandIn.waitFor(() -> ling.getVisibility() == View.VISIBLE && ling.hasOnClickListeners());
        ling.performClick();
        return StandIn.popup().findViewById(R.id.kajuan_data);
    }

    /**
     * Matches coupon rows by their jname text and returns the row's checkbox. The tests set that
     * checkbox directly rather than clicking it.
     */
    private static CheckBox coupon(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.jname).equals(name)) {
                return rows.getChildAt(i).findViewById(R.id.lingjuan_xuanzhong);
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    /** 加入购物车 with the given spec and taps on the popup's + and -; returns the popup. */
    private View addToCart(String guige, int... taps) {
        // Opens the add-to-cart popup, picks the spec by name, applies the taps in order and
        // submits. Callers wait for the outcome themselves.
        activity.findViewById(R.id.xiangqing_jiarugouwuche).performClick();
        View popup = StandIn.popup();
        spec(popup, guige).performClick();
        for (int tap : taps) {
            popup.findViewById(tap).performClick();
        }
        popup.findViewById(R.id.gouwuche_insert).performClick();
        return popup;
    }

    @Test
    public void addsTheChosenSpecQuantityAndCouponToTheCart() throws Exception {
        open("S001", "电梯按钮面板");
        ViewGroup rows = coupons();
        assertEquals(2, rows.getChildCount());
        assertEquals("满150可用", text(rows.getChildAt(1), R.id.jmax));
        coupon(rows, "优惠券").setChecked(true);
        StandIn.popup().findViewById(R.id.queding_lingjuan).performClick();

        // The popup quantity starts at 1, so plus, plus, minus leaves 2, which is the NUM stored
        // below.
        addToCart("双层", R.id.gouwuche_zengduo, R.id.gouwuche_zengduo, R.id.gouwuche_jianshao);
        StandIn.waitFor(() -> "商品已加入购物车！".equals(ShadowToast.getTextOfLatestToast()));
        // The cart line is looked up by user, shop, product and spec. Its JiaGe is 180.00 for 双层,
        // and the checked coupon is stored as YouHuiID J02.
        JSONObject line = server.store.find("cartLines", "USERID", "13800000001", "ShopID", "S001", "ShangPinName", "电梯按钮面板", "GuiGe", "双层");
        assertEquals("180.00", line.getString("JiaGe"));
        assertEquals("2", line.getString("NUM"));
        assertEquals("J02", line.getString("YouHuiID"));

        // The page's own quantity for 立即购买 never drops below 1.
        activity.findViewById(R.id.xiang_zengduo).performClick();
        assertEquals("2", text(activity, R.id.xiang_num));
        activity.findViewById(R.id.xiang_jianshao).performClick();
        activity.findViewById(R.id.xiang_jianshao).performClick();
        assertEquals("1", text(activity, R.id.xiang_num));
    }

    @Test
    public void anUncheckedCouponIsNotSentAndAnOffSaleProductIsRefused() throws Exception {
        open("S001", "电梯按钮面板");
        ViewGroup rows = coupons();
        coupon(rows, "满减券").setChecked(true);
        coupon(rows, "优惠券").setChecked(true);
        // Checking a second coupon clears the first, so at most one coupon stays checked;
        // unchecking that one leaves none.
        assertFalse(coupon(rows, "满减券").isChecked());
        coupon(rows, "优惠券").setChecked(false);
        StandIn.popup().findViewById(R.id.queding_lingjuan).performClick();

        addToCart("双层");
        StandIn.waitFor(() -> server.store.find("cartLines", "ShangPinName", "电梯按钮面板", "GuiGe", "双层") != null);
        // With no coupon checked, YouHuiID is stored as an empty string rather than left out.
        assertEquals("", server.store.find("cartLines", "ShangPinName", "电梯按钮面板", "GuiGe", "双层").getString("YouHuiID"));

        // STATUS "0" in the store marks the product off sale. The next add is refused with a
        // toast, and the existing line keeps NUM 1.
        server.store.find("products", "ShopID", "S001", "SNAME", "电梯按钮面板").put("STATUS", "0");
        addToCart("双层");
        StandIn.waitFor(() -> "商品已下架！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.store.find("cartLines", "ShangPinName", "电梯按钮面板", "GuiGe", "双层").getString("NUM"));
    }

    @Test
    public void choosesAnAddressAndReloadsAfterANewOne() {
        open("S001", "角码");
        activity.findViewById(R.id.xiang_adress).performClick();
        View popup = StandIn.popup();
        ViewGroup rows = popup.findViewById(R.id.dizhidatas);
        // The address list fills in after the popup opens. This user has two addresses, and the
        // first arrives checked.
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cusermo)).isChecked());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cusermo)).setChecked(true);
        // Address checkboxes are exclusive like the coupons: checking row 1 clears row 0.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cusermo)).isChecked());
        popup.findViewById(R.id.xiang_adress_ok).performClick();
        assertEquals("上海市徐汇区漕溪北路88号", text(activity, R.id.xiang_adress));

        activity.findViewById(R.id.xiang_adress).performClick();
        popup = StandIn.popup();
        // The add-address button starts ShouHuoXinXiActivity. The test builds that activity from
        // the captured intent, fills the form and saves.
        popup.findViewById(R.id.xiang_tiandizhi).performClick();
        Intent form = HomeTest.started(activity, ShouHuoXinXiActivity.class);
        Activity add = Robolectric.buildActivity(ShouHuoXinXiActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.shouhuo_name)).setText("张三");
        ((EditText) add.findViewById(R.id.shouhuo_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.shouhuo_adress)).setText("北京市朝阳区建国路1号");
        add.findViewById(R.id.shouhuoxinxi_save).performClick();
        StandIn.waitFor(add::isFinishing);
        // The two activities are built separately, so the finished form's result code is handed to
        // the detail by hand. That makes the popup reload its list, now three rows long with the
        // new address last.
        shadowOf(activity).receiveResult(form, shadowOf(add).getResultCode(), null);
        ViewGroup reloaded = popup.findViewById(R.id.dizhidatas);
        StandIn.waitFor(() -> reloaded.getChildCount() == 3);
        assertEquals("北京市朝阳区建国路1号", text(reloaded.getChildAt(2), R.id.cuserdizhi));
    }

    @Test
    public void favouriteTogglesInTheStore() {
        open("S003", "电动扳手");
        View cang = activity.findViewById(R.id.xiang_shoucang);
        StandIn.waitFor(cang::hasOnClickListeners);
        cang.performClick();
        StandIn.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The first click saves a favourites row under the lowercase userid key, with the price
        // 299.00 in jiage.
        JSONObject saved = server.store.find("favourites", "userid", "13800000001", "ShopID", "S003", "SNAME", "电动扳手");
        assertEquals("299.00", saved.optString("jiage"));

        // A second click removes the row again, and the label colour goes back to #666666.
        cang.performClick();
        StandIn.waitFor(() -> server.store.find("favourites", "userid", "13800000001", "SNAME", "电动扳手") == null);
        StandIn.waitFor(() -> ((TextView) activity.findViewById(R.id.cang_txt)).getCurrentTextColor() == Color.parseColor("#666666"));
    }

    @Test
    public void opensServiceAndShopAndShares() {
        open("S002", "光幕");
        activity.findViewById(R.id.xiangqing_kefu).performClick();
        Intent kefu = HomeTest.started(activity, KeFuwendaActivity.class);
        // The service screen gets SHOPID and sel true, while the shop page takes its id under the
        // lowercase key shopid.
        assertEquals("S002", kefu.getStringExtra("SHOPID"));
        assertTrue(kefu.getBooleanExtra("sel", false));
        activity.findViewById(R.id.xiang_shangpu).performClick();
        assertEquals("S002", HomeTest.started(activity, ShangpuActivity.class).getStringExtra("shopid"));

        activity.findViewById(R.id.xiang_fenxiang).performClick();
        // The plain share button starts an ACTION_SEND intent of type text/plain directly.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        // WeChat is not installed here: the OpenSDK says so and the app tells the user.
        activity.findViewById(R.id.xiang_fenxiang1).performClick();
        // The ll_wx cell appears only after the second share button is clicked, so the test waits
        // for it before tapping.
        StandIn.waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.ll_wx) != null);
        activity.getWindow().getDecorView().findViewById(R.id.ll_wx).performClick();
        assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so getNextStartedActivity returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
