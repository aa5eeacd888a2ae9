/*
 * Runs the first registration step, which collects a username and a phone number and checks a
 * verification code for that phone. Tapping getCode validates the phone, starts a countdown on the
 * button and asks NetControl.getCreateYanZhengMa for a code; the code returned is kept in
 * yanzhengma, and the phone used is kept in phone. The next button checks the agreement box, the
 * username, that the phone is unchanged since the request, and that the entered code equals the
 * stored one. It then passes username and phone to CreateUseredActivity and finishes.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.CountDownTimerUtils;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.util.regex.Pattern;

public class CreateUserActivity extends AppCompatActivity {

    private EditText userName, userPhone, userYanZhengMa;
    /**
     * Phone captured when a code was last requested; it stays null until then, so pressing next
     * without requesting a code always fails the phone match.
     */
    private String phone;
    /**
     * Code received from the server; input is checked for emptiness before comparing, so the empty
     * starting value can never match.
     */
    private String yanzhengma = "";
    private TextView getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createuser);
        AppUtil.setViewStyle(this, true);
        userName = findViewById(R.id.createuser_name);
        userPhone = findViewById(R.id.createuser_phone);
        userYanZhengMa = findViewById(R.id.createuser_yanzhengma);
        getCode = findViewById(R.id.getyanzhengma);
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces as they are typed or pasted, e.g. "ab c" becomes "abc"; the
                // setText call fires this watcher again, but the new text has no spaces, so it
                // does not loop.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    userName.setText(joined);
                    userName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone rules, checked in order: not empty, exactly 11 characters, digits only;
                // e.g. a 10-digit entry fails the length check.
                phone = userPhone.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(CreateUserActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(CreateUserActivity.this, "输入手机号码长度错误！", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.compile("\\d+").matcher(phone).matches()) {
                    Toast.makeText(CreateUserActivity.this, "输入手机号码字符错误！", Toast.LENGTH_SHORT).show();
                } else {
                    // The button and 60000 ms go to CountDownTimerUtils before the request is
                    // sent, whatever the request's outcome.
                    CountDownTimerUtils.onTick(getCode, 60000L);
                    NetControl.getCreateYanZhengMa(phone, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                // On success obj is the code itself, kept for the local comparison
                                // below; on failure obj is shown as the error text.
                                yanzhengma = (String) obj;
                                Toast.makeText(CreateUserActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CreateUserActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        });

        findViewById(R.id.xuke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateUserActivity.this, XieYiActivity.class);
                // The "leixing" extra tells XieYiActivity which agreement to show; the privacy
                // link below passes "yinsi" instead.
                intent.putExtra("leixing", "xuke");
                startActivity(intent);
            }
        });

        findViewById(R.id.yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateUserActivity.this, XieYiActivity.class);
                intent.putExtra("leixing", "yinsi");
                startActivity(intent);
            }
        });

        findViewById(R.id.create_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateUserActivity.this.finish();
            }
        });

        findViewById(R.id.createuser_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: agreement box, username present, username length,
                // phone unchanged since the code request, code entered, code matches.
                CheckBox xieyi = findViewById(R.id.login_xieyi);
                if (xieyi.isChecked()) {
                    String username = userName.getText().toString().trim();
                    if (username.equals("")) {
                        Toast.makeText(CreateUserActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
                    } else if (userName.length() < 4) {
                        Toast.makeText(CreateUserActivity.this, "用户名不可以小于4位", Toast.LENGTH_SHORT).show();
                    } else if (!userPhone.getText().toString().trim().equals(phone)) {
                        Toast.makeText(CreateUserActivity.this, "手机号码和验证码不匹配！", Toast.LENGTH_SHORT).show();
                    } else {
                        String yzm = userYanZhengMa.getText().toString().trim();
                        if (yzm.equals("")) {
                            Toast.makeText(CreateUserActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                        } else if (yzm.equals(yanzhengma)) {
                            // Passes the trimmed username and the captured phone under "username"
                            // and "userphone"; finishing here keeps this step out of the back
                            // stack.
                            Intent intent = new Intent(CreateUserActivity.this, CreateUseredActivity.class);
                            intent.putExtra("username", username);
                            intent.putExtra("userphone", phone);
                            startActivity(intent);
                            CreateUserActivity.this.finish();
                        } else {
                            Toast.makeText(CreateUserActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(CreateUserActivity.this, "请同意平台协议！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
