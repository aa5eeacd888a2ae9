/*
 * Robolectric tests of the two registration screens, reusing AccountLoginTest's static helpers.
 * CreateUserActivity takes the name, phone and SMS code, and its 下一步 starts CreateUseredActivity.
 * That screen takes the password and creates the user. Results are checked through toasts, the
 * next started screen and the users records in server.store.
 */
package com.talrelin.youtiapp;

import static com.talrelin.youtiapp.AccountLoginTest.next;
import static com.talrelin.youtiapp.AccountLoginTest.toast;
import static com.talrelin.youtiapp.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrelin.youtiapp.view.CreateUserActivity;
import com.talrelin.youtiapp.view.CreateUseredActivity;
import com.talrelin.youtiapp.view.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Registration: SMS code, the checks of 下一步, and the new user stored by createUser. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {
    /**
     * Gives the tests the SMS codes and user records that the screens never show.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Asks for a code on the registration screen; returns the code the stand-in sent, once the screen has it. */
    private String requestCode(CreateUserActivity screen, String phone) {
        type(screen, R.id.createuser_phone, phone);
        screen.findViewById(R.id.getyanzhengma).performClick();
        StandIn.waitFor(() -> "发送成功".equals(toast()));
        // Runs only after the 发送成功 toast, so the smscodes record for the phone exists by the time
        // it is read.
        return server.store.find("smscodes", "phone", phone).optString("code");
    }

    @Test
    public void registerFromTheLoginScreenStoresTheNewUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_create).performClick();
        CreateUserActivity create = next(login, CreateUserActivity.class);
        type(create, R.id.createuser_name, "zhaoliu");
        // The name is typed first; requestCode returns once the send toast has appeared.
        String code = requestCode(create, "13900000009");
        TextView getCode = create.findViewById(R.id.getyanzhengma);
        // After a send the button counts down: its text ends with 秒后重试 and it is disabled.
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isEnabled());

        type(create, R.id.createuser_yanzhengma, code);
        ((CheckBox) create.findViewById(R.id.login_xieyi)).setChecked(true);
        // Agreement ticked and the right code, so the click starts CreateUseredActivity.
        create.findViewById(R.id.createuser_next).performClick();
        CreateUseredActivity password = next(create, CreateUseredActivity.class);
        type(password, R.id.createuser_pwd, "abcd1234");
        type(password, R.id.createuser_repwd, "abcd1234");
        password.findViewById(R.id.createuserd_next).performClick();
        // Waits for both the success toast and the screen finishing, since creation answers
        // asynchronously.
        StandIn.waitFor(() -> "注册成功！".equals(toast()) && password.isFinishing());

        // The new record holds the typed name, the typed password and SHIMING 0.
        JSONObject user = server.store.find("users", "phone", "13900000009");
        assertEquals("zhaoliu", user.optString("NAME"));
        assertEquals("abcd1234", user.optString("PWD"));
        assertEquals(0, user.optInt("SHIMING"));
    }

    @Test
    public void nextStepChecksAgreementNameAndCode() {
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // Three letters, which the length check refuses later.
        type(create, R.id.createuser_name, "zha");
        String code = requestCode(create, "13900000009");
        // Wrong code chosen as in the reset test: 111111, or 222222 when the real code is 111111.
        String wrong = code.equals("111111") ? "222222" : "111111";
        type(create, R.id.createuser_yanzhengma, wrong);
        // Each click stops at the first failed check, in a fixed order: agreement, name length,
        // code, then phone and code matching.
        create.findViewById(R.id.createuser_next).performClick();
        assertEquals("请同意平台协议！", toast());

        ((CheckBox) create.findViewById(R.id.login_xieyi)).setChecked(true);
        create.findViewById(R.id.createuser_next).performClick();
        // zha has 3 characters, and fewer than 4 is refused.
        assertEquals("用户名不可以小于4位", toast());

        type(create, R.id.createuser_name, "zhao liu");
        // The field drops the space, so "zhao liu" becomes "zhaoliu", 7 characters, which passes
        // the length check.
        assertEquals("zhaoliu", ((TextView) create.findViewById(R.id.createuser_name)).getText().toString());
        create.findViewById(R.id.createuser_next).performClick();
        // With the name accepted, the wrong code is reported next.
        assertEquals("验证码错误！", toast());

        type(create, R.id.createuser_phone, "13900000008");
        type(create, R.id.createuser_yanzhengma, code);
        create.findViewById(R.id.createuser_next).performClick();
        // The right code typed with a different phone is refused as a mismatch.
        assertEquals("手机号码和验证码不匹配！", toast());
        // No click passed every check, so no screen was started.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void aRegisteredPhoneIsRefused() {
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // This phone already has a user record, so the code request is refused.
        type(create, R.id.createuser_phone, "13800000003");
        create.findViewById(R.id.getyanzhengma).performClick();
        StandIn.waitFor(() -> "该手机号码已注册！".equals(toast()));

        // The password screen is opened directly with name and phone extras, to check that
        // creating the user also refuses a registered phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateUseredActivity.class)
                .putExtra("username", "wangwu2").putExtra("userphone", "13800000003");
        CreateUseredActivity password = Robolectric.buildActivity(CreateUseredActivity.class, intent).setup().get();
        type(password, R.id.createuser_pwd, "abcd1234");
        type(password, R.id.createuser_repwd, "abcd1234");
        password.findViewById(R.id.createuserd_next).performClick();
        StandIn.waitFor(() -> "该手机号码已注册！".equals(toast()));
        // The refusal keeps the screen open and leaves the existing record's password at 345678.
        assertFalse(password.isFinishing());
        assertEquals("345678", server.store.find("users", "phone", "13800000003").optString("PWD"));
    }
}
