/*
 * Covers the customer-service screens against the kefuMessages list in the StandIn store.
 * KefuListActivity shows one row per shop, tagged with its shop id, with the shop's last message,
 * and polls for changes while open; KeFuwendaActivity shows one chat as tell rows for the user and
 * answer rows for the shop, polls each second for unread shop messages and marks them read, and
 * sends what the user types. Tests write shop messages into the store themselves and advance
 * main-looper time to fire the polls. Stored message text ends with "|", which the screens leave
 * out when showing it.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talrelin.youtiapp.view.KeFuCenterActivity;
import com.talrelin.youtiapp.view.KeFuwendaActivity;
import com.talrelin.youtiapp.view.KefuListActivity;
import com.talrelin.youtiapp.view.MyWorkListActivity;
import com.talrelin.youtiapp.view.Tupian_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;
import standin.Store;

/** Customer service: the shop list, the chat with one shop, and the two screens only an Intent opens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private static final String ME = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** A message the shop writes from its side (its own app), unread by the user. */
    private void shopSays(String shop, String user, String data) throws Exception {
        // The store is locked while the list changes, since the server answers requests on other
        // threads.
        synchronized (server.store) {
            // Fangxiang "1" is the shop's side, as sent user messages carry "0", and read "0"
            // leaves the message for the next poll to deliver.
            server.store.list("kefuMessages").put(new JSONObject().put("SHOPID", shop).put("USERID", user)
                    .put("Fangxiang", "1").put("LeiXing", "w").put("Data", data)
                    .put("CurDate", Store.now("yyyy-MM-dd=HH:mm:ss")).put("read", "0"));
        }
    }

    private static void tick() {
        // One second of main-looper time, enough to fire one chat poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The chat as the shop list opens it. */
    private static KeFuwendaActivity chat(String shop, String name) {
        // The extras the shop list passes, with sel false, so the chat needs no lookup to show its
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeFuwendaActivity.class)
                .putExtra("ShopPID", shop).putExtra("ShopName", name)
                .putExtra("logo", Store.image("#E0742C")).putExtra("sel", false);
        return Robolectric.buildActivity(KeFuwendaActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsShopsWithLogoAndLastMessageAndARowOpensTheChat() {
        StandIn.login(ME);
        KefuListActivity list = Robolectric.buildActivity(KefuListActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.kefulist_data);
        // Rows and their last messages come from separate replies, so the wait covers all three
        // rows having text.
        StandIn.waitFor(() -> rows.getChildCount() == 3 && !StandIn.text(rows.findViewWithTag("S001"), R.id.neardata).isEmpty()
                && !StandIn.text(rows.findViewWithTag("S002"), R.id.neardata).isEmpty() && !StandIn.text(rows.findViewWithTag("S003"), R.id.neardata).isEmpty());
        View s001 = rows.findViewWithTag("S001");
        assertEquals("优梯五金旗舰店", StandIn.text(s001, R.id.friend2_name));
        assertEquals("店铺新上了满减券，记得领取哦", StandIn.text(s001, R.id.neardata));
        assertEquals("2024-05-12 14:00:00", StandIn.text(s001, R.id.friend2_date));
        // The logo is shown as a decoded bitmap, checked by its width of 16.
        assertEquals(16, ((BitmapDrawable) ((ImageView) s001.findViewById(R.id.friend2_headlogo)).getDrawable()).getBitmap().getWidth());
        // When a shop's last message is a picture, the list shows this text in its place.
        assertEquals("[图片信息]", StandIn.text(rows.findViewWithTag("S002"), R.id.neardata));

        s001.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(KeFuwendaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S001", next.getStringExtra("ShopPID"));
        assertEquals("优梯五金旗舰店", next.getStringExtra("ShopName"));
        assertEquals(Store.image("#E0742C"), next.getStringExtra("logo"));
    }

    @Test
    public void listRepollsEveryTenSecondsPuttingNewShopsOnTopUntilClosed() throws Exception {
        synchronized (server.store) {
            // Without S003's messages the list starts with two shops, so a third can appear later.
            server.store.remove("kefuMessages", "SHOPID", "S003");
        }
        StandIn.login(ME);
        ActivityController<KefuListActivity> controller = Robolectric.buildActivity(KefuListActivity.class).setup();
        KefuListActivity list = controller.get();
        LinearLayout rows = list.findViewById(R.id.kefulist_data);
        StandIn.waitFor(() -> rows.getChildCount() == 2 && !StandIn.text(rows.findViewWithTag("S001"), R.id.neardata).isEmpty());
        shopSays("S003", ME, "新品到货，欢迎来看看|");
        shopSays("S001", ME, "今天已经发货|");

        // Ten seconds of looper time fire the list's next poll; the shop with a newly added
        // message must come first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StandIn.waitFor(() -> rows.getChildCount() == 3 && "S003".equals(rows.getChildAt(0).getTag())
                && StandIn.text(rows.getChildAt(0), R.id.neardata).equals("新品到货，欢迎来看看")
                && StandIn.text(rows.findViewWithTag("S001"), R.id.neardata).equals("今天已经发货"));

        // After destroy and idle, a next task time of zero means nothing is left scheduled, so the
        // poll stopped with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void chatShowsHistoryAndAShopPictureOpensFullSize() {
        StandIn.login(ME);
        KeFuwendaActivity chat = chat("S001", "优梯五金旗舰店");
        LinearLayout lay = chat.findViewById(R.id.Userliaotian_data);
        StandIn.waitFor(() -> lay.getChildCount() == 4);
        assertEquals("优梯五金旗舰店", ((TextView) chat.findViewById(R.id.kefu_title)).getText().toString());
        assertEquals("你好，请问这款门锁有现货吗？", StandIn.text(lay.getChildAt(0), R.id.tell_data));
        assertEquals("2024-05-10 09:30:00", StandIn.text(lay.getChildAt(0), R.id.tell_date));
        assertEquals("亲，有现货的，今天下单明天发货！", StandIn.text(lay.getChildAt(1), R.id.answer_data));
        assertEquals("好的，谢谢", StandIn.text(lay.getChildAt(3), R.id.tell_data));

        // Row 2 is the shop's picture message; tapping it passes the same image string to the
        // full-size screen.
        lay.getChildAt(2).findViewById(R.id.answer_tuopian).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(Tupian_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(Store.image("#795548"), next.getStringExtra("data"));
        Tupian_Activity full = Robolectric.buildActivity(Tupian_Activity.class, next).setup().get();
        ImageView image = full.findViewById(R.id.tudata_chakan);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void chatPollDeliversEachNewShopMessageOnce() throws Exception {
        StandIn.login(ME);
        KeFuwendaActivity chat = chat("S001", "优梯五金旗舰店");
        LinearLayout lay = chat.findViewById(R.id.Userliaotian_data);
        StandIn.waitFor(() -> lay.getChildCount() == 4);

        tick();
        // The first poll adds the one unread seeded shop message as a fifth row and the server
        // marks it read.
        StandIn.waitFor(() -> lay.getChildCount() == 5);
        assertEquals("店铺新上了满减券，记得领取哦", StandIn.text(lay.getChildAt(4), R.id.answer_data));
        assertEquals("1", server.store.find("kefuMessages", "SHOPID", "S001", "Data", "店铺新上了满减券，记得领取哦|").getString("read"));

        // Two more polls add nothing, so after the new message a single poll must leave exactly
        // six rows, with nothing delivered twice.
        tick();
        tick();
        shopSays("S001", ME, "请问还需要别的吗？|");
        tick();
        StandIn.waitFor(() -> lay.getChildCount() == 6 && StandIn.text(lay.getChildAt(5), R.id.answer_data).equals("请问还需要别的吗？"));
    }

    @Test
    public void chatFromProductDetailResolvesTheShopAndSendsText() throws Exception {
        StandIn.login("13800000003");
        // Only the shop id and sel true are given, so the chat must fetch the shop's name itself
        // before showing it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeFuwendaActivity.class)
                .putExtra("SHOPID", "S002").putExtra("sel", true);
        KeFuwendaActivity chat = Robolectric.buildActivity(KeFuwendaActivity.class, intent).setup().get();
        TextView title = chat.findViewById(R.id.kefu_title);
        StandIn.waitFor(() -> title.getText().toString().equals("安达电梯配件"));
        LinearLayout lay = chat.findViewById(R.id.Userliaotian_data);
        EditText input = chat.findViewById(R.id.Usersaydata);

        // Whitespace-only input is not sent: the later wait allows just one row and one stored
        // message for this user.
        input.setText("  \n ");
        chat.findViewById(R.id.Usersayto).performClick();
        input.setText("皮带 有货吗\n急用");
        chat.findViewById(R.id.Usersayto).performClick();
        StandIn.waitFor(() -> lay.getChildCount() == 1 && input.getText().length() == 0);
        assertEquals("皮带 有货吗\n急用", StandIn.text(lay.getChildAt(0), R.id.tell_data));
        assertEquals(1, server.store.findAll("kefuMessages", "USERID", "13800000003").size());
        JSONObject sent = server.store.find("kefuMessages", "USERID", "13800000003", "SHOPID", "S002");
        // As stored, the space becomes "|", the line break becomes "囧&" and a closing "|" is
        // added.
        assertEquals("皮带|有货吗囧&急用|", sent.getString("Data"));
        assertEquals("0", sent.getString("Fangxiang"));

        // Opened again, the history shows the message as it was typed.
        KeFuwendaActivity again = chat("S002", "安达电梯配件");
        LinearLayout history = again.findViewById(R.id.Userliaotian_data);
        StandIn.waitFor(() -> history.getChildCount() == 1);
        // The history turns the stored form back into the text as typed.
        assertEquals("皮带 有货吗\n急用", StandIn.text(history.getChildAt(0), R.id.tell_data));
    }

    @Test
    public void serviceCentreAndWorkListCloseWithTheirBackButtons() {
        KeFuCenterActivity centre = Robolectric.buildActivity(KeFuCenterActivity.class).setup().get();
        centre.findViewById(R.id.kefucenter_close).performClick();
        assertTrue(centre.isFinishing());
        MyWorkListActivity work = Robolectric.buildActivity(MyWorkListActivity.class).setup().get();
        // The work list must show its ll_btn1_8 view; both screens finish from their back buttons
        // without any server data.
        assertNotNull(work.findViewById(R.id.ll_btn1_8));
        work.findViewById(R.id.iv_back).performClick();
        assertTrue(work.isFinishing());
    }
}
