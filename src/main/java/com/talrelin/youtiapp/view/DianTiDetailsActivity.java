/*
 * Shows one product's details. onCreate reads SHOPID and SNAME from the launching intent and
 * requests the detail through NetControl while a non-cancelable CustomDialog is shown. When the
 * reply arrives, init fills the banner, the image flipper, the price, name and description, stores
 * the guiges array and sets up the favorite toggle. Separate requests load the coupons for the
 * product and the user's shipping addresses into full-screen PopupWindows, where xianshi and
 * setTrue keep one row checked at a time. The popup for picking a guiges entry lays them out three
 * per row through jiazaiguiges, reset and shezhi, and its confirm button copies the choice back
 * onto the page.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;
import com.talrelin.youtiapp.Util.WxShareUtils;
import com.talrelin.youtiapp.adapter.DetalisBannerAdapter;
import com.talrelin.youtiapp.dialog.Dialogs;
import com.talrelin.youtiapp.view1.ShangpuActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianTiDetailsActivity extends AppCompatActivity {

    /**
     * Title bar that the scroll listener shows once the content is scrolled more than 3 pixels and
     * hides again at 3 or less.
     */
    private LinearLayout xiangtitle;
    private ScrollView scrollView;
    private LinearLayout xiangZongData;
    private TextView xshang;
    private TextView xxiang;
    private TextView xtui;
    private TextView xshangpinjieshao;
    private TextView xshangpintuijian;
    /**
     * init fills this flipper with one ImageView per image string, and the touch listener on it
     * turns pages on horizontal swipes.
     */
    private ViewFlipper mygallery;
    private TextView numview;
    private LinearLayout xiang_jieshao;
    private TextView jiage;
    private TextView jiage1;
    /**
     * One-based number of the page shown in the flipper, displayed in numview as "index/count".
     * The swipe handler wraps it from 0 to count and from count+1 back to 1.
     */
    private int index = 1;
    private TextView xiangnum;
    private TextView xiangqing_Name;
    private TextView xiangqing_Desc;
    /**
     * Array of entries taken from the detail reply, each read for "pic", "jiage" and "guige". It
     * stays null until init gets that far. The popup, the favorite handlers, jiazaiguiges and
     * shezhi all read it.
     */
    private JSONArray guiges;
    private LinearLayout shoucang;
    private String shopid;
    private String SNAME;
    /**
     * X coordinate of the last ACTION_DOWN on the flipper. The swipe handler measures the finger's
     * movement from this point.
     */
    private int start = 0;
    /**
     * Set on ACTION_DOWN and cleared after one page turn, so a single press turns at most one page
     * however far the finger moves.
     */
    private Boolean flag = true;
    /**
     * Only the address popup is stored here, so that onActivityResult can find its list and reload
     * it. The coupon popup and the guige popup use locals that shadow this field.
     */
    private PopupWindow popWindow;
    private CustomDialog customDialog;
    private Banner banner_layout;
    /**
     * Image strings handed to DetalisBannerAdapter. init appends each image from the detail reply
     * to this list.
     */
    private ArrayList<String> bannerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ti_details);
        AppUtil.setViewStyle(this, true);
        xiangnum = findViewById(R.id.xiang_num);
        xiangZongData = findViewById(R.id.xiang_zongdata);
        xshang = findViewById(R.id.xiang_shang);
        xxiang = findViewById(R.id.xiang_xiang);
        xtui = findViewById(R.id.xiang_tui);
        xshangpinjieshao = findViewById(R.id.xiangqing_shangpinjieshao);
        xshangpintuijian = findViewById(R.id.xiangqing_tuijian);
        mygallery = findViewById(R.id.mygallery);
        numview = findViewById(R.id.numindex);
        xiang_jieshao = findViewById(R.id.xiangqing_jieshao);
        jiage = findViewById(R.id.xiangqing_jiage);
        jiage1 = findViewById(R.id.xiangqing_jiage1);
        banner_layout = findViewById(R.id.banner_layout);

        // Either value can be null if the extra is missing. Both are sent unchanged in every
        // request this screen makes.
        shopid = getIntent().getStringExtra("SHOPID");
        SNAME = getIntent().getStringExtra("SNAME");

        // The share buttons are wired before any data arrives, so they work even if the detail
        // request fails.
        fenxiang();

        /**
         * 获取详情
         */
        customDialog = new CustomDialog(this);
        // The dialog cannot be cancelled, which blocks the screen until the callback runs. Both
        // branches dismiss it, and init catches its own exceptions, so the dismiss after init is
        // always reached.
        customDialog.setCancelable(false);
        customDialog.show();
        NetControl.getShangPin("getDianTi", shopid, SNAME, true, new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                // A null obj means no reply text. The dialog is closed and the screen stays
                // without content.
                if (obj != null) {
                    init((String) obj);
                    customDialog.dismiss();
                }else{
                 customDialog.dismiss();
                }
            }
        });


        /**
         * 获取当前商品可领用的代金卷
         */
        TextView ling = findViewById(R.id.lingjuan);
        // JSONObject.put can throw. If building or sending the request fails, the catch below
        // hides the coupon label, the same as a non-zero reply code.
        try {

            JSONObject object = new JSONObject();
            object.put("method", "getYouHuiJuansBySName");
            object.put("ShopID", shopid);
            object.put("SName", SNAME);
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // Code 0 means coupons came back. The label's tag holds the JSON of the chosen
                    // coupon, or null when none is chosen, so it is reset here before any choice
                    // is made.
                    if (code == 0) {
                        ling.setVisibility(View.VISIBLE);
                        ling.setTag(null);
                        try {
                            // The array is parsed once. Each click then builds a fresh popup from
                            // it, so checkboxes start unchecked again, while the label's tag keeps
                            // the last chosen coupon until the close button clears it.
                            JSONArray arr = new JSONArray((String) obj);
                            ling.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View popView = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_lingjuan, null);
                                    // A focusable popup that fills the screen. The touch
                                    // interceptor returns false, so every touch goes through
                                    // normal dispatch to the popup's views.
                                    PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
                                    LinearLayout kajuan_data = popView.findViewById(R.id.kajuan_data);

                                    // readFormat parses the dates from the reply and showFormat
                                    // prints them. For example, a BeginDate of "2020/01/05
                                    // 08:00:00" shows as "2020.01.05".
                                    SimpleDateFormat showFormat = new SimpleDateFormat("yyyy.MM.dd");
                                    SimpleDateFormat readFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                    for (int i = 0; i < arr.length(); i++) {
                                        try {
                                            JSONObject juan = arr.getJSONObject(i);
                                            View view = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_kajuanview, null);
                                            TextView jnum = view.findViewById(R.id.jnum);
                                            // The amount comes as a double and is truncated to an
                                            // int for display, so 9.9 shows as "9".
                                            jnum.setText(((int) juan.getDouble("JNum")) + "");
                                            TextView jmax = view.findViewById(R.id.jmax);
                                            int max = (int) juan.getDouble("JMax");
                                            // A threshold of 0 or less hides the "min spend" line.
                                            // INVISIBLE keeps its space so all rows stay the same
                                            // height.
                                            if (max > 0) {
                                                jmax.setText("满" + max + "可用");
                                            } else {
                                                jmax.setVisibility(View.INVISIBLE);
                                            }
                                            TextView jname = view.findViewById(R.id.jname);
                                            jname.setText(juan.getString("JName"));
                                            TextView jsdate = view.findViewById(R.id.jsdate);
                                            // The dates arrive with "=" between date and time. It
                                            // is swapped for a space to match readFormat. For example,
                                            // "2020/01/05=08:00:00" is displayed as "2020.01.05".
                                            Date sdate = readFormat.parse(juan.getString("BeginDate").replace("=", " "));
                                            Date edate = readFormat.parse(juan.getString("EndDate").replace("=", " "));
                                            jsdate.setText(showFormat.format(sdate) + "-" + showFormat.format(edate));
                                            // This is the same container as kajuan_data above. It
                                            // is also passed to xianshi, which scans it.
                                            LinearLayout lay = popView.findViewById(R.id.kajuan_data);
                                            lay.addView(view);
                                            // The row is added before its checkbox gets a
                                            // listener. Both steps come after the date parsing, so
                                            // an entry whose dates fail to parse is never added.
                                            CheckBox lingjuan_xuanzhong = view.findViewById(R.id.lingjuan_xuanzhong);
                                            lingjuan_xuanzhong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    // Checking a coupon stores its JSON in the label's
                                                    // tag, then unchecks every other row. Unchecking a
                                                    // row leaves the tag as it is. The checkbox's
                                                    // grandparent is taken to be the row's root, which
                                                    // is what xianshi compares against.
                                                    if (isChecked) {
                                                        ling.setTag(juan);
                                                        xianshi((LinearLayout) buttonView.getParent().getParent(), lay);
                                                    }
                                                }
                                            });
                                        } catch (JSONException | ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // Confirm only closes the popup and keeps the chosen coupon in
                                    // the tag. Close clears the tag first, which discards the
                                    // choice.
                                    popView.findViewById(R.id.queding_lingjuan).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popWindow.dismiss();
                                        }
                                    });
                                    popView.findViewById(R.id.lingjuan_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ling.setTag(null);
                                            popWindow.dismiss();
                                        }
                                    });
                                    // A semi-transparent black backdrop, ARGB 0x80000000, drawn
                                    // behind the popup's content.
                                    ColorDrawable dw = new ColorDrawable();
                                    dw.setColor(Color.parseColor("#80000000"));
                                    popWindow.setBackgroundDrawable(dw);
                                    // The anchor view only supplies the window token. With
                                    // Gravity.BOTTOM and zero offsets, the full-screen popup is
                                    // placed at the bottom of the window.
                                    popWindow.showAtLocation((View) DianTiDetailsActivity.this.findViewById(R.id.lingjuan), Gravity.BOTTOM, 0, 0);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no coupons, the label is hidden and the tag cleared, so nothing
                        // else sees a stale choice.
                        ling.setTag(null);
                        ling.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            ling.setTag(null);
            ling.setVisibility(View.INVISIBLE);
        }


        xiangtitle = findViewById(R.id.xiangqingy_title);

        xiangqing_Name = findViewById(R.id.xiangqing_name);
        xiangqing_Desc = findViewById(R.id.xiangqing_desc);

        scrollView = findViewById(R.id.xiangqing_scrolldata);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // sh is the height of the scroll view and zh the height of the content inside it.
                // Their difference is the scroll range.
                int sh = v.getHeight();
                int zh = xiangZongData.getHeight();
                // The tab colors set here are always replaced by the section test below. Only the
                // title visibility decided here lasts.
                if (scrollY > 3) {
                    xiangtitle.setVisibility(View.VISIBLE);
                    xshang.setTextColor(Color.parseColor("#f00056"));
                    xxiang.setTextColor(Color.parseColor("#666666"));
                    xtui.setTextColor(Color.parseColor("#666666"));
                } else {
                    xiangtitle.setVisibility(View.GONE);
                }

                // Each section's top is scaled from content coordinates into the scroll range. For
                // example, with zh=3000 and sh=1000, a top of 1500 gives b=1500*2000/3000=1000 and
                // a top of 2400 gives c=1600. A scrollY of 1200 then highlights the middle tab.
                int y = xshangpinjieshao.getTop();
                int b = y * (zh - sh) / zh;
                int p = xshangpintuijian.getTop();
                int c = p * (zh - sh) / zh;

                // Exactly one tab gets the highlight color: the first below b, the middle from b
                // up to c, the last from c on.
                if (scrollY >= b && scrollY < c) {
                    xshang.setTextColor(Color.parseColor("#666666"));
                    xxiang.setTextColor(Color.parseColor("#f00056"));
                    xtui.setTextColor(Color.parseColor("#666666"));
                } else if (scrollY >= c) {
                    xshang.setTextColor(Color.parseColor("#666666"));
                    xxiang.setTextColor(Color.parseColor("#666666"));
                    xtui.setTextColor(Color.parseColor("#f00056"));
                } else {
                    xshang.setTextColor(Color.parseColor("#f00056"));
                    xxiang.setTextColor(Color.parseColor("#666666"));
                    xtui.setTextColor(Color.parseColor("#666666"));
                }

            }
        });

        xshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to 4 rather than 0 because 4 is above the threshold of 3, which keeps
                // the title bar with its tabs visible.
                scrollView.scrollTo(0, 4);
            }
        });

        xxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the unscaled section top. Since b = y*(zh-sh)/zh is never larger than
                // y, the listener counts this position as at or past the section's start.
                scrollView.scrollTo(0, xshangpinjieshao.getTop());
            }
        });
        xtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, xshangpintuijian.getTop());
            }
        });


        /**
         * 回退
         */
        findViewById(R.id.xiangqing_exit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 从商品详情点击在线客服
         */
        findViewById(R.id.xiangqing_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen with the current shop id and the boolean extra "sel" set
                // to true.
                Intent intent = new Intent(DianTiDetailsActivity.this, KeFuwendaActivity.class);
                intent.putExtra("SHOPID", shopid);
                intent.putExtra("sel", true);
                startActivity(intent);
            }
        });

        /**
         * 增减数量
         */
        findViewById(R.id.xiang_jianshao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never goes below 1. If the text is not a number, parseInt throws, the
                // exception is swallowed and the click does nothing.
                try {
                    int val = Integer.parseInt(xiangnum.getText().toString().trim());
                    if (val > 1) {
                        xiangnum.setText((val - 1) + "");
                    }
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.xiang_zengduo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count has no upper limit here. Text that is not a number is ignored in the
                // same way as when decreasing.
                try {
                    int val = Integer.parseInt(xiangnum.getText().toString().trim());
                    xiangnum.setText((val + 1) + "");
                } catch (Exception e) {
                }
            }
        });


        TextView xiang_guige = findViewById(R.id.xiang_guige);

        /**
         * 选择规格型号
         */
        xiang_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is rebuilt from guiges on every click, so a choice made earlier but
                // not confirmed is not kept.
                View popView = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_guige_select, null);
                PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                LinearLayout guigeRows = popView.findViewById(R.id.gouwuche_guiges);
                ImageView gou_logo = popView.findViewById(R.id.gouwu_logo);
                TextView jiage = popView.findViewById(R.id.gouwu_jiage);
                TextView jiage1 = popView.findViewById(R.id.gouwu_jiage1);
                TextView gui = popView.findViewById(R.id.gouwu_guige);


                // The first entry is preselected, so gui already has a price tag and confirm works
                // without a tap. With an empty or null guiges array, the tag stays null and
                // confirm only shows a toast.
                if (guiges != null && guiges.length() > 0) {
                    try {
                        JSONObject j = guiges.getJSONObject(0);
                        gou_logo.setImageBitmap(AppUtil.getBitmapForString(j.getString("pic")));
                        jiage.setText(StringUtil.getHeadJia(j.getString("jiage")));
                        jiage1.setText(StringUtil.getEndJia(j.getString("jiage")));
                        gui.setText(j.getString("guige"));
                        gui.setTag(j.getString("jiage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Builds the grid of entries. Its first cell is highlighted to match the
                // preselection above.
                jiazaiguiges(guigeRows, gou_logo, jiage, jiage1, gui);

                popView.findViewById(R.id.xiang_guige_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local jiage and jiage1 shadow the activity's fields, which is why
                        // the page's price views are reached through DianTiDetailsActivity.this.
                        // The chosen price string is kept in the guige label's tag.
                        if (gui.getTag() != null) {
                            String guige = gui.getText().toString().trim();
                            String price = (String) gui.getTag();
                            xiang_guige.setText(guige);
                            xiang_guige.setTag(price);
                            DianTiDetailsActivity.this.jiage.setText(jiage.getText().toString().trim());
                            DianTiDetailsActivity.this.jiage1.setText(jiage1.getText().toString().trim());
                            popWindow.dismiss();
                        } else {
                            Toast.makeText(DianTiDetailsActivity.this, "请选择规格/型号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                popView.findViewById(R.id.gouwuche_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                ColorDrawable dw = new ColorDrawable();
                dw.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dw);
                popWindow.showAtLocation((View) DianTiDetailsActivity.this.findViewById(R.id.xiang_guige), Gravity.BOTTOM, 0, 0);
            }
        });


        TextView xiang_adress = findViewById(R.id.xiang_adress);

        /**
         * 收货地址
         */
        xiang_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popView = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_adress, null);
                // Stored in the field rather than a local so that onActivityResult can reach this
                // popup's address list after an address has been added.
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                LinearLayout dizhidata = popView.findViewById(R.id.dizhidatas);
                dizhidata.removeAllViews();
                try {
                    JSONObject object = new JSONObject();
                    object.put("method", "getShouHuoDiZhi");
                    // If no user is set, the NullPointerException from getPhone is caught by the
                    // empty catch below, and the popup opens with an empty list.
                    object.put("ID", AppUtil.user.getPhone());
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                try {
                                    JSONArray arr = new JSONArray((String) obj);
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject j = arr.getJSONObject(i);
                                        // createView adds one row per address, with the row's
                                        // checkbox checked when the address is marked as default.
                                        createView(j, dizhidata);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
                popView.findViewById(R.id.xiang_tiandizhi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DianTiDetailsActivity.this, ShouHuoXinXiActivity.class);
                        intent.putExtra("xin", true);
                        // Request code 100. onActivityResult reloads the list only when the result
                        // code is also 100.
                        startActivityForResult(intent, 100);
                    }
                });
                popView.findViewById(R.id.xiang_adress_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first checked row is used. Its tag is the address JSON, which moves
                        // to the address label's tag. If no row is checked, the label stays as it
                        // was, and the popup closes either way.
                        View vie = getShouAdress(dizhidata);
                        if (vie != null) {
                            TextView cuserdizhi = vie.findViewById(R.id.cuserdizhi);
                            xiang_adress.setText(cuserdizhi.getText().toString().trim());
                            xiang_adress.setTag(vie.getTag());
                        }
                        popWindow.dismiss();
                    }
                });
                ColorDrawable dw = new ColorDrawable();
                dw.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dw);
                popWindow.showAtLocation((View) DianTiDetailsActivity.this.findViewById(R.id.xiang_adress), Gravity.BOTTOM, 0, 0);

            }
        });


        /**
         * 店铺按钮
         */
        findViewById(R.id.xiang_shangpu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("商铺ID",""+shopid);
                Intent intent = new Intent(DianTiDetailsActivity.this, ShangpuActivity.class);
                // The shop screen gets the id under the lowercase key "shopid".
                intent.putExtra("shopid",shopid);
                startActivity(intent);
            }
        });

        /**
         * 立即购买
         */

        findViewById(R.id.ll_tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100, and the address popup must have been opened at least once. The
        // popup may already be closed, but its content view still exists and is refilled.
        if (requestCode == 100 && resultCode == 100 && popWindow != null) {
            View contentView = popWindow.getContentView();
            LinearLayout dizhidata = contentView.findViewById(R.id.dizhidatas);
            // Clears the old rows before refetching, so the new list does not add duplicates to
            // the old one.
            dizhidata.removeAllViews();
            try {
                JSONObject object = new JSONObject();
                object.put("method", "getShouHuoDiZhi");
                object.put("ID", AppUtil.user.getPhone());
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONArray arr = new JSONArray((String) obj);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject j = arr.getJSONObject(i);
                                    createView(j, dizhidata);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void fenxiang() {
        findViewById(R.id.xiang_fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginFen();
            }
        });
        findViewById(R.id.xiang_fenxiang1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random() is below 1, so i is 0, 1 or 2. The same i picks the title, the
                // text and the bitmap.
                int i = (int) (Math.random() * 3);
                Log.e("随机数", i + "");

                Bitmap finalBmp = null;
                String[] title = {"电梯尽在【示例商城】", "电梯配件尽在【示例商城】", "【示例商城】专注五金工具"};
                String[] content = {"让用户买的放心、用的舒心\n新人领豪礼\n点击链接 赶快下载吧", "太齐全啦、专业售后有保障\n新人领豪礼\n点击链接 赶快下载吧", "小五金、大作为\n新人领豪礼\n点击链接 赶快下载吧",};
                switch (i) {
                    case 0:
                        finalBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.wx_dt);
                        break;
                    case 1:
                        finalBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.wx_pj);
                        break;
                    case 2:
                        finalBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.wx_wj);
                        break;
                }
                // A copy of the final bitmap, because the anonymous callbacks can capture only
                // effectively final locals.
                Bitmap finalBmp1 = finalBmp;
                // The two callbacks make the same call to WxShareUtils.shareWeb. They differ only
                // in the second argument: 0 from onCancel and 1 from onConfirm.
                Dialogs.showWxShareDialog(new Dialogs.onDialogClick() {
                    @Override
                    public void onCancel() {
                        WxShareUtils.shareWeb(getApplicationContext(),
                                0,
                                "http://shop.example/",
                                title[i],
                                content[i],
                                finalBmp1);
                    }

                    @Override
                    public void onConfirm() {
                        WxShareUtils.shareWeb(getApplicationContext(),
                                1,
                                "http://shop.example/",
                                title[i],
                                content[i],
                                finalBmp1);
                    }
                });
            }
        });
    }

    /**
     * 开始分享
     */
    private void beginFen() {
        // A plain ACTION_SEND without Intent.createChooser, so the platform resolves the receiving
        // app. If no app handles text/plain, startActivity throws ActivityNotFoundException.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);// 设置分享行为
        sendIntent.setType("text/plain");// 设置分享内容的类型
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.baidu.com");// 填充要分享的内容
        startActivity(sendIntent);// 开启分享功能
    }


    /**
     * 获取设置默认的地址
     */
    private View getShouAdress(LinearLayout dizhidata) {
        // Returns the first row whose checkbox is checked. It returns null when no row is checked
        // or the list is empty.
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View vie = dizhidata.getChildAt(i);
            CheckBox moren = vie.findViewById(R.id.cusermo);
            if (moren.isChecked()) {
                return vie;
            }
        }
        return null;
    }

    private void createView(JSONObject j, LinearLayout dizhidata) {
        // The tag is set to the whole JSON before any field is read, so the address confirm
        // handler can pass it on even for a row whose fields fail to parse.
        View vie = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_shouhuoinfo1, null);
        vie.setTag(j);
        // The row is added before parsing. If a key is missing, the row stays in the list with
        // blank text and a checkbox that has no listener.
        dizhidata.addView(vie);
        try {
            String shouhuorenName = j.getString("shouhuorenName");
            String shouhuorenPhone = j.getString("shouhuorenPhone");
            String shouhuoDizhi = j.getString("shouhuoDizhi");
            int isMoren = j.getInt("isMoren");
            TextView cusername = vie.findViewById(R.id.cusername);
            TextView cuserphone = vie.findViewById(R.id.cuserphone);
            TextView cuserdizhi = vie.findViewById(R.id.cuserdizhi);
            cusername.setText(shouhuorenName);
            cuserphone.setText(shouhuorenPhone);
            cuserdizhi.setText(shouhuoDizhi);
            CheckBox moren = vie.findViewById(R.id.cusermo);
            // Any value of 1 or more counts as the default. The checkbox is set before its
            // listener is attached, so this initial state does not call setTrue. If several
            // addresses are marked default, several stay checked until the user taps one, and
            // getShouAdress takes the first.
            if (isMoren >= 1) {
                moren.setChecked(true);
            } else {
                moren.setChecked(false);
            }
            moren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check uncheks the other rows. The uncheck events that setTrue causes
                    // arrive with isChecked false and do nothing, so the calls do not repeat.
                    if (isChecked) {
                        setTrue(dizhidata, vie);
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Unchecks every row except vie. This keeps at most one address checked once the user has
     * picked one.
     */
    private void setTrue(LinearLayout dizhidata, View vie) {
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View vv = dizhidata.getChildAt(i);
            if (!vv.equals(vie)) {
                CheckBox c = vv.findViewById(R.id.cusermo);
                c.setChecked(false);
            }
        }
    }

    /**
     * Coupon version of setTrue. Every child of k_data is cast to LinearLayout, and vie must be
     * the same row root that was added to k_data for it to stay checked.
     */
    private void xianshi(LinearLayout vie, LinearLayout k_data) {
        int childCount = k_data.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout child1 = (LinearLayout) k_data.getChildAt(i);
            if (!child1.equals(vie)) {
                CheckBox lingjuan_xuanzhong = child1.findViewById(R.id.lingjuan_xuanzhong);
                lingjuan_xuanzhong.setChecked(false);
            }
        }
    }

    private void jiazaiguiges(LinearLayout guigeRows, ImageView gou_logo, TextView jiage, TextView jiage1, TextView gui) {
        if (guiges != null && guiges.length() > 0) {
            // Rounds up to a whole number of rows of three. For example, 7 entries give 7/3=2 with
            // remainder 1, so 3 rows: entries 0 to 2, 3 to 5, and 6 alone with its last two cells
            // hidden.
            int i = guiges.length() / 3;
            int j = guiges.length() % 3;
            if (j > 0) {
                i++;
            }
            for (int a = 0; a < i; a++) {
                View row = LayoutInflater.from(DianTiDetailsActivity.this).inflate(R.layout.layout_gouwuche_gui, null);
                try {
                    TextView g_1 = row.findViewById(R.id.g_1);
                    g_1.setText(guiges.getJSONObject(a * 3 + 0).getString("guige"));
                    // Each cell's tag holds the entry's index in guiges, which shezhi uses to look
                    // the entry up.
                    g_1.setTag(a * 3 + 0);
                    // Only the first cell of the first row starts highlighted, matching the entry
                    // the popup preselects.
                    if (a == 0) {
                        g_1.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        g_1.setTextColor(Color.parseColor("#f00056"));
                    }
                    g_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // reset clears every cell in every row, then this cell is highlighted,
                            // so exactly one cell looks selected.
                            reset(guigeRows);
                            g_1.setBackground(getDrawable(R.drawable.shai_pinpaic));
                            g_1.setTextColor(Color.parseColor("#f00056"));

                            shezhi(gou_logo, jiage, jiage1, gui, v.getTag());
                        }
                    });

                    TextView g_2 = row.findViewById(R.id.g_2);
                    // The second and third cells are shown only when their index exists. Cells
                    // with no entry are made INVISIBLE so the row keeps its width and gets no
                    // click handler.
                    if (a * 3 + 1 < guiges.length()) {
                        g_2.setText(guiges.getJSONObject(a * 3 + 1).getString("guige"));
                        g_2.setTag(a * 3 + 1);
                        g_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset(guigeRows);
                                g_2.setBackground(getDrawable(R.drawable.shai_pinpaic));
                                g_2.setTextColor(Color.parseColor("#f00056"));

                                shezhi(gou_logo, jiage, jiage1, gui, v.getTag());
                            }
                        });
                    } else {
                        g_2.setVisibility(View.INVISIBLE);
                    }
                    TextView g_3 = row.findViewById(R.id.g_3);
                    if (a * 3 + 2 < guiges.length()) {
                        g_3.setText(guiges.getJSONObject(a * 3 + 2).getString("guige"));
                        g_3.setTag(a * 3 + 2);
                        g_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset(guigeRows);
                                g_3.setBackground(getDrawable(R.drawable.shai_pinpaic));
                                g_3.setTextColor(Color.parseColor("#f00056"));

                                shezhi(gou_logo, jiage, jiage1, gui, v.getTag());
                            }
                        });
                    } else {
                        g_3.setVisibility(View.INVISIBLE);
                    }
                    // The row is added only after all its cells are filled. If reading any of its
                    // entries fails, the catch below drops the whole row.
                    guigeRows.addView(row);
                } catch (Exception e) {
                }
            }
        }
    }

    private void shezhi(ImageView gou_logo, TextView jiage, TextView jiage1, TextView gui, Object o) {
        // The tag is an Integer set in jiazaiguiges and is unboxed here. The entry at that index
        // updates the popup's picture, the two price parts and the label. The label's tag gets the
        // price string, which the confirm button requires.
        int val = (int) o;
        if (guiges != null && guiges.length() > 0) {
            if (val <= guiges.length()) {
                try {
                    JSONObject jsonObject = guiges.getJSONObject(val);
                    gou_logo.setImageBitmap(AppUtil.getBitmapForString(jsonObject.getString("pic")));
                    jiage.setText(StringUtil.getHeadJia(jsonObject.getString("jiage")));
                    jiage1.setText(StringUtil.getEndJia(jsonObject.getString("jiage")));
                    gui.setText(jsonObject.getString("guige"));
                    gui.setTag(jsonObject.getString("jiage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each row must contain all three cells, hidden ones included, since all are reset to the
     * plain background and grey text.
     */
    private void reset(LinearLayout guigeRows) {
        int childCount = guigeRows.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) guigeRows.getChildAt(i);
            TextView g_1 = childAt.findViewById(R.id.g_1);
            TextView g_2 = childAt.findViewById(R.id.g_2);
            TextView g_3 = childAt.findViewById(R.id.g_3);

            g_1.setBackground(getDrawable(R.drawable.shai_pinpai));
            g_1.setTextColor(Color.parseColor("#666666"));
            g_2.setBackground(getDrawable(R.drawable.shai_pinpai));
            g_2.setTextColor(Color.parseColor("#666666"));
            g_3.setBackground(getDrawable(R.drawable.shai_pinpai));
            g_3.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 初始化详情
     */
    private void init(String obj) {
        try {
            // Expects a reply object with "code" and "data". Any other code leaves the screen
            // empty. Any exception ends the method silently, and the steps after it are skipped,
            // so guiges can remain null.
            JSONObject jsonObject = new JSONObject(obj);
            if (jsonObject.getInt("code") == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray arr = data.getJSONArray("xiangqings");
                // The counter starts at "1/n", using the initial index of 1.
                numview.setText(index + "/" + arr.length());
                for (int i = 0; i < arr.length(); i++) {

                    // Each image string goes both to the banner list and to the flipper. viewset
                    // later adds a third copy to the description area.
                    bannerList.add(arr.getString(i));
                    mygallery.addView(getView(arr.getString(i)));
                }

                DetalisBannerAdapter bannerAdapter = new DetalisBannerAdapter(this, bannerList);
                banner_layout.setAdapter(bannerAdapter);
                // The banner does not advance on its own. start() is called after setup, and
                // onStart and onStop start and stop it again.
                banner_layout.isAutoLoop(false);
                banner_layout.setIndicator(new CircleIndicator(this));
                banner_layout.start();
                bannerAdapter.setOnClike(new DetalisBannerAdapter.OnClike() {
                    @Override
                    public void getImage(int postion) {

                    }
                });

                mygallery.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: //滑动开始 记录第一次点的坐标
                                // Records where the press began and allows a page turn for this
                                // gesture.
                                start = (int) event.getX();
                                flag = true;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (flag) {//只执行一次操作
                                    float moved = event.getX(); //第二次滑动结束后坐标
                                    // A move of more than 30 pixels to the right shows the
                                    // previous page. For example, from page 1 of 4 the index drops
                                    // to 0 and wraps to 4.
                                    if ((moved - start) > 30) { //从左往右
                                        mygallery.setInAnimation
                                                (DianTiDetailsActivity.this, R.anim.inleft);
                                        mygallery.setOutAnimation
                                                (DianTiDetailsActivity.this, R.anim.outr);
                                        mygallery.showPrevious();
                                        index = index - 1;
                                        if (index == 0) {
                                            index = arr.length();
                                        }
                                        numview.setText(index + "/" + arr.length()); //更改显示页码
                                        flag = false;
                                    }
                                    // A move of more than 30 pixels to the left shows the next
                                    // page. From page 4 of 4 the index becomes 5 and wraps to 1.
                                    if ((start - moved) > 30) { //从右往左
                                        mygallery.setInAnimation
                                                (DianTiDetailsActivity.this, R.anim.inlright);
                                        mygallery.setOutAnimation
                                                (DianTiDetailsActivity.this, R.anim.outleft);
                                        mygallery.showNext();
                                        index = index + 1;
                                        if (index > arr.length()) {
                                            index = 1;
                                        }
                                        numview.setText(index + "/" + arr.length()); //更改显示页码
                                        flag = false;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                        }
                        // Returning true consumes every touch, so the flipper gets the whole
                        // gesture.
                        return true;
                    }
                });

                // The same price string is split by the two StringUtil helpers into the two price
                // views.
                jiage.setText(StringUtil.getHeadJia(data.getString("SJIAGE")));
                jiage1.setText(StringUtil.getEndJia(data.getString("SJIAGE")));
                xiangqing_Name.setText(data.getString("SNAME"));
                xiangqing_Desc.setText(data.getString("SDESC"));
                // guiges is stored only after the price, name and description have been set. A
                // missing key before this point leaves it null.
                guiges = data.getJSONArray("guiges");

                // viewset reads the width of the description area at the moment the reply arrives
                // and makes each image a square of that size.
                viewset(arr);

                shoucang = findViewById(R.id.xiang_shoucang);
                // The favorite state is only queried when a user is set. Without one, the favorite
                // button gets no click listener.
                if (AppUtil.user != null) {
                    JSONObject object = new JSONObject();
                    object.put("method", "isShouCang");
                    object.put("userid", AppUtil.user.getPhone());
                    object.put("shopid", shopid);
                    object.put("SNAME", SNAME);
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            System.out.println(code + ":" + obj);
                            // Code 0 means the product is already a favorite. The button shows the
                            // highlighted icon, and its click removes the favorite. Any other code
                            // leaves the button plain, and its click adds the favorite.
                            if (code == 0) {
                                ImageView cangImg = shoucang.findViewById(R.id.cang_img);
                                TextView cangText = shoucang.findViewById(R.id.cang_txt);
                                cangImg.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                cangText.setTextColor(Color.parseColor("#f00056"));
                                shoucang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The price of the first entry is read even for
                                            // removal, because setClickShou needs it for a later
                                            // add. If guiges is null or empty, the exception is
                                            // caught and the click does nothing.
                                            String jiage = guiges.getJSONObject(0).getString("jiage");
                                            JSONObject object = new JSONObject();
                                            object.put("method", "reMoveShouCang");
                                            object.put("userid", AppUtil.user.getPhone());
                                            object.put("shopid", shopid);
                                            object.put("SNAME", SNAME);
                                            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        cangImg.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang));
                                                        cangText.setTextColor(Color.parseColor("#666666"));
                                                        // After a successful removal, the listener is handed
                                                        // to setClickShou in mode 1, so the next click adds
                                                        // the favorite again.
                                                        setClickShou(shoucang, 1, shopid, SNAME, jiage);
                                                    }

                                                }
                                            });
                                        } catch (Exception e) {

                                        }

                                    }
                                });
                            } else {
                                shoucang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            String jiage = guiges.getJSONObject(0).getString("jiage");
                                            JSONObject object = new JSONObject();
                                            object.put("method", "setShouCang");
                                            object.put("userid", AppUtil.user.getPhone());
                                            object.put("shopid", shopid);
                                            object.put("SNAME", SNAME);
                                            object.put("jiage", jiage);
                                            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        ImageView cangImg = shoucang.findViewById(R.id.cang_img);
                                                        TextView cangText = shoucang.findViewById(R.id.cang_txt);
                                                        cangImg.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                                        cangText.setTextColor(Color.parseColor("#f00056"));
                                                        Toast.makeText(DianTiDetailsActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                                        // The listener is cleared, then replaced with the
                                                        // removal mode. A failed add shows the reply text as
                                                        // a toast and keeps the current listener.
                                                        shoucang.setOnClickListener(null);
                                                        setClickShou(shoucang, 0, shopid, SNAME, jiage);
                                                    } else {
                                                        Toast.makeText(DianTiDetailsActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {

                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            }

        } catch (Exception exception) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        banner_layout.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner_layout.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_layout.start();
    }

    /**
     * Mode 1 makes the next click add the favorite, and any other value makes it remove it. Each
     * successful request registers the opposite mode, so the button alternates. A failed removal
     * changes nothing and shows no message.
     */
    private void setClickShou(LinearLayout shoucang, int i, String shopid, String sname, String jiage) {
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImageView cangImg = shoucang.findViewById(R.id.cang_img);
                    TextView cangText = shoucang.findViewById(R.id.cang_txt);
                    if (i == 1) {
                        JSONObject object = new JSONObject();
                        object.put("method", "setShouCang");
                        object.put("userid", AppUtil.user.getPhone());
                        object.put("shopid", shopid);
                        object.put("SNAME", SNAME);
                        object.put("jiage", jiage);
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    cangImg.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                    cangText.setTextColor(Color.parseColor("#f00056"));
                                    Toast.makeText(DianTiDetailsActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                    // Clearing and then re-registering means the next click uses
                                    // the new mode, not this one.
                                    shoucang.setOnClickListener(null);
                                    setClickShou(shoucang, 0, shopid, SNAME, jiage);
                                } else {
                                    Toast.makeText(DianTiDetailsActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("method", "reMoveShouCang");
                        object.put("userid", AppUtil.user.getPhone());
                        object.put("shopid", shopid);
                        object.put("SNAME", SNAME);
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    cangImg.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang));
                                    cangText.setTextColor(Color.parseColor("#666666"));

                                    setClickShou(shoucang, 1, shopid, SNAME, jiage);

                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Turns the string into a bitmap with AppUtil and stretches it over the whole flipper page,
     * since FIT_XY ignores the aspect ratio.
     */
    private View getView(String imgBase64) {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(AppUtil.getBitmapForString(imgBase64));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private void viewset(JSONArray arr) {
        // If the description area has not been laid out yet, its width is 0 and the images get no
        // size. A string that fails to load skips only that image.
        int width = xiang_jieshao.getWidth();
        for (int i = 0; i < arr.length(); i++) {
            try {
                ImageView images = new ImageView(this);
                images.setImageBitmap(AppUtil.getBitmapForString(arr.getString(i)));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                images.setLayoutParams(params);
                images.setScaleType(ImageView.ScaleType.FIT_XY);
                xiang_jieshao.addView(images);
            } catch (Exception a) {

            }
        }
    }

}
