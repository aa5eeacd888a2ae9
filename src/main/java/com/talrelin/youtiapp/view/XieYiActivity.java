/*
 * Shows one agreement text fetched from the server. The "leixing" extra picks which: "xuke"
 * requests the software license agreement and any other value requests the privacy agreement. On
 * code 0 the title and body are set from the reply; otherwise the reply is shown as a toast and
 * the text stays empty.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

public class XieYiActivity extends AppCompatActivity {
    private TextView title;
    private TextView stringdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        AppUtil.setViewStyle(this, true);
        title = findViewById(R.id.xieyi_title);
        stringdata = findViewById(R.id.textdata);
        findViewById(R.id.xieyi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String leixing = getIntent().getStringExtra("leixing");
        // The extra must be present, because equals is called on it directly. The same name string
        // is sent to getXieYi and set as the title on success.
        if (leixing.equals("xuke")) {
            NetControl.getXieYi("软件许可协议", new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        title.setText("软件许可协议");
                        stringdata.setText((String) obj);
                    } else {
                        Toast.makeText(XieYiActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            NetControl.getXieYi("隐私协议", new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        title.setText("隐私协议");
                        stringdata.setText((String) obj);
                    } else {
                        Toast.makeText(XieYiActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
