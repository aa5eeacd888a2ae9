/*
 * Lists brand names from the server and lets the user search them. On create, an empty search term
 * fetches the unfiltered list, and the search button clears the list and sends the typed term.
 * Both replies go through xianshi, which adds one row per name via addView. Each row then fetches
 * its own logo in a separate request and opens ZiLiaoKuListActivity for that brand when tapped.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiLiaoKuActivity extends AppCompatActivity {
    /**
     * Holds one row per brand name; it is cleared only when a search is run.
     */
    private LinearLayout core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliaoku);
        AppUtil.setViewStyle(this, true);
        core = findViewById(R.id.ziliaoku_core);
        findViewById(R.id.ziliaoku_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText soE = findViewById(R.id.sousuo_tiaojian);
        findViewById(R.id.ziliaoku_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sou = soE.getText().toString().trim();
                // Blank or whitespace-only input is rejected with a toast, and no request is sent.
                if (sou == null || "".equals(sou)) {
                    Toast.makeText(ZiLiaoKuActivity.this, "请输入搜索", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows are removed before the request so that only this search's results show. A
                // failed request leaves the list empty.
                core.removeAllViews();
                try {
                    JSONObject object = new JSONObject();
                    object.put("method", "getPinPeiItemsbySou");
                    object.put("sou", sou);
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                xianshi((String) obj);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        try {
            JSONObject object = new JSONObject();
            object.put("method", "getPinPeiItemsbySou");
            // An empty sou asks for the list with no filter.
            object.put("sou", "");
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        xianshi((String) obj);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * obj must be a JSON array of brand-name strings, and rows are appended in array order. A
     * reply that is not a JSON array adds nothing.
     */
    private void xianshi(String obj) {
        try {
            JSONArray array = new JSONArray(obj);
            for (int i = 0; i < array.length(); i++) {
                addView(array.getString(i));
            }
        } catch (Exception e) {
        }
    }

    private void addView(String pName) {
        // Inflated with no parent; core.addView at the end attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_ziliaoku_pinpai, null);
        TextView p_name = view.findViewById(R.id.p_name);
        ImageView im = view.findViewById(R.id.p_logo);
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getPinpaiLogoByName");
            object.put("pname", pName);
            // The logo arrives after the row is shown. On code 0, AppUtil turns the reply string
            // into a bitmap; otherwise the image view keeps its layout default.
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        im.setImageBitmap(AppUtil.getBitmapForString((String) obj));
                    }
                }
            });
        } catch (Exception e) {
        }
        p_name.setText(pName);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理商品资料列表
                Intent intent = new Intent(ZiLiaoKuActivity.this, ZiLiaoKuListActivity.class);
                // The brand name is the only value passed to the list screen.
                intent.putExtra("pname", pName);
                startActivity(intent);
            }
        });
        core.addView(view);
    }
}
