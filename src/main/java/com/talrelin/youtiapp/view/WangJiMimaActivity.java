/*
 * Runs the first step of a password reset. The user enters a phone number, requests a code through
 * NetControl.getEditYanZhengMa, and types the code back. The code returned on success is kept in
 * yanzhengma, and the next button compares the typed text against it before opening
 * EditpwdActivity with the phone and closing this screen.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

public class WangJiMimaActivity extends AppCompatActivity {
    /**
     * Null until a code request succeeds; a later successful request replaces it.
     */
    private String yanzhengma;
    private EditText yanzhengmaEdit;
    private EditText phoneEdit;
    /**
     * Taken when the code is requested, not when next is pressed, so editing the field afterwards
     * does not change the phone passed on.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangjimima);
        AppUtil.setViewStyle(this, true);
        phoneEdit = findViewById(R.id.wangji_phone);
        yanzhengmaEdit = findViewById(R.id.wangjiMiMa_yanzhengma);
        findViewById(R.id.wangji_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wangji_yanzhengma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString().trim();
                if(phone.equals("")){
                    Toast.makeText(WangJiMimaActivity.this, "请输入您的手机号码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                NetControl.getEditYanZhengMa(phone, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            yanzhengma = (String) obj;
                        } else {
                            // On failure obj is shown as the message, and yanzhengma keeps any
                            // earlier value.
                            Toast.makeText(WangJiMimaActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        findViewById(R.id.wangji_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the next step until a code request has succeeded at least once.
                if(yanzhengma==null || yanzhengma.equals("")){
                    Toast.makeText(WangJiMimaActivity.this, "请获取验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact string match against the trimmed input. On success the phone captured at
                // request time is passed on and this screen finishes, so back does not return to
                // it.
                if(yanzhengma.equals(yanzhengmaEdit.getText().toString().trim())) {
                    Intent intent = new Intent(WangJiMimaActivity.this, EditpwdActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(WangJiMimaActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
