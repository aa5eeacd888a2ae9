/*
 * Offers the login choices: going back, creating an account, password login, and a quick phone
 * login. Quick login needs a stored phone ID that equals the SIM carrier ID that SMSManager reads
 * now. It then logs in with the stored user ID and password through NetControl.logInBypwd. On
 * success it builds the global user, stores the login flag, ID, password and phone ID again, calls
 * AppUtil.yincang and closes. A failed check or a non-zero reply does nothing.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.SMSManager;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppUtil.setViewStyle(this,true);
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //创建个人
        findViewById(R.id.login_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this, CreateUserActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes after opening password login, so going back from there
                // skips it, while account creation leaves it on the stack.
                startActivity(new Intent(LoginActivity.this, Login_Pwd_Activity.class));
                finish();
            }
        });
        findViewById(R.id.login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if(AppUtil.getPhoneID().equals(""))
                {
                    Toast.makeText(LoginActivity.this,"请先用账号登录后方可使用本功能！",Toast.LENGTH_SHORT).show();
                }else
                {
                    //判断手机sim卡是否相同
                    if(AppUtil.getPhoneID().equals(SMSManager.getSimCarrierId(LoginActivity.this)))
                    {
                        NetControl.logInBypwd(AppUtil.getUserID(), AppUtil.getPwd(), new Handler(), new MyCallBack(){
                            @Override
                            public void run() {
                                super.run();
                                if(code==0)
                                {
                                    //登录到app
                                    AppUtil.user= User.getInstance((JSONObject)obj);
                                    AppUtil.setIsDengLu(true);
                                    // The stored ID and password are rewritten from the server's
                                    // user, so later quick logins use those values.
                                    AppUtil.setUserID(AppUtil.user.getPhone());
                                    AppUtil.setPwd(AppUtil.user.getPWD());
                                    AppUtil.yincang();
                                    // The phone ID is stored again from the current SIM, keeping
                                    // the check above true for the next quick login.
                                    AppUtil.setPhoneID(SMSManager.getSimCarrierId(LoginActivity.this));
                                    Log.d("获取手机状态", SMSManager.getSimCarrierId(LoginActivity.this));
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
