/*
 * Lists the user's favourite shops from a "getShangPuShouCangList" request keyed by the trimmed
 * phone number of AppUtil.user. The reply is a JSON array of shop IDs. Each ID gets an inflated
 * row in core that opens ShangpuActivity when tapped, and a "getShoplogo" request whose reply
 * fills in the logo and shop name. A manage label shows or hides every current row's delete
 * button, tracking its mode only through its own text. Deleting sends "reMoveShangPuShouCang" and
 * removes the row when the reply code is 0.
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

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangPu_shoucang_Activity extends AppCompatActivity {

    /**
     * One child per favourite shop, walked by showDelete and shrunk by successful deletes.
     */
    private LinearLayout core;
    private TextView guanli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpushoucang);
        AppUtil.setViewStyle(this, true);

        findViewById(R.id.shangpu_shoucang_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        core = findViewById(R.id.shoucang_shangpu_core);

        try {
            JSONObject object = new JSONObject();
            object.put("method", "getShangPuShouCangList");
            object.put("userid", AppUtil.user.getPhone().trim());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        viewset((String) obj);
                    }
                }
            });
        } catch (Exception e) {
        }

        // The first label text shows delete buttons and switches to the second text, and any other
        // text hides them and switches back.
        guanli = findViewById(R.id.shoucang_shangpu_guanli);
        guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString().trim();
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
     * Only rows present at the moment of the toggle are changed. Rows added afterwards keep their
     * layout's visibility.
     */
    private void showDelete(boolean show) {
        int child = core.getChildCount();
        for (int a = 0; a < child; a++) {
            View childAt = core.getChildAt(a);
            if (show) {
                childAt.findViewById(R.id.item_shangpu_delete).setVisibility(View.VISIBLE);
            } else {
                childAt.findViewById(R.id.item_shangpu_delete).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each element is read as a shop ID string. A parse failure ends the loop, and no rows are
     * added for the elements after it.
     */
    private void viewset(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                viewAdd(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is added and made clickable before its name and logo arrive, so it can be opened
     * while still blank. The listener's parameter shadows the row variable, but only ID is used
     * inside it.
     */
    private void viewAdd(final String ID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.layout_shoucang_shangpu_item, null);
        core.addView(view);
        final ImageView img = view.findViewById(R.id.item_shangpu_logo);
        final TextView sname = view.findViewById(R.id.item_shangpu_name);
        TextView deleteView = view.findViewById(R.id.item_shangpu_delete);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShangPu_shoucang_Activity.this, ShangpuActivity.class);
                intent.putExtra("shopid", ID);
                startActivity(intent);
            }
        });
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getShoplogo");
            object.put("SHOPID", ID);
            // The reply is a JSON object string with logo and ShopName fields. The name goes
            // through StringUtil.shorten with 12, and a reply missing either field leaves the row
            // blank from that field on.
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONObject shop = new JSONObject((String) obj);
                            img.setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(shop.getString("logo"))));
                            sname.setText(StringUtil.shorten(shop.getString("ShopName"),12));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

        // The delete handler captures the row view, so a code 0 reply removes exactly this row.
        // Any other code leaves it in place.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("method", "reMoveShangPuShouCang");
                    object.put("userid", AppUtil.user.getPhone());
                    object.put("shopid", ID);
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                core.removeView(view);
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        });
    }
}
