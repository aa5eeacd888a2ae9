/*
 * Robolectric tests that drive the account screens by typing into fields and clicking views,
 * against the server that StandIn.start() returns. They check toasts, which screen starts next,
 * AppUtil's login state and the records in server.store. Outcomes that arrive asynchronously are
 * awaited with StandIn.waitFor and a condition. Refusals that happen on the click itself are
 * asserted directly. The static helpers next, toast, type and logIn are shared with
 * AccountRegisterTest.
 */
package com.talrelin.youtiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.view.About_Activity;
import com.talrelin.youtiapp.view.CreateUserActivity;
import com.talrelin.youtiapp.view.EditpwdActivity;
import com.talrelin.youtiapp.view.LoginActivity;
import com.talrelin.youtiapp.view.Login_Pwd_Activity;
import com.talrelin.youtiapp.view.WangJiMimaActivity;
import com.talrelin.youtiapp.view.XieYiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Password login, one-tap login, forgotten password and the agreement texts. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Its store supplies what the screens never show: SMS codes, agreement texts and saved
     * passwords.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Called before every test method; each test then reads records through server.store.
        server = StandIn.start();
    }

    /** Opens the screen that the given one just started, with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded intent, so each started screen is fetched
        // once; if nothing was started, the null intent fails the test at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with that same intent, so extras such as a passed phone number reach
        // it, and setup takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String toast() {
        // Only the latest toast is kept, so a check compares right after the action that should
        // show it.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText replaces the field's content, so typing again overwrites the earlier input.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills in the password login screen, agrees to the terms and taps 登录. */
    static void logIn(Login_Pwd_Activity screen, String id, String pwd) {
        type(screen, R.id.login_pwd_id, id);
        type(screen, R.id.login_pwd_pwd, pwd);
        ((CheckBox) screen.findViewById(R.id.login_xieyi)).setChecked(true);
        // The box is ticked before the click because the screen refuses to log in without
        // agreement, as the refusal test shows.
        screen.findViewById(R.id.login_pwd_next).performClick();
    }

    @Test
    public void passwordLoginFromTheMyTabShowsTheUserThere() throws Exception {
        // setup brings MainActivity to resumed, which shows the first tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        TextView name = main.findViewById(R.id.my_name);
        // When logged out, the 我的 tab's name reads 请登录, and tapping it opens LoginActivity.
        assertEquals("请登录", name.getText().toString());
        StandIn.tap(name);
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.login_pwd).performClick();
        Login_Pwd_Activity screen = next(login, Login_Pwd_Activity.class);

        logIn(screen, "13800000001", "123456");
        // One wait covers both effects: the login screen finishes, and the 我的 tab that stayed open
        // shows the user's name without being tapped again.
        StandIn.waitFor(() -> screen.isFinishing() && "张三".equals(name.getText().toString()));
        StandIn.waitFor(() -> AppUtil.user.getHeadlogo() != null); // the tab's avatar, fetched for the new user
        // After the login, AppUtil reports logged in, the user id equals the typed phone and
        // getShiMing is 1 for this account.
        assertTrue(AppUtil.getIsDengLu());
        assertEquals("13800000001", AppUtil.getUserID());
        assertEquals(1, AppUtil.user.getShiMing());
        // The last broadcast sent during the test must carry the extra name CLOSE.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CLOSE", sent.get(sent.size() - 1).getStringExtra("name"));
    }

    @Test
    public void loginIsRefusedWithoutAgreementOrWithAWrongPassword() {
        // Started on its own, without the main screen, because only the refusals are checked.
        Login_Pwd_Activity screen = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        type(screen, R.id.login_pwd_id, "13800000001");
        type(screen, R.id.login_pwd_pwd, "123456");
        // With the box unticked, the refusal toast appears on the click itself, so it is asserted
        // without waiting.
        screen.findViewById(R.id.login_pwd_next).performClick();
        assertEquals("请同意平台协议！", toast());

        // Agreement given but the password is wrong; the answer comes back asynchronously, hence
        // the wait for the toast.
        logIn(screen, "13800000001", "654321");
        StandIn.waitFor(() -> "账号或密码错误！".equals(toast()));
        // The screen stays open and nothing is kept: AppUtil.user is still null and the login flag
        // false.
        assertFalse(screen.isFinishing());
        assertNull(AppUtil.user);
        assertFalse(AppUtil.getIsDengLu());
    }

    @Test
    public void afterARestartOneTapLoginOnTheSameSimLogsInWithTheSavedLogin() throws Exception {
        // Permission and carrier id are set first so the app can read a SIM identity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCarrierId(1436);
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Before any password login, one-tap login is refused with a toast.
        first.findViewById(R.id.login_phone).performClick();
        assertEquals("请先用账号登录后方可使用本功能！", toast());

        Login_Pwd_Activity pwd = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        logIn(pwd, "13800000002", "234567");
        StandIn.waitFor(pwd::isFinishing);
        // After the password login, getPhoneID returns the carrier id set above, as text.
        assertEquals("1436", AppUtil.getPhoneID());
        AppUtil.user = null; // the app is closed and started again: logged out, the saved login stays
        // The application's onCreate runs again so the app reloads what it saved; the main screen
        // must still show the logged-out 请登录.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        TextView name = main.findViewById(R.id.my_name);
        assertEquals("请登录", name.getText().toString());
        StandIn.tap(name);

        LoginActivity again = next(main, LoginActivity.class);
        // One-tap login now needs no typing: the login screen finishes and the tab shows the
        // second account's name.
        again.findViewById(R.id.login_phone).performClick();
        StandIn.waitFor(() -> again.isFinishing() && "李四".equals(name.getText().toString()));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Login_Pwd_Activity login = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        // The forgotten-password link on the login screen opens WangJiMimaActivity.
        login.findViewById(R.id.pwd_wanngji).performClick();
        WangJiMimaActivity forgot = next(login, WangJiMimaActivity.class);
        type(forgot, R.id.wangji_phone, "13800000002");
        forgot.findViewById(R.id.wangji_yanzhengma).performClick();
        // The code is never on screen, so the test waits until an smscodes record exists for the
        // phone and reads it there.
        StandIn.waitFor(() -> server.store.find("smscodes", "phone", "13800000002") != null);
        String code = server.store.find("smscodes", "phone", "13800000002").optString("code");
        // A six-digit value that surely differs from the real code: 111111, or 222222 when the
        // real code is 111111.
        String wrong = code.equals("111111") ? "222222" : "111111";
        // Typing and clicking repeat inside the condition until the screen answers 验证码错误.
        StandIn.waitFor(() -> {
            type(forgot, R.id.wangjiMiMa_yanzhengma, wrong);
            forgot.findViewById(R.id.wangji_next).performClick();
            return "验证码错误！".equals(toast());
        });
        // With the right code, the next click starts EditpwdActivity at once.
        type(forgot, R.id.wangjiMiMa_yanzhengma, code);
        forgot.findViewById(R.id.wangji_next).performClick();
        EditpwdActivity edit = next(forgot, EditpwdActivity.class);

        type(edit, R.id.editpwd_pwd, "newpass88");
        type(edit, R.id.editpwd_repwd, "newpass88");
        edit.findViewById(R.id.editpwd_next).performClick();
        StandIn.waitFor(() -> "密码已修改！".equals(toast()));
        // The change is checked on the server side, in the PWD field of the user record.
        assertEquals("newpass88", server.store.find("users", "phone", "13800000002").optString("PWD"));

        Login_Pwd_Activity relogin = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        logIn(relogin, "13800000002", "newpass88");
        // A login with the new password must finish the screen.
        StandIn.waitFor(relogin::isFinishing);
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownPhoneAndMismatchedPasswords() {
        WangJiMimaActivity forgot = Robolectric.buildActivity(WangJiMimaActivity.class).setup().get();
        // A phone with no user record: the code request is refused with 该手机号码未注册.
        type(forgot, R.id.wangji_phone, "13900000000");
        forgot.findViewById(R.id.wangji_yanzhengma).performClick();
        StandIn.waitFor(() -> "该手机号码未注册！".equals(toast()));

        // EditpwdActivity is opened directly, with the phone extra that the code screen would
        // pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditpwdActivity.class).putExtra("phone", "13800000002");
        EditpwdActivity edit = Robolectric.buildActivity(EditpwdActivity.class, intent).setup().get();
        type(edit, R.id.editpwd_pwd, "newpass88");
        type(edit, R.id.editpwd_repwd, "newpass89");
        // Mismatched entries are refused on the click, and the stored password stays 234567.
        edit.findViewById(R.id.editpwd_next).performClick();
        assertEquals("两次输入密码不一致！", toast());
        assertEquals("234567", server.store.find("users", "phone", "13800000002").optString("PWD"));
    }

    @Test
    public void agreementsOpenFromLoginRegistrationAndAbout() throws Exception {
        Login_Pwd_Activity login = Robolectric.buildActivity(Login_Pwd_Activity.class).setup().get();
        // The licence link opens XieYiActivity, which loads its title and text asynchronously, so
        // the title is awaited first.
        login.findViewById(R.id.xuke).performClick();
        XieYiActivity licence = next(login, XieYiActivity.class);
        TextView title = licence.findViewById(R.id.xieyi_title);
        StandIn.waitFor(() -> "软件许可协议".equals(title.getText().toString()));
        // The shown text must equal the TEXT of the store record named 软件许可协议.
        assertEquals(text("软件许可协议"), ((TextView) licence.findViewById(R.id.textdata)).getText().toString());

        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // From registration the privacy link opens the same activity; this time the text is
        // awaited and the title checked afterwards.
        create.findViewById(R.id.yinsi).performClick();
        XieYiActivity privacy = next(create, XieYiActivity.class);
        TextView data = privacy.findViewById(R.id.textdata);
        StandIn.waitFor(() -> text("隐私协议").equals(data.getText().toString()));
        assertEquals("隐私协议", ((TextView) privacy.findViewById(R.id.xieyi_title)).getText().toString());

        About_Activity about = Robolectric.buildActivity(About_Activity.class).setup().get();
        StandIn.tap(about.findViewById(R.id.about_yinsi));
        // The About screen is only checked for the leixing extra yinsi on the intent it starts;
        // that screen is not built.
        assertEquals("yinsi", shadowOf(about).getNextStartedActivity().getStringExtra("leixing"));
    }

    private String text(String name) {
        // Finds the agreement whose NAME matches and returns its TEXT, the text the screen must
        // show.
        JSONObject agreement = server.store.find("agreements", "NAME", name);
        return agreement.optString("TEXT");
    }
}
