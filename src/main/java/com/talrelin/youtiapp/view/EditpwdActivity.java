/*
 * Sets a new password during password recovery. The two fields are trimmed and checked in order,
 * first password empty, then confirmation empty, then mismatch, stopping at the first failure. On
 * success the password is sent through NetControl.editpwd with the phone number the launching
 * Intent supplied. The outcome is reported only by toast; the screen stays open afterwards.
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

//找回密码修改密码
public class EditpwdActivity extends AppCompatActivity {

    /**
     * Read only when the next button is tapped, never while the user is typing.
     */
    private EditText pwdedit, repwdedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editpwd);
        AppUtil.setViewStyle(this, true);
        pwdedit = this.findViewById(R.id.editpwd_pwd);
        repwdedit = this.findViewById(R.id.editpwd_repwd);
        this.findViewById(R.id.editpwd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.findViewById(R.id.editpwd_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means an entry of only spaces counts as empty, and the equality check
                // compares the trimmed values.
                final String pwd = pwdedit.getText().toString().trim();
                if (pwd.equals("")) {
                    Toast.makeText(EditpwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String repwd = repwdedit.getText().toString().trim();
                if (repwd.equals("")) {
                    Toast.makeText(EditpwdActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd.equals(repwd)) {
                    // Taken from the launching Intent's "phone" extra; it is null if the caller
                    // did not supply one.
                    final String phone = getIntent().getStringExtra("phone");
                    // The Handler is created here on the UI thread, so it is bound to the main
                    // looper.
                    NetControl.editpwd(phone, pwd, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // A code of 0 means success; any other code shows obj, cast to String,
                            // as the error text.
                            if (code == 0) {
                                Toast.makeText(EditpwdActivity.this, "密码已修改！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EditpwdActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(EditpwdActivity.this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
