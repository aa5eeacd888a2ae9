/*
 * Downloads one file and lets the user open it when done. pname, zname and path come from the
 * launching intent, zname is shown as the title, and NetControl.downLoad gets two callbacks: the
 * first reports completion and the second reports progress. On a code 0 completion the open button
 * is restyled and enabled. Opening wraps the file at path in a FileProvider URI and hands it to
 * whatever app handles its type.
 */
package com.talrelin.youtiapp.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.io.File;

public class XiaZaiActivity extends AppCompatActivity {
    private TextView xian;
    private Button fileOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiazai);
        AppUtil.setViewStyle(this, true);
        xian = findViewById(R.id.jinduxianshi);
        fileOpen = findViewById(R.id.fileopen);
        Intent intent = getIntent();
        TextView title = findViewById(R.id.title_down);
        String pname = intent.getStringExtra("pname");
        String zname = intent.getStringExtra("zname");
        String path = intent.getStringExtra("path");
        title.setText(zname);
        fileOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                // Nothing happens while no file exists at path. The URI authority is the package
                // name plus ".fileProvider", and FileProvider.getUriForFile throws if no provider
                // with that authority covers the path. The read-URI flag lets the receiving app
                // read the file.
                if (file.exists()) {
                    //创建uri指向要打开的文件，注意通过FileProvider创建的uri
                    Uri uri = FileProvider.getUriForFile(XiaZaiActivity.this, getApplicationContext().getPackageName() + ".fileProvider", file);
                    //intent的action设置为查看
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 配置intent
                    //设置文件uri和文件类型（文件uri指向要打开的文件，文件类型区分是什么应用打开）
                    intent.setDataAndType(uri, getContentResolver().getType(uri));
                    //设置标签；读权限交给打开文件的应用
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //打开文件
                    try {
                        startActivity(intent);

                        // The screen closes only after another app accepts the intent; if none
                        // can, the toast is shown and the screen stays open.
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(XiaZaiActivity.this, "没有可以打开此文件的应用！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        findViewById(R.id.xiazai_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xian.setText("开始下载。。。");
        NetControl.downLoad(this, pname, zname, path, new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                // The completion callback shows its message as is, whether the download succeeded
                // or not.
                xian.setText((String) obj);
                if (code == 0) {
                    fileOpen.setBackground(getDrawable(R.drawable.jianbian_25));
                    fileOpen.setEnabled(true);
                }
            }
        }, new MyCallBack() {
            @Override
            public void run() {
                super.run();
                // Progress callback: obj is shown after the "downloaded so far" label.
                xian.setText("已下载：" + ((String) obj));
            }
        });
    }
}
