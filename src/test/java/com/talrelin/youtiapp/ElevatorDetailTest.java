/*
 * Opens DianTiDetailsActivity for one elevator (SHOPID S002, SNAME 三菱乘客电梯LEHY) after logging in.
 * The tests check its gallery, price, spec and coupon popups, the quantity stepper, and the
 * address popup together with the add-address form. They also check the favourite toggle and the
 * screens and share targets the detail starts. setUp waits for both the name and the coupon
 * button, so every test begins with the detail loaded. Popup contents are read through
 * StandIn.popup() or Robolectric's latest popup window, and favourites are checked directly in the
 * server's store.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrelin.youtiapp.view.DianTiDetailsActivity;
import com.talrelin.youtiapp.view.KeFuwendaActivity;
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

/** The elevator detail, opened from a list card with SHOPID and SNAME. */
@RunWith(RobolectricTestRunner.class)
public class ElevatorDetailTest {
    /**
     * Kept so the favourite test can look its rows up in the server's store.
     */
    private StandInServer server;
    /**
     * Rebuilt for each test by setUp, so state such as the quantity or the chosen spec never
     * carries over from one test to the next.
     */
    private DianTiDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianTiDetailsActivity.class)
                .putExtra("SHOPID", "S002").putExtra("SNAME", "三菱乘客电梯LEHY");
        activity = Robolectric.buildActivity(DianTiDetailsActivity.class, intent).setup().get();
        // Both conditions must hold: a set name, and a visible coupon button, which the coupon
        // test clicks at once.
        StandIn.waitFor(() -> text(R.id.xiangqing_name).length() > 0 && activity.findViewById(R.id.lingjuan).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads the text of a view found by id. It throws ClassCastException if the view is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsGalleryPriceDescriptionAndPicksASpec() {
        // Three gallery images give an index label of 1/3 while the first image shows.
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.mygallery)).getChildCount());
        assertEquals("1/3", text(R.id.numindex));
        // The price is split across two views: the whole part here, and .00 in the next one.
        assertEquals("158000", text(R.id.xiangqing_jiage));
        assertEquals(".00", text(R.id.xiangqing_jiage1));
        assertEquals("三菱LEHY系列乘客电梯，运行平稳，节能静音。", text(R.id.xiangqing_desc));

        activity.findViewById(R.id.xiang_guige).performClick();
        View specs = StandIn.popup();
        // The spec popup opens showing the first spec, 载重800kg.
        assertEquals("载重800kg", ((TextView) specs.findViewById(R.id.gouwu_guige)).getText().toString());
        specs.findViewById(R.id.g_3).performClick();
        specs.findViewById(R.id.xiang_guige_ok).performClick();
        // Picking g_3 and confirming does three things. It sets the spec label, keeps that spec's
        // full price 206000.00 as the label's tag, and changes the shown whole price to 206000.
        assertEquals("载重1350kg", text(R.id.xiang_guige));
        assertEquals("206000.00", activity.findViewById(R.id.xiang_guige).getTag());
        assertEquals("206000", text(R.id.xiangqing_jiage));
    }

    @Test
    public void couponPopupListsTheElevatorsCouponsAndKeepsTheCheckedOne() throws Exception {
        activity.findViewById(R.id.lingjuan).performClick();
        LinearLayout rows = StandIn.popup().findViewById(R.id.kajuan_data);
        // There are two coupons. The first hides its minimum-amount line as INVISIBLE, so its
        // space is kept. The second shows a minimum of 150000 and its date range.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.jmax).getVisibility());
        View own = rows.getChildAt(1);
        assertEquals("满150000可用", ((TextView) own.findViewById(R.id.jmax)).getText().toString());
        assertEquals("2026.01.01-2030.12.31", ((TextView) own.findViewById(R.id.jsdate)).getText().toString());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.lingjuan_xuanzhong)).setChecked(true);
        ((CheckBox) own.findViewById(R.id.lingjuan_xuanzhong)).setChecked(true);
        // The rows act as a single choice: checking the second one unchecked the first.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.lingjuan_xuanzhong)).isChecked());
        StandIn.popup().findViewById(R.id.queding_lingjuan).performClick();
        // Confirming stores the checked coupon's JSON as the coupon button's tag. ID JE01 belongs
        // to the second row.
        assertEquals("JE01", ((JSONObject) activity.findViewById(R.id.lingjuan).getTag()).getString("ID"));
    }

    @Test
    public void quantityStaysAtLeastOne() {
        // Decreasing at 1 leaves 1. Then 1 + 1 + 1 - 1 = 2.
        activity.findViewById(R.id.xiang_jianshao).performClick();
        assertEquals("1", text(R.id.xiang_num));
        activity.findViewById(R.id.xiang_zengduo).performClick();
        activity.findViewById(R.id.xiang_zengduo).performClick();
        activity.findViewById(R.id.xiang_jianshao).performClick();
        assertEquals("2", text(R.id.xiang_num));
    }

    @Test
    public void addressPopupPicksTheDefaultAndReloadsAfterANewAddress() {
        activity.findViewById(R.id.xiang_adress).performClick();
        // The window is taken from Robolectric rather than StandIn.popup(), so the test can check
        // later whether it is showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout rows = window.getContentView().findViewById(R.id.dizhidatas);
        // The user starts with two saved addresses.
        StandIn.waitFor(() -> rows.getChildCount() == 2);

        window.getContentView().findViewById(R.id.xiang_tiandizhi).performClick();
        // The add button starts ShouHuoXinXiActivity, and the test then runs that form itself.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouHuoXinXiActivity.class.getName(), add.getComponent().getClassName());
        ShouHuoXinXiActivity form = Robolectric.buildActivity(ShouHuoXinXiActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.shouhuo_name)).setText("张三");
        ((EditText) form.findViewById(R.id.shouhuo_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.shouhuo_adress)).setText("上海市静安区南京西路1号");
        ((CheckBox) form.findViewById(R.id.morendizhi)).setChecked(true);
        form.findViewById(R.id.shouhuoxinxi_save).performClick();
        StandIn.waitFor(form::isFinishing);
        // Hands the form's result code back to the detail as the system would. The popup then
        // reloads to three rows.
        shadowOf(activity).receiveResult(add, shadowOf(form).getResultCode(), null);
        StandIn.waitFor(() -> rows.getChildCount() == 3);

        // Confirming applies the default address, which is the new one, to the label and closes
        // the popup.
        window.getContentView().findViewById(R.id.xiang_adress_ok).performClick();
        assertEquals("上海市静安区南京西路1号", text(R.id.xiang_adress));
        assertFalse(window.isShowing());
    }

    @Test
    public void favouriteIsStoredAndRemoved() {
        View favourite = activity.findViewById(R.id.xiang_shoucang);
        // The click listener is attached only after loading; before that, performClick would have
        // nothing to call.
        StandIn.waitFor(favourite::hasOnClickListeners);
        favourite.performClick();
        StandIn.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The stored row holds the user id, the shop id and the name.
        assertNotNull(server.store.find("favourites", "userid", "13800000001", "ShopID", "S002", "SNAME", "三菱乘客电梯LEHY"));

        favourite.performClick();
        TextView label = activity.findViewById(R.id.cang_txt);
        // Removal has no toast to wait on, so the wait is on the label colour changing to
        // 0xFF666666.
        StandIn.waitFor(() -> label.getCurrentTextColor() == 0xFF666666);
        // The lookup leaves out the shop id, so no favourite with this name may remain for the
        // user under any shop.
        assertNull(server.store.find("favourites", "userid", "13800000001", "SNAME", "三菱乘客电梯LEHY"));
    }

    @Test
    public void shopServiceAndSharingOpenTheirScreens() {
        activity.findViewById(R.id.xiang_shangpu).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShangpuActivity.class.getName(), shop.getComponent().getClassName());
        // The shop screen receives the id under lowercase shopid, while the service screen below
        // receives it under SHOPID.
        assertEquals("S002", shop.getStringExtra("shopid"));

        activity.findViewById(R.id.xiangqing_kefu).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeFuwendaActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("S002", service.getStringExtra("SHOPID"));

        activity.findViewById(R.id.xiang_fenxiang).performClick();
        // xiang_fenxiang starts a plain ACTION_SEND share.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.xiang_fenxiang1).performClick();
        // xiang_fenxiang1 adds a share panel to the window. The ll_wx option in it reports with a
        // toast that the app is not installed, since no apps are installed under Robolectric.
        StandIn.waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.ll_wx) != null);
        activity.getWindow().getDecorView().findViewById(R.id.ll_wx).performClick();
        assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
    }
}
