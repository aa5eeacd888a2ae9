/*
 * Settings screen: onCreate sets the layout and style, then setclick wires each row to its action.
 * Most rows open another activity, guarded by KeyboardUtils.isFastClick so that a tap it reports
 * as too fast is ignored. The exit row clears the stored login state, broadcasts a close request,
 * relaunches MainActivity and finishes, while the deregister row shows a confirmation dialog.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.MainActivity;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;

public class Myset_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);
        AppUtil.setViewStyle(this, true);
        setclick();
    }

    private void setclick() {
        findViewById(R.id.myset_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Myset_Activity.this.finish();
            }
        });

        // Logout order matters: the login flag, user ID, password, phone ID and the in-memory
        // user's phone are emptied first, so the broadcast receivers and the relaunched
        // MainActivity all start after the stored values are cleared.
        findViewById(R.id.myApp_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isFastClick()) {
                    AppUtil.setIsDengLu(false);
                    AppUtil.setUserID("");
                    AppUtil.setPwd("");
                    AppUtil.setPhoneID("");
                    AppUtil.user.setPhone("");

                    // Any receiver registered with a filter for this action string gets the intent
                    // with its name extra set to CLOSE.
                    Intent broadcast = new Intent("com.kcs.broadcast.standard");
                    broadcast.putExtra("name", "CLOSE");
                    sendBroadcast(broadcast);

                    startActivity(new Intent(Myset_Activity.this, MainActivity.class));
                    Myset_Activity.this.finish();
                }
            }
        });

        findViewById(R.id.my_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isFastClick()) {
                    startActivity(new Intent(Myset_Activity.this, About_Activity.class));
                }
            }
        });

        findViewById(R.id.myset_Adress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isFastClick()) {
                    startActivity(new Intent(Myset_Activity.this, AdressActivity.class));
                }
            }
        });
        findViewById(R.id.myset_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isFastClick()) {
                    startActivity(new Intent(Myset_Activity.this, InfoSetActivity.class));
                }
            }
        });
        findViewById(R.id.zhuxiao_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!KeyboardUtils.isFastClick()) {
                    // The dialog is non-cancelable, so it closes only through its buttons, and its
                    // message text is drawn in the dark grey set by the TextInfo.
                    MessageDialog.show("温馨提示", "注销账号在平台所有信息将会被删除，确定要注销吗？", "确定", "取消").setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            return false;
                        }
                    })
                            .setCancelable(false).setMessageTextInfo(new TextInfo().setFontColor(Color.parseColor("#333333")));
                }
            }
        });

    }
    /**
     * Public with a single View parameter, the signature Android requires for a handler named in a
     * layout's android:onClick attribute; it opens the password reset screen without the
     * fast-click guard used by the other rows.
     */
    public void resetPwd(View v) {
        startActivity(new Intent(this,ReSetPwdActivity.class));
    }
}
