/*
 * Shows one shop's page: its logo and name, a follow button with a follower count, and a
 * two-column grid of the shop's products that a search box filters. onCreate reads the shop id
 * from the launching Intent and sends three separate requests through NetControl. The logo reply
 * stores shopID and starts the first reinit. reinit clears the grid and fetches the product list.
 * loadShangPin builds empty rows through addViews and then asks for each product's details, and
 * setShangPin fills the cell at that product's list index. The chaxun counter is shared by these
 * steps, so replies that belong to an older search are dropped before they touch the grid.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangpuActivity extends AppCompatActivity
{
    private ImageView logo;
    private TextView shopname;
    private EditText sousuo;
    private LinearLayout core;
    private TextView guanzhun,guanzhunum;
    /**
     * ID is the shop id from the launching Intent and is sent with every shop request in onCreate
     * and reinit; shopID is only assigned, from the logo reply.
     */
    private String ID,shopID;
    /** Counts the searches sent by reinit; a reply to an earlier one is dropped. */
    private int chaxun = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are looked up before any request is sent, because each reply handler below writes
        // into them.
        setContentView(R.layout.activity_shangpu);
        AppUtil.setViewStyle(this, true);
        logo = findViewById(R.id.shop_logo);
        shopname = findViewById(R.id.shop_name);
        sousuo = findViewById(R.id.sousuo);
        core = findViewById(R.id.xianshizhongxin);
        guanzhunum = findViewById(R.id.guanzhu_num);
        findViewById(R.id.backto).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // With no "shopid" extra, ID is null, and org.json's put with a null value leaves the key
        // out of the request.
        ID = getIntent().getStringExtra("shopid");

        EditText edt = findViewById(R.id.sousuo);
        edt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // A search only runs on Enter key-down and not on key-up.
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The soft keyboard is closed before the search runs, so it no longer covers
                    // the grid that reinit rebuilds.
                    imm.hideSoftInputFromWindow(ShangpuActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    reinit();
                }
                return false;
            }
        });

        // The first product list load starts only from inside this reply, so the grid stays empty
        // unless the logo request returns code 0 and its JSON parses.
        try
        {
            JSONObject json = new JSONObject();
            json.put("method", "getShoplogo");
            json.put("SHOPID", ID);
            NetControl.SendMessage(json, new Handler(), new MyCallBack()
            {
                @Override
                public void run()
                {
                    super.run();
                    if (code == 0)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            // The logo string is turned into a bitmap and given rounded top
                            // corners, then Glide crops it to a circle; the headlogo drawable is
                            // shown if loading fails.
                            Glide.with(getApplicationContext()).asBitmap().load(ImageTools.roundTop(AppUtil.getBitmapForString(jsonObject.getString("logo")))).apply(RequestOptions.circleCropTransform()).error(R.drawable.headlogo).into(logo);
                            // The shop name is limited to 12 by StringUtil.shorten, keeping the
                            // header to a fixed width.
                            shopname.setText(StringUtil.shorten(jsonObject.getString("ShopName"), 12));
                            shopID = jsonObject.getString("ShopID");
                            reinit();
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e)
        {

        }
        guanzhun = findViewById(R.id.shangpu_guanzhu);
        // Code 0 from this request means the user already follows the shop, so the button is shown
        // as followed and gets no click listener; any other code makes it clickable.
        try
        {
            JSONObject json = new JSONObject();
            json.put("method", "isShangPuShouCang");
            json.put("userid", AppUtil.user.getPhone());
            json.put("shopid", ID);
            NetControl.SendMessage(json, new Handler(), new MyCallBack()
            {
                @Override
                public void run()
                {
                    super.run();
                    if (code == 0)
                    {
                        guanzhun.setBackgroundResource(R.drawable.yiguanzhu);
                        guanzhun.setTextColor(Color.parseColor("#ADADAD"));
                        guanzhun.setText("已关注");
                    } else
                    {
                        guanzhun.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    JSONObject json = new JSONObject();
                                    json.put("method", "setDianPuShouCang");
                                    json.put("userid", AppUtil.user.getPhone());
                                    json.put("shopid", ID);
                                    // The follow request uses the same user phone and shop id as
                                    // the check above.
                                    NetControl.SendMessage(json, new Handler(), new MyCallBack()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            super.run();
                                            if (code == 0)
                                            {
                                                guanzhun.setBackgroundResource(R.drawable.yiguanzhu);
                                                guanzhun.setTextColor(Color.parseColor("#ADADAD"));
                                                guanzhun.setText("已关注");
                                                // Removing the listener stops a second tap from
                                                // sending another follow request, and setguan raises
                                                // the shown count locally instead of asking the
                                                // server again.
                                                guanzhun.setOnClickListener(null);
                                                setguan();
                                            } else Toast.makeText(ShangpuActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e)
                                {
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e)
        {

        }
        // The follower count reply is shown with the "人关注" suffix, which setguan later parses back
        // out.
        try
        {
            JSONObject json = new JSONObject();
            json.put("method", "getGuanZhusbyShopID");
            json.put("ShopID", ID);
            NetControl.SendMessage(json, new Handler(), new MyCallBack()
            {
                @Override
                public void run()
                {
                    super.run();
                    if (code == 0)
                    {
                        guanzhunum.setText((String) obj + "人关注");
                    }
                }
            });
        } catch (Exception e)
        {

        }
    }

    /**
     * Reads the number in front of "人关注" and writes it back one higher; for example "12人关注" gives
     * substring "12", so the text becomes "13人关注". If the text has no such suffix, for instance
     * because the count reply has not arrived, indexOf returns -1, substring throws, and the catch
     * leaves the text unchanged.
     */
    private void setguan()
    {
        String s = guanzhunum.getText().toString().trim();
        try
        {
            int i = Integer.parseInt(s.substring(0, s.indexOf("人关注")));
            guanzhunum.setText((i + 1) + "人关注");
        } catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Starts a new product search from the current text in the search box. It runs both after the
     * logo reply and on each Enter press.
     */
    private void reinit()
    {
        // The grid is emptied before each request, so every search starts from no rows. Replies
        // from an earlier request can still arrive after this, and are dropped.
        core.removeAllViews();
        // The counter is raised before sending and copied into mine. For example, the first search
        // takes 1; if Enter is pressed again before its reply, chaxun becomes 2 and the reply for
        // 1 fails the check below.
        final int mine = ++chaxun;
        try
        {
            String s = sousuo.getText().toString().trim();
            JSONObject json = new JSONObject();
            json.put("method", "getAppShangPinListByshop");
            json.put("shopID", ID);
            // The search text is trimmed, so leading and trailing spaces never reach the server.
            json.put("SNAME", s);
            Log.d("商品列表", json.toString());
            NetControl.SendMessage(json, new Handler(), new MyCallBack()
            {
                @Override
                public void run()
                {
                    super.run();
                    Log.d("商品列表", code + obj.toString());
                    // The list is only used when its request is still the newest one; otherwise
                    // its rows would land in a grid built for another search.
                    if (code == 0 && mine == chaxun)
                    {
                        try
                        {
                            JSONArray jsons = new JSONArray((String) obj);
                            loadShangPin(jsons);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e)
        {

        }
    }

    /*
     * 加载商品列表
     * */
    private void loadShangPin(JSONArray jsons)
    {
        if (jsons != null)
        {
            // Rows for every product are added before any detail request, so each detail reply
            // fills the cell for its own index whatever order the replies come back in.
            addViews(jsons.length());
            // The search these rows belong to is captured here; a detail reply that arrives after
            // a newer reinit is skipped, since the grid then holds other rows.
            final int mine = chaxun;
            for (int i = 0; i < jsons.length(); i++)
            {
                try
                {
                    JSONObject json = jsons.getJSONObject(i);
                    String xiaoliang = json.getString("XIAOLIANG") + "人付款";
                    // The loop index is copied into a local so the callback keeps this product's
                    // position.
                    int position = i;
                    // Unlike SendMessage replies, this reply carries its own code and data fields
                    // inside the JSON text held by obj.
                    NetControl.getShangPin("getShangpin", json.getString("ID"), json.getString("SNAME"), false, new Handler(), new MyCallBack()
                    {
                        @Override
                        public void run()
                        {
                            super.run();
                            if (obj != null)
                            {
                                try
                                {
                                    JSONObject reply = new JSONObject((String) obj);
                                    if (reply.getInt("code") == 0)
                                    {
                                        JSONObject detail = reply.getJSONObject("data");
                                        if (mine == chaxun) setShangPin(detail, xiaoliang, position);
                                    } else
                                    {
                                        // Failures are only logged, and that product's cell stays
                                        // as inflated, with no data.
                                        System.out.println("ERROR:" + json.getString("SNAME"));
                                    }
                                } catch (JSONException e)
                                {
                                    System.out.println("ERROR1:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            } else
                            {
                                try
                                {
                                    System.out.println("ERROR:" + json.getString("SNAME"));
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * One row is built per pair of products, each row holding two inflated cells. The number of
     * rows is total/2 rounded up. For example, 5 products give 3 rows, and the last row's second
     * cell is never filled by setShangPin.
     */
    private void addViews(int total)
    {
        int count = total / 2;
        if (total % 2 == 1) count++;
        for (int i = 0; i < count; i++)
        {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(View.inflate(this, R.layout.layout_shangpinv, null));
            linearLayout.addView(View.inflate(this, R.layout.layout_shangpinv, null));
            core.addView(linearLayout);
        }
    }

    /**
     * Product index p maps to row p/2 and column p%2; for example p = 3 fills the right cell of
     * the second row.
     */
    private void setShangPin(JSONObject detail, String xiaoliang, int p)
    {
        try
        {
            LinearLayout row = ((LinearLayout) core.getChildAt(p / 2));
            // A missing row ends the fill quietly, since core may no longer hold as many rows as
            // this index needs.
            if (row == null) return;
            View cell = row.getChildAt(p % 2);
            ShapeableImageView img = cell.findViewById(R.id.img1);
            img.setImageBitmap(ImageTools.roundTop(AppUtil.getBitmapForString(detail.getString("SPIC"))));
            TextView snameView = cell.findViewById(R.id.sname1);
            snameView.setText(detail.getString("SNAME"));
            TextView tdesc = cell.findViewById(R.id.desc1);
            LinearLayout juan = cell.findViewById(R.id.youhuijuan);
            // Coupons are fetched by shop and product name for each filled cell. The coupon area
            // is only made visible, with text built by StringUtil.getJuanData, when the reply
            // lists at least one coupon.
            try
            {
                JSONObject json = new JSONObject();
                json.put("method", "getYouHuiJuansBySName");
                json.put("ShopID", detail.getString("SHOPID"));
                json.put("SName", detail.getString("SNAME"));
                NetControl.SendMessage(json, new Handler(), new MyCallBack()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        if (code == 0)
                        {
                            try
                            {
                                JSONArray jsons = new JSONArray((String) obj);
                                if (jsons.length() > 0)
                                {
                                    juan.setVisibility(View.VISIBLE);
                                    tdesc.setText(StringUtil.getJuanData(jsons));
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                    }
                });
            } catch (Exception e)
            {

            }
            TextView xiaoliangView = cell.findViewById(R.id.xiaoliang1);
            xiaoliangView.setText(xiaoliang);
            cell.findViewById(R.id.Sdfh).setVisibility(View.VISIBLE);
            TextView jiageHead = cell.findViewById(R.id.SJIAGE1);
            // The price string is split by StringUtil into a head part and an end part, and each
            // is shown in its own TextView.
            jiageHead.setText(StringUtil.getHeadJia((detail.getString("SJIAGE"))));
            jiageHead.setVisibility(View.VISIBLE);
            TextView jiageEnd = cell.findViewById(R.id.SJIAGE2);
            jiageEnd.setText(StringUtil.getEndJia((detail.getString("SJIAGE"))));
            jiageEnd.setVisibility(View.VISIBLE);
            // A tap opens the product detail screen with the SHOPID and SNAME from this product's
            // detail, not the activity's ID.
            cell.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ShangpuActivity.this, ShangPinXiangQing_Activity.class);
                    try
                    {
                        intent.putExtra("SHOPID", detail.getString("SHOPID"));
                        intent.putExtra("SNAME", detail.getString("SNAME"));
                        startActivity(intent);
                    } catch (Exception e)
                    {

                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
