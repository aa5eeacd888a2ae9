/*
 * Lists the user's favourite products from a "getShouCangList" request keyed by the trimmed phone
 * number of AppUtil.user, adding one inflated row per array element to core. Each row sends its
 * own "getShouCangImg" request for its picture and gets a delete button that sends
 * "reMoveShouCang" and drops the row once the reply code is 0. The manage label switches every
 * current row's delete button on or off, and the label's own text is the only record of which mode
 * is active. Rows whose STATUS is "1" open the shop or product screens, and all other rows only
 * show a toast.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangPin_shoucang_Activity extends AppCompatActivity {
    /**
     * Holds one row per favourite. showDelete walks its children, and a successful delete removes
     * the matching child.
     */
    private LinearLayout core;
    private TextView guanli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinshoucang);
        AppUtil.setViewStyle(this,true);
        core = findViewById(R.id.shoucang_core);


        findViewById(R.id.shangpin_shoucang_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            JSONObject object = new JSONObject();
            object.put("method", "getShouCangList");
            object.put("userid", AppUtil.user.getPhone().trim());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // On any non-zero code, no rows are built and the list stays empty.
                    if (code == 0) {
                        viewset((String) obj);
                    }
                }
            });
        } catch (Exception e) {

        }


        guanli = findViewById(R.id.shoucang_guanli);
        guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString().trim();
                // The mode is read back from the label text. The first text turns delete buttons
                // on and switches the label to the second text, and any other text turns them off
                // and switches it back.
                if ("管理".equals(text)) {
                    showDelete(true);
                    textView.setText("完成");
                } else {
                    showDelete(false);
                    textView.setText("管理");
                }

            }
        });
    }

    /**
     * Applies only to rows already in core. A row added later is left at its layout's visibility
     * until the next toggle.
     */
    private void showDelete(boolean show) {
        int child = core.getChildCount();
        for (int a = 0; a < child; a++) {
            View childAt = core.getChildAt(a);
            if (show) {
                childAt.findViewById(R.id.item_delete).setVisibility(View.VISIBLE);
            } else {
                childAt.findViewById(R.id.item_delete).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The try wraps the whole loop, so one element that is not an object stops every element after
     * it from getting a row.
     */
    private void viewset(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                viewAdd(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is added before any field is read, so an entry with missing fields still shows up,
     * with whatever text was set before the failure.
     */
    private void viewAdd(JSONObject object) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View item = inflater.inflate(R.layout.layout_shoucang_item, null);

        core.addView(item);

        TextView itemName = item.findViewById(R.id.item_name);
        // These start as null so the click handlers below can capture them even if parsing throws
        // part way through.
        String shopid = null;
        String shangpinName = null;
        String status = null;
        TextView jiage = item.findViewById(R.id.item_jiage);
        // Fields are read in order, so if ShangPinName is missing, STATUS is never read. status
        // then stays null and the row takes the else branch below.
        try {
            shopid = object.getString("ShopID");
            shangpinName = object.getString("ShangPinName");
            status=object.getString("STATUS");
            itemName.setText(shangpinName);
            jiage.setText("￥" + object.getString("JiaGe"));
        } catch (Exception e) {
        }
        final ImageView img = item.findViewById(R.id.item_logo);
        try {
            JSONObject imgParams = new JSONObject();
            imgParams.put("method", "getShouCangImg");
            // ShopID and the name are read from the object again here. If either is missing, the
            // exception skips the image request entirely.
            imgParams.put("SHOPID", object.getString("ShopID"));
            imgParams.put("SNAME", object.getString("ShangPinName"));

            NetControl.SendMessage(imgParams, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        String data = (String) obj;
                        img.setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(data)));
                    }

                }
            });
        } catch (Exception e) {
        }

        // The locals above are reassigned inside the try, so these final copies are what the
        // anonymous listeners capture.
        final String finalShopid = shopid;
        final String finalShangpinName = shangpinName;
        item.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("method", "reMoveShouCang");
                    object.put("userid", AppUtil.user.getPhone());
                    object.put("shopid", finalShopid);
                    object.put("SNAME", finalShangpinName);
                    // The row is removed only when the reply code is 0. Otherwise it stays in
                    // place with no message shown.
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                core.removeView(item);
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        });


        // Calling equals on the literal copes with a null status, which falls to the else branch.
        // In that branch, both the shop area and the image show a toast with the product name
        // followed by a fixed suffix.
        if ("1".equals(status)) {
            item.findViewById(R.id.item_dianpu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShangPin_shoucang_Activity.this, ShangpuActivity.class);
                    intent.putExtra("shopid", finalShopid);
                    startActivity(intent);
                }
            });

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShangPin_shoucang_Activity.this, ShangPinXiangQing_Activity.class);
                    intent.putExtra("SHOPID", finalShopid);
                    intent.putExtra("SNAME", finalShangpinName);

                    startActivity(intent);
                }
            });
        } else {
            item.findViewById(R.id.item_dianpu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(ShangPin_shoucang_Activity.this, finalShangpinName + "已下架！", Toast.LENGTH_SHORT).show();
                }
            });

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(ShangPin_shoucang_Activity.this, finalShangpinName + "已下架！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
