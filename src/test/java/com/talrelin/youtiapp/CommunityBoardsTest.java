/*
 * Covers publishing posts and the 安装 and 维保 boards against the server from StandIn, with user
 * 13800000001 logged in unless a test changes it. publish fills and sends the publish screen,
 * feeding gallery picks through Robolectric's content resolver and activity results. Tests then
 * read the stored post and the lists that show it. Board tests click like, follow, avatar and row
 * on one post view, then check the store record or the intent started. startedBy consumes the next
 * started intent, so each call must follow the click it checks.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.CommunitySquareTest.circlePage;
import static com.talrelin.youtiapp.StandIn.text;
import static com.talrelin.youtiapp.CommunitySquareTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.fragment.FaBuFragment;
import com.talrelin.youtiapp.fragment.GuangChangFragment;
import com.talrelin.youtiapp.view.AnzhuangActivity;
import com.talrelin.youtiapp.view.GuangChangfabuActivity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;
import com.talrelin.youtiapp.view.WeiBaoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import standin.StandInServer;
import standin.Store;

/** Publishing (GuangChangfabuActivity) and the 安装 and 维保 boards. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBoardsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Logged in for every test; single tests switch to another user or clear it.
        StandIn.login("13800000001");
    }

    /**
     * Fills the publish screen opened with this intent (category 问答; a red and a blue gallery picture, the red
     * one removed again with its close button) and sends it.
     */
    private GuangChangfabuActivity publish(Intent intent, String title) throws Exception {
        GuangChangfabuActivity activity = Robolectric.buildActivity(GuangChangfabuActivity.class, intent).setup().get();
        // This category is stored as STYPE wenda.
        activity.findViewById(R.id.type_anquan).performClick();
        ((EditText) activity.findViewById(R.id.fabutitle)).setText(title);
        ((EditText) activity.findViewById(R.id.fabuzhengwen)).setText("三楼按钮按下没反应");
        ViewGroup tiles = activity.findViewById(R.id.tupianku);
        for (String color : new String[] {"#FF0000", "#0000FF"}) {
            // Each pick starts an activity; its result is answered below with the picture's URI.
            activity.findViewById(R.id.xuantu).performClick();
            Uri picture = Uri.parse("content://media/external/images/media/" + color.substring(1));
            // The URI is backed by a PNG decoded from Store.image(color), so the screen can read
            // it when the result arrives.
            shadowOf(activity.getContentResolver()).registerInputStream(picture,
                    new ByteArrayInputStream(Base64.getDecoder().decode(Store.image(color))));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        }
        // Closing the first tile drops the red picture and leaves only the blue one to send.
        tiles.getChildAt(0).findViewById(R.id.imgclose).performClick();
        assertEquals(1, tiles.getChildCount());
        activity.findViewById(R.id.imgbut).performClick();
        return activity;
    }

    /**
     * Consumes the next started intent, so each call matches only the click just before it.
     */
    private Intent startedBy(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void publishedPostShowsInTheSquareAndInMine() throws Exception {
        // The type extra becomes the post's TYPE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuangChangfabuActivity.class).putExtra("type", "guangchang");
        GuangChangfabuActivity activity = publish(intent, "电梯按钮失灵");
        StandIn.waitFor(activity::isFinishing);
        assertEquals("帖子已发布！", ShadowToast.getTextOfLatestToast());
        JSONObject post = server.store.find("tiezis", "title", "电梯按钮失灵");
        assertEquals("guangchang", post.getString("TYPE"));
        assertEquals("wenda", post.getString("STYPE"));
        assertEquals(1, post.getJSONArray("pic").length());
        byte[] png = Base64.getDecoder().decode(post.getJSONArray("pic").getString(0));
        // The one stored picture decodes to blue, showing the closed red tile was not sent.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView square = circlePage(main, GuangChangFragment.class).getView().findViewById(R.id.all_rcy1);
        RecyclerView mine = circlePage(main, FaBuFragment.class).getView().findViewById(R.id.all_rcy1);
        // 10 posts in the square and 4 in the user's own list, each including the new post.
        StandIn.waitFor(() -> square.getAdapter().getItemCount() == 10 && mine.getAdapter().getItemCount() == 4);
        assertTrue(titles(square).contains("电梯按钮失灵"));
        assertTrue(titles(mine).contains("电梯按钮失灵"));
    }

    @Test
    public void usersWithoutRealNameCannotPublish() throws Exception {
        StandIn.login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuangChangfabuActivity.class).putExtra("type", "guangchang");
        Robolectric.buildActivity(GuangChangfabuActivity.class, intent).setup().get().findViewById(R.id.imgbut).performClick();
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        // Still only this user's seeded post: the refused publish stored nothing.
        assertEquals(1, server.store.findAll("tiezis", "Manageid", "13800000003").size());
    }

    @Test
    public void installBoardListsLikesFollowsOpensAndPublishes() throws Exception {
        AnzhuangActivity board = Robolectric.buildActivity(AnzhuangActivity.class).setup().get();
        ViewGroup rows = board.findViewById(R.id.anzhuang_viewdata);
        StandIn.waitFor(() -> rows.getChildCount() == 2 && text(rows.getChildAt(1), R.id.tiezi_title).equals("别墅电梯安装记录"));
        assertEquals("加装电梯井道施工", text(rows.getChildAt(0), R.id.tiezi_title));
        // The first row's follow button is hidden.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.lijiguanzhu).getVisibility());
        View an = rows.getChildAt(1);
        assertEquals("安然", text(an, R.id.managename));
        // One picture in the second post's gallery.
        assertEquals(1, ((ViewGroup) an.findViewById(R.id.tiezi_tuji)).getChildCount());
        an.findViewById(R.id.tiedi_but).performClick();
        StandIn.waitFor(() -> text(an, R.id.tiedi_zannum).equals("0"));
        // After the click the count reads 0 and no zans record for post 201 exists.
        assertNull(server.store.find("zans", "TIEZIID", "201"));
        an.findViewById(R.id.lijiguanzhu).performClick();
        StandIn.waitFor(() -> "已关注！".equals(ShadowToast.getTextOfLatestToast()));
        // Following writes a follows record from the logged-in user to the author.
        assertNotNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000006"));
        an.findViewById(R.id.headlogod).performClick();
        assertEquals("13800000006", startedBy(board, UserActivity.class).getStringExtra("ID"));
        an.performClick();
        // Opening a post passes the board's type on to TieBaActivity.
        assertEquals("anzhuang", startedBy(board, TieBaActivity.class).getStringExtra("type"));
        // 发布 opens the publish screen for this board; the post lands here once it returns.
        board.findViewById(R.id.anzhuang_fabu).performClick();
        Intent fabu = shadowOf(board).getNextStartedActivity();
        publish(fabu, "导轨垂直度复测");
        // The post is stored with this board's TYPE.
        StandIn.waitFor(() -> server.store.find("tiezis", "title", "导轨垂直度复测") != null);
        assertEquals("anzhuang", server.store.find("tiezis", "title", "导轨垂直度复测").getString("TYPE"));
        // Even a canceled result makes the board reload, and it now shows the new post first.
        shadowOf(board).receiveResult(fabu, Activity.RESULT_CANCELED, null);
        StandIn.waitFor(() -> rows.getChildCount() == 3 && text(rows.getChildAt(0), R.id.tiezi_title).equals("导轨垂直度复测"));
    }

    @Test
    public void guestsAreAskedToLogInToFollowOnTheBoards() {
        // With no user the boards still load, but following asks for login.
        AppUtil.user = null;
        Activity[] boards = {Robolectric.buildActivity(AnzhuangActivity.class).setup().get(), Robolectric.buildActivity(WeiBaoActivity.class).setup().get()};
        int[] lists = {R.id.anzhuang_viewdata, R.id.weibao_viewdata};
        for (int i = 0; i < boards.length; i++) {
            ViewGroup rows = boards[i].findViewById(lists[i]);
            // Waiting for the second title makes sure the rows are filled before the click.
            StandIn.waitFor(() -> rows.getChildCount() == 2 && !text(rows.getChildAt(1), R.id.tiezi_title).isEmpty());
            rows.getChildAt(1).findViewById(R.id.lijiguanzhu).performClick();
            assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void maintenanceBoardListsLikesFollowsAndOpens() throws Exception {
        WeiBaoActivity board = Robolectric.buildActivity(WeiBaoActivity.class).setup().get();
        ViewGroup rows = board.findViewById(R.id.weibao_viewdata);
        StandIn.waitFor(() -> rows.getChildCount() == 2 && text(rows.getChildAt(1), R.id.tiezi_title).equals("月度保养清单分享"));
        assertEquals("更换钢丝绳", text(rows.getChildAt(0), R.id.tiezi_title));
        View zhao = rows.getChildAt(1);
        assertEquals("1", text(zhao, R.id.tiedi_pingnum));
        zhao.findViewById(R.id.tiedi_but).performClick();
        // The like raises the count to 2 and stores a zans record for this user.
        StandIn.waitFor(() -> text(zhao, R.id.tiedi_zannum).equals("2"));
        assertNotNull(server.store.find("zans", "TIEZIID", "301", "USERID", "13800000001"));
        // Any seeded follow is removed first, so the assertion below proves the click wrote a new
        // one.
        server.store.remove("follows", "MYID", "13800000001", "USERID", "13800000004");
        zhao.findViewById(R.id.lijiguanzhu).performClick();
        StandIn.waitFor(() -> "已关注！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000004"));
        zhao.findViewById(R.id.headlogod).performClick();
        // The avatar passes the author's name.
        assertEquals("赵六", startedBy(board, UserActivity.class).getStringExtra("NAME"));
        zhao.performClick();
        assertEquals("301", startedBy(board, TieBaActivity.class).getStringExtra("ID"));
        board.findViewById(R.id.weibao_fabu).performClick();
        // Publishing from this board opens the publish screen with type weibao.
        assertEquals("weibao", startedBy(board, GuangChangfabuActivity.class).getStringExtra("type"));
    }
}
