/*
 * Reaches each screen the way a user would, through a MainActivity tab and then an entry in it.
 * The tests check the plan pickers of DiantiXianActivity and GuZhuXian_Activity, the image slots
 * of GuZhuXian_Activity, and the maintenance toast both screens show on buying. They also check
 * the steps DianTiOrderDetailsActivity lists for an order. openFromTab asserts which screen the
 * entry started and builds that screen from the same intent, so a test fails early if an entry
 * leads elsewhere.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrelin.youtiapp.view.DiantiXianActivity;
import com.talrelin.youtiapp.view.DiantiXianFangAnActivity;
import com.talrelin.youtiapp.view.FangAn_Activity;
import com.talrelin.youtiapp.view.GuZhuXian_Activity;
import com.talrelin.youtiapp.view1.DianTiOrderActivity;
import com.talrelin.youtiapp.view1.DianTiOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import standin.Store;

/** Elevator insurance plans (我的 → 电梯险), the 圈子 plan screen (GuZhuXian) and elevator orders (我的 → 电梯订单). */
@RunWith(RobolectricTestRunner.class)
public class ElevatorPlanTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001");
    }

    /** Opens a MainActivity tab, taps one of its entries and starts the screen it asked for. */
    private static <T extends Activity> T openFromTab(int tab, int entry, Class<T> screen) {
        // A fresh MainActivity is built for each call. The entry view can appear only after the
        // tab click, hence the wait before clicking it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        StandIn.waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Returns the screen fully set up from the started intent, as the system would start it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Returns the class name of the next started screen. It throws NullPointerException if nothing
     * was started.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void insurancePlanPopupPicksAPlanAndShowsItsTerms() {
        DiantiXianActivity activity = openFromTab(R.id.main_my, R.id.my_diantixian, DiantiXianActivity.class);
        TextView label = activity.findViewById(R.id.diantixian_select);
        label.performClick();
        // Picking fang7 sets the label to 方案七 but leaves the popup open, so pop_chakan can be
        // pressed next.
        StandIn.popup().findViewById(R.id.fang7).performClick();
        assertEquals("方案七", label.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        StandIn.popup().findViewById(R.id.pop_chakan).performClick();
        assertEquals(DiantiXianFangAnActivity.class.getName(), nextScreen(activity));

        // Reopening marks the chosen plan: s7 is VISIBLE and the others, such as s1, are
        // INVISIBLE.
        label.performClick();
        assertEquals(View.VISIBLE, StandIn.popup().findViewById(R.id.s7).getVisibility());
        assertEquals(View.INVISIBLE, StandIn.popup().findViewById(R.id.s1).getVisibility());
        // Buying only shows the maintenance toast.
        activity.findViewById(R.id.diantixian_goumai).performClick();
        assertEquals("系统正在维护中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guZhuXianPicksAndClearsImagesAndPicksAPlan() {
        GuZhuXian_Activity activity = openFromTab(R.id.main_quanzi, R.id.guangchang_guzhuxian, GuZhuXian_Activity.class);
        // Each row describes one image slot: the ImageView, its upload button and its delete
        // button.
        int[][] slots = {{R.id.guzhuxian_yingye, R.id.guzhuxian_yingyeup, R.id.guzhuxian_yingyede},
                {R.id.guzhuxian_cardzheng, R.id.guzhuxian_cardzhengup, R.id.guzhuxian_cardzhengde},
                {R.id.guzhuxian_cardfan, R.id.guzhuxian_cardfanup, R.id.guzhuxian_cardfande}};
        // One PNG, produced by Store.image and decoded from Base64, is reused for all three slots.
        byte[] png = Base64.getDecoder().decode(Store.image("#3A6FD8"));
        for (int i = 0; i < slots.length; i++) {
            ImageView image = activity.findViewById(slots[i][0]);
            activity.findViewById(slots[i][1]).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Each slot gets its own content URI ending in the slot index, with the PNG bytes
            // registered behind it.
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
            // Delivers the picked image as the system would. The slot then shows a bitmap and
            // hides its upload button.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() != null);
            assertEquals(View.INVISIBLE, activity.findViewById(slots[i][1]).getVisibility());

            // Delete keeps a BitmapDrawable but with no bitmap, and shows the upload button again.
            activity.findViewById(slots[i][2]).performClick();
            assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            assertEquals(View.VISIBLE, activity.findViewById(slots[i][1]).getVisibility());
        }

        TextView label = activity.findViewById(R.id.guzhuxian_select);
        label.performClick();
        StandIn.popup().findViewById(R.id.fang4).performClick();
        assertEquals("方案四", label.getText().toString());
        // As on the insurance screen, the popup stays open after a pick, so pop_chakan can open
        // the plan screen.
        StandIn.popup().findViewById(R.id.pop_chakan).performClick();
        assertEquals(FangAn_Activity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.guzhuxian_goumai).performClick();
        assertEquals("系统正在维护中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elevatorOrdersOpenTheStepsOfAnOrder() {
        DianTiOrderActivity orders = openFromTab(R.id.main_my, R.id.my_diantidingdan, DianTiOrderActivity.class);
        // Opening the order list starts the details screen at once, without any tap from the test.
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(DianTiOrderDetailsActivity.class.getName(), details.getComponent().getClassName());

        DianTiOrderDetailsActivity steps = Robolectric.buildActivity(DianTiOrderDetailsActivity.class, details).setup().get();
        RecyclerView list = steps.findViewById(R.id.list);
        // The order has 13 steps.
        assertEquals(13, list.getAdapter().getItemCount());
        // measure and layout give the RecyclerView a size so it creates child views. A height of
        // 4000 is enough to lay out all 13 rows, which lets index 12 be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("现场测量", ((TextView) list.getChildAt(0).findViewById(R.id.name1)).getText().toString());
        assertEquals("2天内完成测量", ((TextView) list.getChildAt(0).findViewById(R.id.time1)).getText().toString());
        assertEquals("订单完成", ((TextView) list.getChildAt(12).findViewById(R.id.name1)).getText().toString());
    }
}
