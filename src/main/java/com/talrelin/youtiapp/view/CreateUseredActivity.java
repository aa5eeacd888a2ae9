/*
 * Runs the second registration step, which reads a password twice and creates the account. The
 * phone and username come from the "userphone" and "username" extras set by CreateUserActivity.
 * Once both entries pass the checks they are sent with NetControl.CreateUser, and the callback
 * either confirms and closes the screen or shows the server's message.
 */
package com.talrelin.youtiapp.view;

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

public class CreateUseredActivity extends AppCompatActivity {

    private EditText pwdedit, repwdedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createusered);
        AppUtil.setViewStyle(this, true);
        pwdedit = findViewById(R.id.createuser_pwd);
        repwdedit = findViewById(R.id.createuser_repwd);

        findViewById(R.id.created_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateUseredActivity.this.finish();
            }
        });

        findViewById(R.id.createuserd_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed, so leading and trailing spaces are neither counted nor
                // sent.
                String pwd = pwdedit.getText().toString().trim();
                if(pwd.equals("")){
                    Toast.makeText(CreateUseredActivity.this,"请输入密码！",Toast.LENGTH_SHORT).show();
                }else if(pwd.length() < 8 || pwd.length() > 16){
                    Toast.makeText(CreateUseredActivity.this,"密码长度应在（8-16位）！",Toast.LENGTH_SHORT).show();
                }else{
                    String repwd = repwdedit.getText().toString().trim();
                    if(repwd.equals("")){
                        Toast.makeText(CreateUseredActivity.this,"请再次输入密码！",Toast.LENGTH_SHORT).show();
                    }else if(pwd.equals(repwd)){
                        // getStringExtra returns null for a missing extra, so this relies on
                        // having been started by CreateUserActivity.
                        NetControl.CreateUser(getIntent().getStringExtra("userphone"),
                                getIntent().getStringExtra("username"), pwd, new Handler(),
                                new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if(code == 0){
                                            Toast.makeText(CreateUseredActivity.this,"注册成功！",Toast.LENGTH_SHORT).show();
                                            // Finishing returns past the first step, which already
                                            // closed itself when it opened this screen.
                                            CreateUseredActivity.this.finish();
                                        }else{
                                            // On failure obj holds the server's message text,
                                            // which is shown as is.
                                            Toast.makeText(CreateUseredActivity.this,(String)obj,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }else{
                        Toast.makeText(CreateUseredActivity.this,"输入密码不一致！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
