/*
 * Drives the home tab of MainActivity under Robolectric against the StandIn server. It checks the
 * banner flipper, the paged product grid, search and the shortcut buttons by what they show and
 * which activity they start. Every test starts from setUp, which logs in, builds the activity and
 * waits for the first page of ten products, so assertions begin on a loaded grid. The static
 * helpers started and enter are also used by the other shop tests. started consumes the next
 * launched intent, so successive calls check successive launches in order. Expected values are
 * read from server.store, so they follow the seeded data rather than fixed numbers.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talrelin.youtiapp.adapter.HomeListAdapter;
import com.talrelin.youtiapp.bean.HomePageBean;
import com.talrelin.youtiapp.view.DianTiListActivity;
import com.talrelin.youtiapp.view.KefuListActivity;
import com.talrelin.youtiapp.view.ShangPinList;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.JifenDuihuan_Activity;
import com.talrelin.youtiapp.view1.NewRiceActivity;
import com.talrelin.youtiapp.view1.PaiHangBangActivity;
import com.talrelin.youtiapp.view1.XianShiMiaoShaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServer;

/** The home tab (ShouYe_Fragment): banners, the paged product grid, search and the shortcut buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept so tests can compare what the screen shows with records in server.store.
     */
    private StandInServer server;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.rcyView);
        // Waiting for exactly 10 items means the first page has arrived; without it every grid
        // assertion would race the server's reply.
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 10);
    }

    // Helpers shared by the shop tests.

    /** The intent the activity started last, checked against the screen it opens. */
    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // checks the next launch, not this one again; an empty queue fails with "nothing started".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void enter(Activity activity, EditText edit, String text) {
        edit.setText(text);
        // Focus is set on the shadow so that getCurrentFocus returns this field while the key is
        // handled.
        shadowOf(activity).setCurrentFocus(edit);
        // Only a key-down Enter is dispatched and no key-up follows, so the search behaviour
        // asserted below must happen on the press alone.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void layout() {
        // Width is exactly 1080 px and a height spec of 0 is UNSPECIFIED, so the list is measured
        // to its full content height and then laid out at that size, giving getChildAt real tiles
        // to read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
    }

    @Test
    public void bannersFlipAndOpenTheirProduct() throws Exception {
        ViewFlipper banners = activity.findViewById(R.id.guang_core);
        StandIn.waitFor(() -> banners.getChildCount() == 5);
        int first = banners.getDisplayedChild();
        // Advancing the looper clock by 2.6 s must bring exactly one flip; the modulo covers the
        // wrap, e.g. from child 4 back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals((first + 1) % 5, banners.getDisplayedChild());
        // The indicator's five boxes stay in step with the banners: the shown one's box is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        int[] boxes = {R.id.check_one, R.id.check_two, R.id.check_three, R.id.check_four, R.id.check_five};
        // The displayed index selects its box from the array in order, so child 0 maps to
        // check_one and child 4 to check_five.
        assertTrue(((CheckBox) activity.findViewById(boxes[banners.getDisplayedChild()])).isChecked());

        View page = banners.getCurrentView();
        String name = ((TextView) page.findViewById(R.id.s_name)).getText().toString();
        page.performClick();
        Intent intent = started(activity, ShangPinXiangQing_Activity.class);
        assertEquals(name, intent.getStringExtra("SNAME"));
        // The extras must name a record in the store's banners, with both ShopID and SNAME
        // matching one entry, not just any product.
        assertNotNull(server.store.find("banners", "ShopID", intent.getStringExtra("SHOPID"), "SNAME", name));
    }

    @Test
    public void gridPagesOnLoadMoreAndReloadsOnRefresh() {
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        View end = activity.findViewById(R.id.more_di);
        // Pages of 10 until every product on sale is shown, then the end of the list.
        int onSale = server.store.findAll("products", "STATUS", "1").size();
        // Worked example: with 23 products on sale the loop loads to 20, then to 23, and stops;
        // with 10 or fewer it never runs. shown advances to the same value as expected.
        for (int shown = 10; shown < onSale; shown = Math.min(shown + 10, onSale)) {
            int expected = Math.min(shown + 10, onSale);
            assertTrue(refresh.autoLoadMore());
            settle();
            StandIn.waitFor(() -> grid.getAdapter().getItemCount() == expected);
        }
        // With every product shown the end marker is still hidden; only one further load-more that
        // finds nothing reveals it.
        assertEquals(View.GONE, end.getVisibility());
        refresh.autoLoadMore();
        settle();
        StandIn.waitFor(() -> end.getVisibility() == View.VISIBLE);

        // A refresh must drop back to the first page of 10 and hide the end marker again.
        assertTrue(refresh.autoRefresh());
        settle();
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, end.getVisibility());
    }

    /** Runs the refresh layout's pull animations. */
    private static void settle() {
        // Two seconds of looper time, so the timed pull animations finish before the grid is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tappingAProductOpensItsDetail() throws Exception {
        layout();
        // Position 0 must be a product tile carrying name_item, not a banner row.
        View tile = grid.getChildAt(0);
        String name = ((TextView) tile.findViewById(R.id.name_item)).getText().toString();
        StandIn.tap(tile);
        Intent intent = started(activity, ShangPinXiangQing_Activity.class);
        assertEquals(name, intent.getStringExtra("SNAME"));
        // SHOPID and SNAME together must match one record in products.
        assertNotNull(server.store.find("products", "ShopID", intent.getStringExtra("SHOPID"), "SNAME", name));
    }

    @Test
    public void aRecycledBannerRowShowsItsProductAgain() {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // One holder of view type 0 is bound twice, the way RecyclerView reuses a row for another
        // position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.banner_item).getVisibility());
        // Rebinding to a product position must show layout_item and hide banner_item again; a bind
        // that only ever sets one view visible would leave the banner showing.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layout_item).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.banner_item).getVisibility());
    }

    @Test
    public void aTileShowsAPriceWithoutCentsAndTensOfThousandsOfPayments() {
        ArrayList<HomePageBean> beans = new ArrayList<>();
        // Only the price "12" and the payment count "10050" matter here; the other fields are left
        // empty.
        beans.add(new HomePageBean("S001", "不锈钢门锁", "", "12", "", "10050", "", "", new ArrayList<>()));
        HomeListAdapter adapter = new HomeListAdapter(activity, beans);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        // The price is split across two views, and the joined text must read ￥12.00, so a whole
        // number gains two decimal places.
        assertEquals("￥12.00", StandIn.text(holder.itemView, R.id.price_item) + StandIn.text(holder.itemView, R.id.price_item2));
        // 10050 payments divided by ten thousand give 1.005, shown to four decimals as 1.0050 with
        // the w suffix.
        assertEquals("1.0050w人付款", StandIn.text(holder.itemView, R.id.accound_num_item));
    }

    @Test
    public void searchOpensTheListAndAnEmptyQueryIsRefused() {
        EditText search = activity.findViewById(R.id.shouye_sou);
        // A query of only spaces counts as empty: it gives a toast and starts nothing.
        enter(activity, search, "  ");
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The surrounding spaces are trimmed before the query goes out as sousuo, with type 1 and
        // an empty leibie.
        enter(activity, search, " 扳手 ");
        Intent intent = started(activity, ShangPinList.class);
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("扳手", intent.getStringExtra("sousuo"));
        assertEquals("", intent.getStringExtra("leibie"));
    }

    @Test
    public void shortcutButtonsOpenTheirScreens() throws Exception {
        int[] buttons = {R.id.new_fuli, R.id.shouye_jifenduihuan, R.id.shouye_xianshimiaosha, R.id.shou_paihang,
                R.id.my_manage, R.id.add_new};
        Class<?>[] screens = {NewRiceActivity.class, JifenDuihuan_Activity.class, XianShiMiaoShaActivity.class,
                PaiHangBangActivity.class, KefuListActivity.class, KefuListActivity.class};
        // The arrays pair by index, so two buttons both open KefuListActivity; started consumes
        // each launch before the next tap.
        for (int i = 0; i < buttons.length; i++) {
            StandIn.tap(activity.findViewById(buttons[i]));
            started(activity, screens[i]);
        }
        StandIn.tap(activity.findViewById(R.id.shouye_dianti));
        Intent elevators = started(activity, DianTiListActivity.class);
        // The default of -1 proves the type extra is really present. The elevator list gets the
        // same extras as search, but with type 0 and an empty query.
        assertEquals(0, elevators.getIntExtra("type", -1));
        assertEquals("", elevators.getStringExtra("sousuo"));
        assertEquals("", elevators.getStringExtra("leibie"));
    }
}
