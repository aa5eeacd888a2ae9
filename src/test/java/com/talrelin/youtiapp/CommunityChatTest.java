/*
 * Checks the friends screen and the chat screen, with user 13800000001 logged in. Friends are
 * filed under letter sections, and a second view lists recent chats with their unread counts. A
 * click on either kind of row must start LiantianActivity with the friend's ID and name. The chat
 * test reads the history and sends a message. It then adds incoming messages to the store and
 * advances the main looper so that the chat's poll picks them up.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.talrelin.youtiapp.view.LiantianActivity;
import com.talrelin.youtiapp.view.MyFriendActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.StandInServer;

/** Friends (MyFriendActivity: contacts and recent chats) and the chat itself (LiantianActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommunityChatTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001");
    }

    /**
     * Reads the intent this click started; any earlier started intent must already be consumed.
     */
    private void assertOpensChatWith(MyFriendActivity activity, View row, String id, String name) {
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiantianActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getStringExtra("ID"));
        assertEquals(name, chat.getStringExtra("title"));
    }

    @Test
    public void contactsAreFriendsFromAToZAndCanBeUnfollowed() throws Exception {
        // A name that starts with a digit is filed last, under Z.
        server.store.find("users", "phone", "13800000004").put("NAME", "6号");
        MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        ViewGroup l = activity.findViewById(R.id.viewdata_l);
        ViewGroup z = activity.findViewById(R.id.viewdata_z);
        // Only 李四, under L, and the renamed user, under Z, follow each other with this user.
        StandIn.waitFor(() -> l.getChildCount() == 1 && z.getChildCount() == 1);
        // 陈晨 is followed but does not follow back: not a friend.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.viewdata_c)).getChildCount());
        assertEquals("6号", text(z.getChildAt(0), R.id.friend_name));
        assertOpensChatWith(activity, z.getChildAt(0), "13800000004", "6号");
        // Unfollowing removes both the row and the follows record.
        l.getChildAt(0).findViewById(R.id.friend_no).performClick();
        StandIn.waitFor(() -> l.getChildCount() == 0);
        assertNull(server.store.find("follows", "MYID", "13800000001", "USERID", "13800000002"));
    }

    @Test
    public void recentChatsShowTheLastMessageAndUnreadCount() {
        MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        // Switches to the recent-chat view, and the label then reads 最近聊天.
        activity.findViewById(R.id.myfriend_mulu).performClick();
        assertEquals("最近聊天", text(activity.findViewById(R.id.myfriend_mulu), R.id.myfriend_tongxunlu));
        ViewGroup rows = activity.findViewById(R.id.nearfrinds);
        // Waits for both the unread counts and the last messages before reading the rows.
        StandIn.waitFor(() -> rows.getChildCount() == 2 && text(rows.getChildAt(0), R.id.friend2_xiaoxi).equals("2")
                && text(rows.getChildAt(1), R.id.neardata).equals("上午九点见"));
        View zhao = rows.getChildAt(0);
        assertEquals("赵六", text(zhao, R.id.friend2_name));
        assertEquals("明天要交", text(zhao, R.id.neardata));
        // The unread badge is shown while messages are unread.
        assertEquals(View.VISIBLE, zhao.findViewById(R.id.friend2_xiaoxi).getVisibility());
        assertEquals("1", text(rows.getChildAt(1), R.id.friend2_xiaoxi));
        assertOpensChatWith(activity, rows.getChildAt(1), "13800000002", "李四");
    }

    @Test
    public void chatShowsHistorySendsAndGetsNewMessagesByThePoll() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiantianActivity.class)
                .putExtra("ID", "13800000002").putExtra("title", "李四");
        LiantianActivity activity = Robolectric.buildActivity(LiantianActivity.class, intent).setup().get();
        ViewGroup talk = activity.findViewById(R.id.liaotian_data);
        // Three history messages: received ones fill answer_data, sent ones tell_data.
        StandIn.waitFor(() -> talk.getChildCount() == 3);
        assertEquals("周末去看展会吗", text(talk.getChildAt(0), R.id.answer_data));
        assertEquals("好的", text(talk.getChildAt(1), R.id.tell_data));
        assertEquals("上午九点见", text(talk.getChildAt(2), R.id.answer_data));
        ((EditText) activity.findViewById(R.id.saydata)).setText("你好");
        activity.findViewById(R.id.sayto).performClick();
        StandIn.waitFor(() -> talk.getChildCount() == 4);
        // The sent message is stored with sender, receiver and text.
        assertNotNull(server.store.find("speaks", "SAYID", "13800000001", "LISTENID", "13800000002", "DATA", "你好"));
        // 李四 writes twice; each message shows once, from the next poll.
        for (String said : new String[]{"晚上电话聊", "记得签字"}) {
            // Stored as unread, with the current time in the same date pattern.
            server.store.list("speaks").put(new JSONObject().put("SAYID", "13800000002").put("LISTENID", "13800000001")
                    .put("DATA", said).put("CURDATE", new SimpleDateFormat("yyyy/MM/dd=HH:mm:ss").format(new Date())).put("read", false));
            // Advancing the clock one second lets the poll run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The last row may be a sent message without answer_data, hence the null check before
            // its text is read.
            StandIn.waitFor(() -> talk.getChildAt(talk.getChildCount() - 1).findViewById(R.id.answer_data) != null
                    && text(talk.getChildAt(talk.getChildCount() - 1), R.id.answer_data).equals(said));
        }
        // 4 + 2 = 6: neither polled message was added twice.
        assertEquals(6, talk.getChildCount());
        ScrollView scroll = activity.findViewById(R.id.liaotian_scrto);
        // The newest message is in view: once laid out, the chat is scrolled to its bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolled to the bottom: scrollY equals the content height minus the scroll view's
        // height.
        assertEquals(talk.getHeight() - scroll.getHeight(), scroll.getScrollY());
    }
}
