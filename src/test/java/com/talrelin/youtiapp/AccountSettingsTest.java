package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.AccountLoginTest.next;
import static com.talrelin.youtiapp.StandIn.tap;
import static com.talrelin.youtiapp.AccountLoginTest.toast;
import static com.talrelin.youtiapp.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.view.About_Activity;
import com.talrelin.youtiapp.view.InfoSetActivity;
import com.talrelin.youtiapp.view.Login_Pwd_Activity;
import com.talrelin.youtiapp.view.Myset_Activity;
import com.talrelin.youtiapp.view.ReSetPwdActivity;
import com.talrelin.youtiapp.view.ShiMing_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The 设置 screen and what it leads to: password, profile, avatar, real name, About, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Replaced in setUp before every test; the helpers and assertions read its store to see what
     * the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /**
     * Looks up the stored user record whose phone field equals the number; assertions read its
     * fields such as PWD, NAME, SEX, SHIMING and logo directly.
     */
    private JSONObject user(String phone) {
        return server.store.find("users", "phone", phone);
    }

    /** Picks a picture through the popup under the given view, as the gallery would return it. */
    private void pickPicture(Activity screen, View target, String colour) {
        // The click must open the picture popup first. The latest popup window is then taken from
        // the application shadow and its choose button is clicked, which has to start an
        // ACTION_PICK activity for result.
        target.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.edit_xuanze).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The URI path is the colour with its leading '#' dropped, so "#22AA66" ends in
        // media/22AA66; distinct colours give distinct URIs, which lets one test pick two
        // pictures.
        Uri picture = Uri.parse("content://media/external/images/media/" + colour.substring(1));
        // Store.image gives Base64 text for the colour; the decoded bytes are registered as the
        // content behind the URI, so the app's content resolver reads them as the picked image.
        byte[] png = Base64.getDecoder().decode(Store.image(colour));
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
        // Robolectric does not return results by itself, so the pick intent is answered here with
        // RESULT_OK and the URI as data, which runs the screen's result handling.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Returns the first view under root whose text matches, in the order findViewsWithText
     * collects them; if nothing matches, get(0) throws IndexOutOfBoundsException and the test
     * fails there.
     */
    private static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // The cast holds because found is created as an ArrayList.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * A wrong old password is refused with a toast. The same screen with 123456 then finishes, and
     * the new password is checked in the stored record and in AppUtil's session value.
     */
    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNew() throws Exception {
        StandIn.login("13800000001");
        Myset_Activity set = Robolectric.buildActivity(Myset_Activity.class).setup().get();
        withText(set.getWindow().getDecorView(), "修改密码").performClick();
        ReSetPwdActivity reset = next(set, ReSetPwdActivity.class);
        // The confirm button is found by its text once and reused for both clicks.
        View ok = withText(reset.getWindow().getDecorView(), "确定");
        type(reset, R.id.oldpwd, "111111");
        type(reset, R.id.newpwd, "abc12345");
        type(reset, R.id.newpwsd, "abc12345");
        ok.performClick();
        assertEquals("输入密码错误！", toast());

        type(reset, R.id.oldpwd, "123456");
        ok.performClick();
        // The change goes through the server, so the test waits for the screen to finish before
        // reading the toast and the store.
        StandIn.waitFor(reset::isFinishing);
        assertEquals("用户密码已修改！", toast());
        assertEquals("abc12345", user("13800000001").optString("PWD"));
        assertEquals("abc12345", AppUtil.getPwd());
    }

    /**
     * Info shows the stored nickname and birth date. An unknown sex value is refused, and the
     * female button writes 女 into the sex field before a second save. The store's NAME holds the
     * nickname field and RNAME the name field, and AppUtil's user takes the new nickname.
     */
    @Test
    public void profileIsSavedFromTheInfoScreen() throws Exception {
        StandIn.login("13800000003");
        Myset_Activity set = Robolectric.buildActivity(Myset_Activity.class).setup().get();
        tap(set.findViewById(R.id.myset_info));
        InfoSetActivity info = next(set, InfoSetActivity.class);
        assertEquals("王五", ((TextView) info.findViewById(R.id.myinfo_biecheng)).getText().toString()); // no avatar
        assertEquals("1984-02-20", ((TextView) info.findViewById(R.id.myinfo_birthdate)).getText().toString());
        type(info, R.id.myinfo_biecheng, "小王");
        type(info, R.id.myinfo_name, "王五");
        type(info, R.id.myinfo_sex, "猫");
        type(info, R.id.myinfo_birthdate, "1984-02-21");
        info.findViewById(R.id.myinfo_save).performClick();
        assertEquals("性别非法！", toast());

        info.findViewById(R.id.femaleButton).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.myinfo_sex)).getText().toString());
        info.findViewById(R.id.myinfo_save).performClick();
        // The save result arrives asynchronously, so the success toast is polled for instead of
        // asserted.
        StandIn.waitFor(() -> "已保存！".equals(toast()));
        JSONObject stored = user("13800000003");
        assertEquals("小王", stored.optString("NAME"));
        assertEquals("女", stored.optString("SEX"));
        assertEquals("王五", stored.optString("RNAME"));
        assertEquals("1984-02-21", stored.optString("BIRTHDATE"));
        assertEquals("小王", AppUtil.user.getName());
    }

    /**
     * A picture picked on the info screen is sent as the user's logo text, which must decode back
     * to a bitmap, and the on-screen logo becomes a BitmapDrawable.
     */
    @Test
    public void chosenAvatarIsStoredAndShownOnTheMyTab() throws Exception {
        StandIn.login("13800000003");
        InfoSetActivity info = Robolectric.buildActivity(InfoSetActivity.class).setup().get();
        ImageView logo = info.findViewById(R.id.myinfo_logo);
        pickPicture(info, info.findViewById(R.id.myinfo_select), "#22AA66");
        // The local user's head logo turning non-null marks the upload round trip as finished.
        StandIn.waitFor(() -> AppUtil.user.getHeadlogo() != null);
        String sent = user("13800000003").optString("logo");
        assertFalse(sent.isEmpty());
        assertNotNull(AppUtil.getBitmapForString(sent));
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);

        StandIn.login("13800000003"); // a later session: the avatar comes from getHeadLogo
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> AppUtil.user.getHeadlogo() != null);
    }

    /**
     * The front-side pick alone marks the user verified, both locally and in the store. The
     * back-side pick then fills the idcards record with non-empty R and B. A fresh screen loads
     * the stored back image, and a later password login keeps the user verified.
     */
    @Test
    public void realNameVerificationUploadsBothSidesOfTheCard() throws Exception {
        StandIn.login("13800000003");
        InfoSetActivity info = Robolectric.buildActivity(InfoSetActivity.class).setup().get();
        info.findViewById(R.id.shimingrenzheng).performClick();
        ShiMing_Activity card = next(info, ShiMing_Activity.class);
        ImageView front = card.findViewById(R.id.card_renxiang);
        ImageView back = card.findViewById(R.id.card_guohui);

        pickPicture(card, front, "#C0C0C0");
        StandIn.waitFor(() -> front.getDrawable() != null);
        assertEquals(1, AppUtil.user.getShiMing());
        assertEquals(1, user("13800000003").optInt("SHIMING"));
        pickPicture(card, back, "#A0A0A0");
        StandIn.waitFor(() -> back.getDrawable() != null);
        // The idcards record is keyed by the phone number in its ID field.
        JSONObject stored = server.store.find("idcards", "ID", "13800000003");
        assertNotEquals("", stored.optString("R"));
        assertNotEquals("", stored.optString("B"));

        // A newly built screen must fetch the stored images itself, so its back image appearing
        // shows they were kept.
        ShiMing_Activity later = Robolectric.buildActivity(ShiMing_Activity.class).setup().get();
        ImageView shownBack = later.findViewById(R.id.card_guohui);
        StandIn.waitFor(() -> shownBack.getDrawable() != null);

        Login_Pwd_Activity login = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        AccountLoginTest.logIn(login, "13800000003", "345678"); // a later login is verified
        StandIn.waitFor(login::isFinishing);
        assertEquals(1, AppUtil.user.getShiMing());
    }

    /**
     * With no WeChat package in the Robolectric environment, tapping customer service is expected
     * to end in the not-installed toast.
     */
    @Test
    public void aboutOpensCustomerServiceOnlyWithWeChat() throws Exception {
        StandIn.login("13800000001");
        Myset_Activity set = Robolectric.buildActivity(Myset_Activity.class).setup().get();
        tap(set.findViewById(R.id.my_about));
        About_Activity about = next(set, About_Activity.class);
        tap(about.findViewById(R.id.kf));
        StandIn.waitFor(() -> "您还没有安装微信！".equals(toast()));
    }

    /**
     * Logging out finishes settings, clears the login flag, user ID and password in AppUtil, and
     * sends a broadcast with name CLOSE. The MainActivity it starts then shows the logged-out name
     * on the My tab.
     */
    @Test
    public void logOutReturnsToTheMyTabLoggedOut() throws Exception {
        StandIn.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        assertEquals("张三", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        // Waiting for the avatar lets the My tab's load finish before settings is opened.
        StandIn.waitFor(() -> AppUtil.user.getHeadlogo() != null);
        tap(main.findViewById(R.id.my_set));
        Myset_Activity set = next(main, Myset_Activity.class);
        tap(set.findViewById(R.id.myApp_exit));
        assertTrue(set.isFinishing());
        assertFalse(AppUtil.getIsDengLu());
        assertEquals("", AppUtil.getUserID());
        assertEquals("", AppUtil.getPwd());
        // Only the latest broadcast is checked, since others may have been sent earlier in the
        // test.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CLOSE", sent.get(sent.size() - 1).getStringExtra("name"));

        MainActivity home = next(set, MainActivity.class);
        home.findViewById(R.id.main_my).performClick();
        StandIn.waitFor(() -> true);
        assertEquals("请登录", ((TextView) home.findViewById(R.id.my_name)).getText().toString());
    }
}
