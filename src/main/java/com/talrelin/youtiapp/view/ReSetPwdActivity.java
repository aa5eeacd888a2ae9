/*
 * Password change screen: setPwd reads three fields, validates them in a fixed order and, only
 * when every check passes, sends the new password through NetControl.editpwd. Each failed check
 * shows a toast and returns, so at most one message appears per tap.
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

public class ReSetPwdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        AppUtil.setViewStyle(this, true);

        findViewById(R.id.resetpwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReSetPwdActivity.this.finish();
            }
        });
    }
    /**
     * Public with a View parameter so it can serve as a layout onClick handler. Inputs are
     * trimmed, so whitespace-only entries count as empty.
     */
    public void setPwd(View v) {
        EditText oldpwd=findViewById(R.id.oldpwd);
        EditText newpwd=findViewById(R.id.newpwd);
        EditText newpwsd=findViewById(R.id.newpwsd);

        String oldpwdstr=oldpwd.getText().toString().trim();
        String newpwdstr=newpwd.getText().toString().trim();
        String newpwsdstr=newpwsd.getText().toString().trim();
        if(!oldpwdstr.equals(""))
        {
            if(oldpwdstr.equals(AppUtil.getPwd()))
            {
                if(newpwdstr.equals(""))
                {
                    Toast.makeText(this,"请输入新密码！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: the old password matches, the new one is x1 and the confirmation is x2,
                // so the mismatch toast shows; an empty confirmation with a non-empty new value
                // also fails here.
                if(newpwdstr.equals(newpwsdstr))
                {
                    NetControl.editpwd(AppUtil.getUserID(), newpwdstr,new Handler(), new MyCallBack()
                    {
                        @Override
                        public void run() {
                            super.run();
                            // Only on code 0 is the locally stored password replaced, keeping
                            // later old-password checks in line with what was sent; any other code
                            // leaves the screen open with no message.
                            if(code==0)
                            {
                                AppUtil.setPwd(newpwdstr);
                                Toast.makeText(ReSetPwdActivity.this,"用户密码已修改！",Toast.LENGTH_SHORT).show();
                                ReSetPwdActivity.this.finish();
                            }
                        }
                    });
                    return;
                }
                Toast.makeText(this,"输入新密码不一致！",Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(this,"输入密码错误！",Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this,"请输入旧密码",Toast.LENGTH_SHORT).show();
    }

}
