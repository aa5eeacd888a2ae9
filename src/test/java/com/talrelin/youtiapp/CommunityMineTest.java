/*
 * Drives the signed-in account's own circle page (FaBuFragment), another account's profile
 * (UserActivity) and the follow and fan lists (Friend_Activity) under Robolectric, checking both
 * the views and the StandInServer's store. setUp starts the server and logs in as the same account
 * before every test, and mine() and friends() depend on that login because they wait for this
 * account's counts. Both helpers build MainActivity, switch to the circle tab through
 * CommunitySquareTest.circlePage, and return only once the async replies have filled the page.
 * Where a test must show that nothing more arrives, it waits for a one-second clock deadline and
 * then asserts that a count has not changed. Two tests read FaBuFragment's private page counter by
 * reflection to follow its paging.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.CommunitySquareTest.circlePage;
import static com.talrelin.youtiapp.CommunitySquareTest.row;
import static com.talrelin.youtiapp.CommunitySquareTest.titles;
import static com.talrelin.youtiapp.StandIn.tap;
import static com.talrelin.youtiapp.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.fragment.FaBuFragment;
import com.talrelin.youtiapp.view.Friend_Activity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import standin.StandInServer;

/** 我的 (FaBuFragment), another user's page (UserActivity) and follows/fans (Friend_Activity). */
@RunWith(RobolectricTestRunner.class)
public class CommunityMineTest {
    /**
     * Replaced in every setUp. Tests seed rows into server.store before opening a page, and read
     * it afterwards to check what the app wrote.
     */
    private StandInServer server;

    /**
     * The order matters: the server must exist before login, and the page helpers expect that
     * login because they wait for this account's follow and fan counts.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    /** 我的 once its name, counts and three square posts are in. */
    private View mine() {
        // circlePage taps the circle tab and picks FaBuFragment out of QuanZiFragment's child
        // fragments. It throws AssertionError if the page is not found.
        FaBuFragment page = circlePage(Robolectric.buildActivity(MainActivity.class).setup().get(), FaBuFragment.class);
        View view = page.getView();
        RecyclerView posts = view.findViewById(R.id.all_rcy1);
        // Returns only when all three loads are in: follow count 3, fan count 4 and three rows in
        // all_rcy1. Each comes from its own reply, so checking any of them earlier would race
        // those replies.
        StandIn.waitFor(() -> text(view, R.id.guanzhunum).equals("3") && text(view, R.id.fensinum).equals("4")
                && posts.getAdapter().getItemCount() == 3);
        return view;
    }

    /** Friend_Activity as 我的's follow or fan count opens it. */
    private Friend_Activity friends(int count) throws Exception {
        // count is a view id, either guanzhu_v (follows) or fensi_v (fans), and the tapped view
        // picks which list opens.
        View view = mine();
        tap(view.findViewById(count));
        // Under Robolectric the tap only records the start intent. The activity is therefore built
        // by hand from that same intent, which keeps extras such as the data array read in the
        // fans test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails here if the tapped count opened some other screen.
        assertEquals(Friend_Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Friend_Activity.class, intent).setup().get();
    }

