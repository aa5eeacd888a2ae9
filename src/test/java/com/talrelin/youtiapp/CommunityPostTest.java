/*
 * Opens TieBaActivity for square posts held by the StandInServer. It checks what the post page
 * shows and what its buttons write back to the store: body and banner pictures, comments with
 * nested replies, sending and deleting comments, replies, likes and following the author. open()
 * builds the activity from a post ID with the square type and returns only once the title has
 * shown. comment() and replies() find rows by their text because rows arrive in reply order. Most
 * steps tap a view and then wait for a toast, a count or a store row, so each assertion runs after
 * the async reply.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.CommunitySquareTest.row;
import static com.talrelin.youtiapp.StandIn.tap;
import static com.talrelin.youtiapp.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.adapter.HuiFuAdapter;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The post page (TieBaActivity): body, pictures, comments and replies, like and follow. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostTest {
    private StandInServer server;

    /**
     * Each test gets a fresh server and is signed in. The guest test clears the user afterwards.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    private TieBaActivity open(String id, String title) {
        // The type is always the square's; only the post ID changes from test to test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TieBaActivity.class)
                .putExtra("ID", id).putExtra("type", "guangchang");
        TieBaActivity activity = Robolectric.buildActivity(TieBaActivity.class, intent).setup().get();
        // Returns only after the post's title shows, so callers start from a loaded post.
        StandIn.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tieba_title).equals(title));
        return activity;
    }

    /** The comment row with this text, or null. */
    private View comment(TieBaActivity activity, String data) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Scans every adapter position, laying each row out through row(), and matches on the
        // comment text. Returning null lets callers wait until the row appears.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.pingdata).equals(data)) {
                return row(list, i);
            }
        }
        return null;
    }

    /** The replies under a comment, once the requests sent a second after the post's load (however late it comes) are in. */
    private RecyclerView replies(TieBaActivity activity, String data, int count) {
        // Both the row and its nested reply list are looked up again on every check, and once more
        // on return, rather than keeping a view found earlier.
        StandIn.waitFor(Duration.ofSeconds(1), () -> comment(activity, data) != null
                && ((RecyclerView) comment(activity, data).findViewById(R.id.rv_list)).getAdapter().getItemCount() == count);
        return comment(activity, data).findViewById(R.id.rv_list);
    }

    /**
     * Fills the emoji box and taps pingrun. Whether that sends a comment or a reply depends on
     * what was tapped before.
     */
    private void send(TieBaActivity activity, String data) throws Exception {
        ((EditText) activity.findViewById(R.id.emoji)).setText(data);
        tap(activity.findViewById(R.id.pingrun));
    }

    @Test
    public void showsThePostItsPicturesAndCommentsWithReplies() throws Exception {
        TieBaActivity activity = open("101", "新版电梯安全规范发布");
        View page = activity.getWindow().getDecorView();
        assertEquals("李四", text(page, R.id.tieba_username));
        assertEquals("2025-06-01 09:00:00", text(page, R.id.tieba_cdate));
        assertEquals("#新闻", text(page, R.id.tv_stype));
        // The seeded post has two likes and two comments.
        assertEquals("2", text(page, R.id.tiebadi_zannum));
        assertEquals("2", text(page, R.id.tiebadi_pingnum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_guanzhu).getVisibility());
        // The comment has two replies: the first has no target, and the second names its target
        // with a trailing colon.
        RecyclerView replies = replies(activity, "新规影响大吗", 2);
        assertEquals("影响不大，主要是新装梯。", text(row(replies, 0), R.id.pingdata));
        assertEquals("李四:", text(row(replies, 1), R.id.beihuifurenname));
        // The row of the reply with no target, recycled for 李四's, shows the target again.
        View first = row(replies, 0);
        ((HuiFuAdapter) replies.getAdapter()).bindViewHolder((BaseViewHolder) replies.getChildViewHolder(first), 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.beihuifurenname).getVisibility());
        // Two pictures in the banner; a tap shows the full-size preview, a tap on it closes it.
        Banner banner = activity.findViewById(R.id.banner_item);
        assertEquals(2, banner.getRealCount());
        // The banner's pager only creates its page views after a measure and layout, so the frame
        // around it is sized exactly at 1080 by 600 first.
        View frame = activity.findViewById(R.id.hscrollview);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 600);
        // ViewPager2's first child is its internal RecyclerView, whose children are the page
        // views.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        tap(pages.getChildAt(0));
        // The newest popup is the preview. Its content is an ImageView with the picture, and a
        // click on it must dismiss the popup.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(((ImageView) preview.getContentView()).getDrawable());
        preview.getContentView().performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void guestsSeeThePostAndAreAskedToLogInToComment() throws Exception {
        // Clearing AppUtil.user makes the page load as a guest. The post and its replies still
        // load.
        AppUtil.user = null;
        TieBaActivity activity = open("101", "新版电梯安全规范发布");
        replies(activity, "新规影响大吗", 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_guanzhu).getVisibility());
        send(activity, "路过");
        // Sending is refused with a login toast.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAndDeletesOwnComment() throws Exception {
        TieBaActivity activity = open("103", "曳引机异响怎么排查？");
        // A single space counts as empty and gets the fill-in toast.
        send(activity, " ");
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast());
        send(activity, "先查导靴");
        StandIn.waitFor(() -> "评论已发布！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored comment carries the post ID, the signed-in account as userid and the text.
        assertNotNull(server.store.find("pingruns", "TIEZIID", "103", "userid", "13800000001", "pingdata", "先查导靴"));
        StandIn.waitFor(() -> comment(activity, "先查导靴") != null);
        // Shown once, by the reload: no row built locally above the list.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.pingruns)).getChildCount());
        View mine = comment(activity, "先查导靴");
        // The delete button shows on the account's own comment.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        tap(mine.findViewById(R.id.delete));
        // Post 103 had no other comments, so no pingruns row for its ID means the delete reached
        // the server.
        StandIn.waitFor(() -> server.store.find("pingruns", "TIEZIID", "103") == null);
    }

    @Test
    public void repliesToACommentAndToAReply() throws Exception {
        TieBaActivity activity = open("101", "新版电梯安全规范发布");
        // Tapping a comment's reply button turns the next send into a reply to that comment.
        tap(comment(activity, "新规影响大吗").findViewById(R.id.hui_fu_item));
        send(activity, "同问");
        StandIn.waitFor(() -> "回复已发布！".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is stored in repingruns with the comment's author as USERID and BUSERID and
        // the sender as HUSERID. It must not also appear in pingruns.
        assertNotNull(server.store.find("repingruns", "TIEZIID", "101", "USERID", "13800000004",
                "HUSERID", "13800000001", "BUSERID", "13800000004", "DATA", "同问"));
        assertNull(server.store.find("pingruns", "pingdata", "同问"));
        // A tap on 李四's reply (PingLunAdapter's bus event) aims the next one at 李四.
        tap(row(replies(activity, "新规影响大吗", 3), 0));
        send(activity, "好的");
        StandIn.waitFor(() -> server.store.find("repingruns", "DATA", "好的") != null);
        // BUSERID now names the tapped reply's author instead of the comment's author.
        assertEquals("13800000002", server.store.find("repingruns", "DATA", "好的").getString("BUSERID"));
        // Back in the box, a plain comment is the signed-in user's, not the post author's.
        tap(activity.findViewById(R.id.emoji));
        send(activity, "我也想问");
        StandIn.waitFor(() -> server.store.find("pingruns", "pingdata", "我也想问") != null);
        assertEquals("13800000001", server.store.find("pingruns", "pingdata", "我也想问").getString("userid"));
    }

    @Test
    public void likesAndFollowsTheAuthor() throws Exception {
        TieBaActivity activity = open("108", "电梯广告太吵了");
        View page = activity.getWindow().getDecorView();
        // Post 108 starts with no likes, so one tap shows 1 and adds a zans row for this account.
        tap(activity.findViewById(R.id.tiebadi_but));
        StandIn.waitFor(() -> text(page, R.id.tiebadi_zannum).equals("1"));
        assertNotNull(server.store.find("zans", "TIEZIID", "108", "USERID", "13800000001"));
        tap(activity.findViewById(R.id.tv_guanzhu));
        // Following changes the label and adds a follows row from this account to the author.
        StandIn.waitFor(() -> text(page, R.id.tv_guanzhu).equals("已关注"));
        assertNotNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000003"));
    }
}
