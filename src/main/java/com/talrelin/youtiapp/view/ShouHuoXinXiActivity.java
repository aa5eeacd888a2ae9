/*
 * Form for adding or editing a delivery address. The boolean extra xin, defaulting to true,
 * selects the mode: when false the fields are prefilled from the name, phone and dizhi extras and
 * the title changes. Saving validates the three fields, then sends addShouHuoDiZhi or
 * editShouHuoDiZhi with the default-address checkbox; a code 0 reply sets result code 100 and
 * finishes, and any other reply shows obj as a toast.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import org.json.JSONObject;

public class ShouHuoXinXiActivity extends AppCompatActivity {
    private EditText userName;
    private EditText userPhone;
    private EditText userDizhi;
    private CheckBox chx;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuoxinxi);
        AppUtil.setViewStyle(this, true);
        userName = findViewById(R.id.shouhuo_name);
        userPhone = findViewById(R.id.shouhuo_phone);
        userDizhi = findViewById(R.id.shouhuo_adress);
        chx = findViewById(R.id.morendizhi);
        title=findViewById(R.id.shouhuotitle);

        // A caller that passes no xin extra gets add mode with empty fields.
        boolean xin = getIntent().getBooleanExtra("xin", true);
        if(!xin) {
            userName.setText(getIntent().getStringExtra("name"));

            userPhone.setText(getIntent().getStringExtra("phone"));

            userDizhi.setText(getIntent().getStringExtra("dizhi"));

            title.setText("编辑收货地址");
        }

        findViewById(R.id.shouhuodizhi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouHuoXinXiActivity.this.finish();
            }
        });

        findViewById(R.id.shouhuoxinxi_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order name, phone, address; the first one that is
                // empty after trimming shows its toast and stops the save.
                String name = userName.getText().toString().trim();
                if(name.equals(""))
                {
                    Toast.makeText(ShouHuoXinXiActivity.this, "请输入收货人姓名！", Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = userPhone.getText().toString().trim();
                if(phone.equals(""))
                {
                    Toast.makeText(ShouHuoXinXiActivity.this, "请输入收货人电话！", Toast.LENGTH_SHORT).show();
                    return;
                }

                String dizhi = userDizhi.getText().toString().trim();
                if(dizhi.equals(""))
                {
                    Toast.makeText(ShouHuoXinXiActivity.this, "请输入收货人地址！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // xin is read again from the same intent, so the mode here always matches the one
                // chosen in onCreate.
                boolean xin = getIntent().getBooleanExtra("xin", true);
                JSONObject jsonObj=null;
                // Exceptions while building either request are swallowed, so the screen stays open
                // with no message.
                try
                {
                    if(xin)
                    {
                        jsonObj = new JSONObject();
                        jsonObj.put("method", "addShouHuoDiZhi");
                        jsonObj.put("ID", AppUtil.user.getPhone());
                        jsonObj.put("NAME", name);
                        jsonObj.put("PHONE", phone);
                        jsonObj.put("DIZHI", dizhi);
                        // moren carries the checkbox state as a JSON boolean.
                        jsonObj.put("moren", chx.isChecked());
                        NetControl.SendMessage(jsonObj, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if(code == 0)
                                {
                                    // Result code 100, not RESULT_OK, reaches the caller's
                                    // onActivityResult, so the caller must check for 100 to detect
                                    // a save.
                                    setResult(100);
                                    ShouHuoXinXiActivity.this.finish();
                                }
                                else
                                {
                                    // On a non-zero code obj is cast to String and shown as the
                                    // error text.
                                    Toast.makeText(ShouHuoXinXiActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else
                    {
                        jsonObj = new JSONObject();
                        jsonObj.put("method", "editShouHuoDiZhi");
                        jsonObj.put("ID", AppUtil.user.getPhone());
                        // Edit mode sends the address as it was received in the extras next to the
                        // edited values; for example renaming A to B with phone and address
                        // unchanged gives NAME A and NEWNAME B, with PHONE equal to NEWPHONE and
                        // DIZHI equal to NEWDIZHI.
                        jsonObj.put("NAME", getIntent().getStringExtra("name"));
                        jsonObj.put("PHONE", getIntent().getStringExtra("phone"));
                        jsonObj.put("DIZHI", getIntent().getStringExtra("dizhi"));
                        jsonObj.put("NEWNAME", name);
                        jsonObj.put("NEWPHONE", phone);
                        jsonObj.put("NEWDIZHI", dizhi);
                        jsonObj.put("moren", chx.isChecked());
                        // The edit callback handles replies exactly as the add callback does.
                        NetControl.SendMessage(jsonObj, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if(code == 0)
                                {
                                    setResult(100);
                                    ShouHuoXinXiActivity.this.finish();
                                }
                                else
                                {
                                    Toast.makeText(ShouHuoXinXiActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                }
                catch (Exception ex)
                {

                }

            }
        });

    }
}