    @Test
    public void mineShowsMeMyPostsAndMyComments() throws Exception {
        View view = mine();
        assertEquals("张三", text(view, R.id.quan_nicheng));
        // Lets the user record's head logo finish loading before the comments tab is tapped.
        StandIn.waitFor(() -> AppUtil.user.getHeadlogo() != null);
        // The comments tab shows all_rcy2, which fills from its own request; the seeded store
        // holds two comments by this account.
        tap(view.findViewById(R.id.quan_mypingrun));
        RecyclerView comments = view.findViewById(R.id.all_rcy2);
        StandIn.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals("张三", text(row(comments, 0), R.id.username));
        // The text re-decoded from its GBK reading; the posts are the square ones only.
        assertEquals("规范很细", text(row(comments, 0), R.id.pingdata));
        // Compared as a set because rows arrive in reply order, not in a fixed one.
        assertEquals(new HashSet<>(Arrays.asList("困梯时请保持冷静", "年检需要准备哪些材料？", "电梯物联网平台上线")),
                titles(view.findViewById(R.id.all_rcy1)));
        // Load-more past my last comment shows that last page again.
        assertTrue(((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).autoLoadMore());
        // autoLoadMore starts its load after an animation. Idling the main looper for two seconds
        // of looper time lets that load run and send its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This waits on a clock deadline, not on a condition, because the claim is that the count
        // stays put. One second gives a late reply time to show up.
        long settled = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        // Still two rows, so the repeated last page added no duplicates.
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    /** FaBuFragment's page of my posts: a pull raises it, and a reply past the end pulls it back. */
    private static int myPostsPage(FaBuFragment fragment) {
        try {
            // page is private, so it is read by reflection each time waitFor checks its condition.
            Field page = FaBuFragment.class.getDeclaredField("page");
            page.setAccessible(true);
            return page.getInt(fragment);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an unchecked exception, so the waiting test fails
            // instead of comparing a made-up page number.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void loadMoreAddsMyNextPostsAndNothingPastTheEnd() throws Exception {
        // Nine more posts by this account, IDs 900 to 908, join its three for twelve in all: ten
        // on the first page and two on the second.
        for (int i = 0; i < 9; i++) {
            server.store.list("tiezis").put(new JSONObject().put("ID", "90" + i).put("TYPE", "guangchang").put("STYPE", "tucao")
                    .put("Manageid", "13800000001").put("title", "帖子" + i).put("data", "内容").put("pic", new JSONArray())
                    .put("CDATE", "2026/01/0" + (i + 1) + "=09:00:00"));
        }
        FaBuFragment page = circlePage(Robolectric.buildActivity(MainActivity.class).setup().get(), FaBuFragment.class);
        RecyclerView posts = page.getView().findViewById(R.id.all_rcy1);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        // The first page holds ten of the twelve.
        StandIn.waitFor(() -> posts.getAdapter().getItemCount() == 10);
        // Three pulls: the first fetches page 2 and the next two go past the end. After each pull
        // the counter must read 2 again and at least twelve rows must show.
        for (int pull = 0; pull < 3; pull++) {
            assertTrue(refresh.autoLoadMore());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Each pull's reply is in before the next: page 2's rows, or past the end the page pulled back to 2.
            StandIn.waitFor(() -> posts.getAdapter().getItemCount() >= 12 && myPostsPage(page) == 2);
        }
        // Past the end nothing comes back: a second's wait for any late rows.
        long settled = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        // Exactly twelve, so the pulls past the end added no rows.
        assertEquals(12, posts.getAdapter().getItemCount());
        // Deleting a post reloads the list from its first page.
        String title = text(row(posts, 0), R.id.tiezi_title);
        // On one's own post tv_jubao deletes, after a confirm dialog. That dialog's button is
        // looked up from the window root, not from the fragment's view.
        tap(row(posts, 0).findViewById(R.id.tv_jubao));
        View root = page.getView().getRootView();
        StandIn.waitFor(() -> root.findViewById(R.id.btn_selectPositive) != null);
        root.findViewById(R.id.btn_selectPositive).performClick();
        // One second for the delete and the reload that follows it.
        long deleted = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > deleted);
        // Twelve minus the deleted one leaves eleven. Reloading from page one shows ten of them,
        // not the eleven the list would hold if it had only dropped a row.
        assertEquals(10, posts.getAdapter().getItemCount());
        assertFalse(titles(posts).contains(title));
    }

    @Test
    public void deletesOwnPost() throws Exception {
        // mine() has already waited for the three posts, so row 0 exists.
        View view = mine();
        RecyclerView posts = view.findViewById(R.id.all_rcy1);
        View first = row(posts, 0);
        String title = text(first, R.id.tiezi_title);
        tap(first.findViewById(R.id.tv_jubao));
        StandIn.waitFor(() -> view.getRootView().findViewById(R.id.btn_selectPositive) != null);
        view.getRootView().findViewById(R.id.btn_selectPositive).performClick();
        // Three posts minus the deleted one leaves two rows.
        StandIn.waitFor(() -> posts.getAdapter().getItemCount() == 2);
        // Checked on the server side too: no post with that title is left in the store.
        assertNull(server.store.find("tiezis", "title", title));
    }

    @Test
    public void userPageShowsCountsPostsAndComments() throws Exception {
        // UserActivity takes the profile's ID and NAME as extras, here for a different account
        // than the one signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("ID", "13800000002").putExtra("NAME", "李四");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        View page = activity.getWindow().getDecorView();
        // Post rows are added straight into this LinearLayout rather than an adapter, so its child
        // count is the row count.
        LinearLayout list = activity.findViewById(R.id.quan_my_view);
        // Loaded state: follow count 1, fan count 2 and three post rows.
        StandIn.waitFor(() -> text(page, R.id.guanzhunum).equals("1") && text(page, R.id.fensinum).equals("2")
                && list.getChildCount() == 3);
        assertEquals("李四", text(page, R.id.quan_nicheng));
        // Tabs tapped before their replies: only the last one's rows show, once.
        activity.findViewById(R.id.quan_mypingrun).performClick();
        activity.findViewById(R.id.quan_myfabu).performClick();
        activity.findViewById(R.id.quan_myfabu).performClick();
        // One second so that any reply to the comments tab tap could land and change the count.
        long settled = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        // Exactly the three posts: the comments reply and the repeated tap added no rows.
        assertEquals(3, list.getChildCount());
        activity.findViewById(R.id.quan_mypingrun).performClick();
        // The comments tab now replaces the posts with its two rows.
        StandIn.waitFor(() -> list.getChildCount() == 2);
        // Newest first, the text re-decoded from its GBK reading.
        assertEquals("赞同", text(list.getChildAt(0), R.id.pingdata));
        assertEquals("2025-06-02", text(list.getChildAt(0), R.id.pingdate));
        assertEquals("清单实用", text(list.getChildAt(1), R.id.pingdata));
        // A comment row opens its post in TieBaActivity, passing the post's ID and type. That type
        // differs from the square's.
        list.getChildAt(1).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(TieBaActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("301", post.getStringExtra("ID"));
        assertEquals("weibao", post.getStringExtra("type"));
    }

    @Test
    public void followsAreGroupedByInitialAndCanBeDropped() throws Exception {
        // A Latin name files under its letter, whatever its case.
        server.store.find("users", "phone", "13800000005").put("NAME", "chen");
        Friend_Activity activity = friends(R.id.guanzhu_v);
        assertEquals("我的关注", text(activity.getWindow().getDecorView(), R.id.title));
        // Every initial has its own container (viewdata_a to viewdata_z) and header (biaozhia to
        // biaozhiz). A header stays GONE when no name falls under it.
        ViewGroup z = activity.findViewById(R.id.viewdata_z);
        assertEquals("赵六", text(z.getChildAt(0), R.id.friend_name));
        assertEquals("chen", text(((ViewGroup) activity.findViewById(R.id.viewdata_c)).getChildAt(0), R.id.friend_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.biaozhil).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.biaozhia).getVisibility());
        // The side index scrolls the list to the letter's header.
        ScrollView scroll = activity.findViewById(R.id.friend_scr);
        // The scroll view gets an exact 1000 by 50 size. Being far shorter than its content, it
        // can actually scroll, so scrollY can reach a header's top.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1000, 50);
        ViewGroup index = activity.findViewById(R.id.friend_daohang);
        // Index children count from A at 0, so 25 is Z and 11 is L. Each click must leave scrollY
        // at that letter header's top.
        index.getChildAt(25).performClick();
        assertEquals(activity.findViewById(R.id.biaozhiz).getTop(), scroll.getScrollY());
        index.getChildAt(11).performClick();
        assertEquals(activity.findViewById(R.id.biaozhil).getTop(), scroll.getScrollY());
        // Unfollowing removes the row from its letter group and the follow record from the store.
        tap(z.getChildAt(0).findViewById(R.id.friend_no));
        StandIn.waitFor(() -> z.getChildCount() == 0);
        assertNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000004"));
    }

    @Test
    public void fansFollowedBackShowSoAndOthersCanBeFollowed() throws Exception {
        Friend_Activity activity = friends(R.id.fensi_v);
        ViewGroup l = activity.findViewById(R.id.viewdata_l);
        ViewGroup w = activity.findViewById(R.id.viewdata_w);
        // A fan this account already follows back shows the followed label on its button.
        assertEquals("已关注", text(l.getChildAt(0), R.id.friend_yes));
        assertEquals("安然", text(((ViewGroup) activity.findViewById(R.id.viewdata_a)).getChildAt(0), R.id.friend_name1));
        assertEquals("王五", text(w.getChildAt(0), R.id.friend_name1));
        // A second tap before the answers: both succeed, and the row goes once.
        View follow = w.getChildAt(0).findViewById(R.id.friend_yes);
        // Two taps in a row, with no wait between them.
        tap(follow);
        tap(follow);
        long settled = System.currentTimeMillis() + 1000;
        // Waits for the row to go and for a full second to pass, so the second tap's reply has
        // also arrived before the asserts.
        StandIn.waitFor(() -> w.getChildCount() == 0 && System.currentTimeMillis() > settled);
        assertNotNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000003"));
        // The fan array passed in the intent's data extra still has four entries. Following back
        // changes the rows on screen, not that array.
        assertEquals(4, new JSONArray(activity.getIntent().getStringExtra("data")).length());
    }
}
