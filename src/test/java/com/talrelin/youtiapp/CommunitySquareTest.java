/*
 * Tests the circle tab's square page (GuangChangFragment) under Robolectric against the
 * StandInServer: topic tabs, paging ten posts at a time, refresh, deleting one's own posts, row
 * taps and shortcut tiles, likes and follows, and the guest prompts. It also holds static helpers
 * the other community tests import. circlePage digs a page fragment out of QuanZiFragment, row
 * lays a RecyclerView out tall enough that each row has a view holder, and rowTitled and titles
 * read rows by post title. setUp does not log in: tests that need an account go through
 * openSquare, and the guest test skips it.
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
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.adapter.GuangChangAdapter;
import com.talrelin.youtiapp.bean.GuangChangBean;
import com.talrelin.youtiapp.fragment.GuangChangFragment;
import com.talrelin.youtiapp.fragment.QuanZiFragment;
import com.talrelin.youtiapp.view.AnzhuangActivity;
import com.talrelin.youtiapp.view.GuZhuXian_Activity;
import com.talrelin.youtiapp.view.GuangChangfabuActivity;
import com.talrelin.youtiapp.view.MyFriendActivity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;
import com.talrelin.youtiapp.view.WeiBaoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/** The 圈子 tab's square (广场): topic tabs, paging, rows, shortcut tiles. Shared helpers live here. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySquareTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // No login here, unlike the other community tests; openSquare logs in when a test needs an
        // account.
        server = StandIn.start();
    }

    /** MainActivity with the 圈子 tab open; returns its page of the given class (广场 or 我的). */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F circlePage(MainActivity activity, Class<F> page) {
        activity.findViewById(R.id.main_quanzi).performClick();
        StandIn.waitFor(() -> true);
        // The page sits two levels down. The activity's manager holds QuanZiFragment, whose child
        // manager holds the pages, and the first child of the requested class is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuanZiFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return (F) child;
                    }
                }
            }
        }
        // If no such page exists, the calling test fails at this point.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Lays the list out in full and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // Exact width with unspecified height makes the list measure its whole content. The layout
        // height is at least 30000, so every row is laid out and findViewHolderForAdapterPosition
        // finds a holder even for rows that would be off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 30000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The laid-out row whose post title is the given one (rows arrive in reply order). */
    static View rowTitled(RecyclerView list, String title) {
        // Lays the list out again for each position. A title that is not there fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (StandIn.text(row(list, i), R.id.tiezi_title).equals(title)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static Set<String> titles(RecyclerView list) {
        // A set drops duplicate titles, so callers compare membership, not how many rows there
        // are.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(StandIn.text(row(list, i), R.id.tiezi_title));
        }
        return titles;
    }

    private RecyclerView list(GuangChangFragment square, int id) {
        return square.getView().findViewById(id);
    }

    /** Pulls up for the next page and waits until its loading dialog has closed. */
    private void loadMore(GuangChangFragment square) {
        ((SmartRefreshLayout) square.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        // autoLoadMore starts its load after an animation, hence the two seconds of looper idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waiting for the loading dialog to close works even when a pull adds no rows, which a
        // row-count wait could not show.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private GuangChangFragment openSquare() {
        // Logs in before MainActivity is built, so the square loads as this account.
        StandIn.login("13800000001");
        return circlePage(Robolectric.buildActivity(MainActivity.class).setup().get(), GuangChangFragment.class);
    }

    @Test
    public void topicTabsListTheirPostsNewestFirst() {
        GuangChangFragment square = openSquare();
        RecyclerView all = list(square, R.id.all_rcy1);
        // Twelve square posts are in the store, and the first page shows the ten newest.
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        // 全部 shows the ten newest of the twelve square posts: not the two oldest.
        assertTrue(!titles(all).contains("新版电梯安全规范发布") && !titles(all).contains("困梯时请保持冷静"));
        // After a load-more on 全部, 新闻 starts at its first page.
        loadMore(square);
        // Load-more brings in the other two.
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 12);
        square.getView().findViewById(R.id.rl_xinwen).performClick();
        RecyclerView news = list(square, R.id.all_rcy2);
        // The news tab fills its own list, all_rcy2, from page one with three posts. Carrying over
        // the page number from the previous tab would have fetched an empty page.
        StandIn.waitFor(() -> news.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("电梯物联网平台上线", "本市加装电梯补贴提高", "新版电梯安全规范发布")), titles(news));
        View three = rowTitled(news, "电梯物联网平台上线");
        assertEquals("#新闻", StandIn.text(three, R.id.tv_stype));
        // That post's three pictures fill its nested image list.
        assertEquals(3, ((RecyclerView) three.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        square.getView().findViewById(R.id.rl_tucao).performClick();
        RecyclerView rants = list(square, R.id.all_rcy5);
        StandIn.waitFor(() -> rants.getAdapter().getItemCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList("物业维保太敷衍", "电梯广告太吵了", "等电梯等了五分钟")), titles(rants));
        // A tab with no posts lets go of its loading dialog.
        server.store.remove("tiezis", "TYPE", "guangchang", "STYPE", "anquan");
        square.getView().findViewById(R.id.rl_anquan).performClick();
        // An empty reply adds no rows to wait for, so the test waits for the dialog to close
        // instead.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(square, R.id.all_rcy3).getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAddsTheNextTenAndRefreshStartsOver() throws Exception {
        JSONArray posts = server.store.list("tiezis");
        // Thirteen more square posts make twenty-five, which load as pages of 10, 10 and 5.
        for (int i = 0; i < 13; i++) {
            posts.put(new JSONObject().put("ID", "9" + i).put("TYPE", "guangchang").put("STYPE", "wenda")
                    .put("Manageid", "13800000002").put("title", "旧帖" + i).put("data", "内容").put("pic", new JSONArray())
                    .put("CDATE", "2025/01/0" + (1 + i % 9) + "=08:00:0" + i % 10));
        }
        GuangChangFragment square = openSquare();
        RecyclerView all = list(square, R.id.all_rcy1);
        SmartRefreshLayout refresh = square.getView().findViewById(R.id.refreshLayout);
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        // Each autoLoadMore needs the two-second looper idle before its load goes out.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 20);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 25);
        // Past the end a pull loads nothing, and neither does the next one.
        loadMore(square);
        loadMore(square);
        // Still 25 after two pulls past the end.
        assertEquals(25, all.getAdapter().getItemCount());
        // Refresh starts again from page one: back to ten rows.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        // Deleting an own post on page 2 reloads from page 1, without it.
        loadMore(square);
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 20);
        // This post belongs to the signed-in account, so tv_jubao offers delete. The confirm
        // button's id comes from the DialogX library's R and is found on the decor view.
        StandIn.tap(rowTitled(all, "困梯时请保持冷静").findViewById(R.id.tv_jubao));
        View decor = square.getActivity().getWindow().getDecorView();
        StandIn.waitFor(() -> decor.findViewById(com.kongzue.dialogx.R.id.btn_selectPositive) != null);
        decor.findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
        // Twenty-four posts remain, and the reload from page one shows ten of them, without the
        // deleted one.
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10 && !titles(all).contains("困梯时请保持冷静"));
        // A refresh whose list request fails leaves no rows on screen.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetControl.port = closed.getLocalPort();
        }
        refresh.autoRefresh();
        // Checks the list's child views rather than the adapter count, because the rows on screen
        // are what must be cleared.
        StandIn.waitFor(Duration.ofMillis(100), () -> all.getChildCount() == 0);
    }

    @Test
    public void rowsAndTilesOpenTheirScreens() throws Exception {
        GuangChangFragment square = openSquare();
        RecyclerView all = list(square, R.id.all_rcy1);
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        Activity activity = square.getActivity();
        // A row tap opens TieBaActivity with the row's TieZiId. Adapter item 0 is compared because
        // the order follows the reply.
        StandIn.tap(row(all, 0));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(TieBaActivity.class.getName(), post.getComponent().getClassName());
        GuangChangBean.ResponselistDTO first = ((GuangChangAdapter) all.getAdapter()).getItem(0);
        assertEquals(first.TieZiId, post.getStringExtra("ID"));
        // The head logo opens UserActivity with the author's ID and name.
        StandIn.tap(row(all, 0).findViewById(R.id.headlogod));
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(first.Manageid, user.getStringExtra("ID"));
        assertEquals(first.Managename, user.getStringExtra("NAME"));
        assertEquals("guangchang", post.getStringExtra("type"));
        // Tiles and the screens they open are matched by index. getNextStartedActivity consumes
        // each intent, so every check sees only its own tap.
        int[] tiles = {R.id.guangchang_tiyou, R.id.guangchang_guzhuxian, R.id.guangchang_weibao, R.id.guangchang_anzhuang, R.id.quan_fabu};
        Class<?>[] opened = {MyFriendActivity.class, GuZhuXian_Activity.class, WeiBaoActivity.class, AnzhuangActivity.class, GuangChangfabuActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            StandIn.tap(square.getView().findViewById(tiles[i]));
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rowsLikeAndFollowTheAuthor() throws Exception {
        GuangChangFragment square = openSquare();
        RecyclerView all = list(square, R.id.all_rcy1);
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        // 108 by 王五, whom 张三 does not follow yet, liked by nobody.
        View wang = rowTitled(all, "电梯广告太吵了");
        StandIn.tap(wang.findViewById(R.id.ll_dz));
        // The like count goes to 1 and a zans row is added for this account.
        StandIn.waitFor(() -> StandIn.text(wang, R.id.tiedi_zannum).equals("1"));
        assertNotNull(server.store.find("zans", "TIEZIID", "108", "USERID", "13800000001"));
        StandIn.tap(wang.findViewById(R.id.ll_dz));
        // A second tap undoes the like: the count is back at 0 and the zans row is gone.
        StandIn.waitFor(() -> StandIn.text(wang, R.id.tiedi_zannum).equals("0"));
        assertNull(server.store.find("zans", "TIEZIID", "108", "USERID", "13800000001"));
        StandIn.tap(wang.findViewById(R.id.lijiguanzhu));
        StandIn.waitFor(() -> StandIn.text(wang, R.id.lijiguanzhu).equals("已关注"));
        assertNotNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000003"));
        // The row, reused for another author's post, shows 关注 again.
        ((GuangChangAdapter) all.getAdapter()).bindViewHolder((BaseViewHolder) all.getChildViewHolder(wang),
                all.getChildAdapterPosition(rowTitled(all, "物业维保太敷衍")));
        assertEquals("关注", StandIn.text(wang, R.id.lijiguanzhu));
    }

    @Test
    public void circleTabMadeAgainKeepsItsTwoPages() {
        // No login here; this test is about the tab's pages, not an account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment circle = circlePage(main, GuangChangFragment.class).getParentFragment();
        // Detaching and reattaching rebuilds the circle fragment's view and its ViewPager.
        // commitNow finishes each step before the next one runs.
        main.getSupportFragmentManager().beginTransaction().detach(circle).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(circle).commitNow();
        // The rebuilt pager must still hold both pages.
        assertEquals(2, ((ViewPager) circle.getView().findViewById(R.id.vp2)).getAdapter().getCount());
        // The square's replies close its loading dialog here, not after the next test has started.
        StandIn.repliesRun();
    }

    @Test
    public void guestsAreAskedToLogIn() throws Exception {
        // Nobody is signed in, so the square loads as a guest.
        GuangChangFragment square = circlePage(Robolectric.buildActivity(MainActivity.class).setup().get(), GuangChangFragment.class);
        RecyclerView all = list(square, R.id.all_rcy1);
        StandIn.waitFor(() -> all.getAdapter().getItemCount() == 10);
        StandIn.tap(row(all, 0));
        // A row tap shows the login toast instead of opening the post.
        assertEquals("请登录后，再查看！", ShadowToast.getTextOfLatestToast());
        StandIn.tap(square.getView().findViewById(R.id.quan_fabu));
        assertEquals("请登录后，再发布！", ShadowToast.getTextOfLatestToast());
        // No intent was consumed earlier in this test, so null means neither tap started an
        // activity.
        assertTrue(shadowOf(square.getActivity()).getNextStartedActivity() == null);
    }
}
