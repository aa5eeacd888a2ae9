/*
 * Shows one product's detail page. The shop id and product name come from the launching Intent,
 * and the product is then loaded through NetControl to fill an image flipper, a banner, the split
 * price, the name, the description and a spec array (guiges). Pop-up windows are built on each tap
 * so the user can pick a spec, a delivery address or a coupon. The choices live in view text and
 * tags (xiang_guige, xiang_adress and the coupon TextView's tag), and the add-to-cart and order
 * buttons read them back. Scrolling highlights one of three section tabs, and the favorite button
 * replaces its own click listener after each server reply.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.Util.WxShareUtils;
import com.talrelin.youtiapp.adapter.DetalisBannerAdapter;
import com.talrelin.youtiapp.dialog.Dialogs;
import com.talrelin.youtiapp.view1.ShangpuActivity;
import com.talrelin.youtiapp.view1.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are set once in onCreate. guiges stays null until the product reply is parsed, so a
 * spec pop-up opened before then has no preselected spec and no spec rows.
 */
public class ShangPinXiangQing_Activity extends AppCompatActivity {
    /**
     * Holds the stacked detail images that viewset adds, each sized to this container's width.
     */
    private LinearLayout xiang_jieshao;
    /**
     * Shows one product image at a time; the touch handler installed in init swipes through it.
     */
    private ViewFlipper mygallery;
    /**
     * Image strings from the reply's "xiangqings" array, appended in init and handed to
     * DetalisBannerAdapter; the same strings also feed the flipper and viewset.
     */
    private ArrayList<String> bannerList = new ArrayList<>();
    /**
     * Shows the flipper position as "index/total", for example "2/5".
     */
    private TextView numview;
    private TextView jiage;
    private TextView jiage1;
    private TextView xiangqing_Name;
    private TextView xiangqing_Desc;
    private Banner banner_layout;
    /**
     * Read from the "SHOPID" extra and sent with the product, coupon, cart, favorite and order
     * requests; it is also passed on to the customer-service and shop screens.
     */
    private String shopid;
    private TextView xiangnum;
    /**
     * Unlike the other pop-ups, the address pop-up is kept in a field so onActivityResult can find
     * its list and reload it. It is replaced on every tap of the address row, and it stays null
     * until the first tap.
     */
    private PopupWindow popWindow;
    /**
     * Spec entries, each read for "guige" (name), "jiage" (price string) and "pic" (image string).
     * Entry 0 is preselected in both spec pop-ups, and its price is the one sent when the product
     * is favorited.
     */
    private JSONArray guiges;
    private CustomDialog customDialog;
    /**
     * Product name from the "SNAME" extra; together with shopid it identifies the product in every
     * request.
     */
    private String SNAME;
    /**
     * Looked up only inside init, after a successful product reply, and only then given a click
     * listener.
     */
    private LinearLayout shoucang;
    /**
     * 1-based position of the flipper image; the swipe handler wraps it within 1..total.
     */
    private int index = 1;
    /**
     * X coordinate of the last ACTION_DOWN on the flipper; ACTION_MOVE compares later positions
     * against it.
     */
    private int start = 0;
    /**
     * Allows a single image change per touch gesture: ACTION_DOWN sets it true, and the first
     * change sets it false.
     */
    private Boolean flag = true;
    /**
     * Tab bar that the scroll listener shows only once the page has scrolled more than 3 px.
     */
    private LinearLayout xiangtitle;
    /**
     * Scrollable content whose height scales the tab thresholds in the scroll listener.
     */
    private LinearLayout xiangZongData;
    private ScrollView scrollView;
    private TextView xshang;
    private TextView xxiang;
    private TextView xtui;
    private TextView xshangpinjieshao;
    private TextView xshangpintuijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinxiangqing);
        // Styles the window through AppUtil before any views are wired up.
        AppUtil.setViewStyle(this,true);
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
        // Both extras are read once here; if the Intent lacks them they stay null and are sent
        // that way in every request below.
        shopid = getIntent().getStringExtra("SHOPID");
        SNAME = getIntent().getStringExtra("SNAME");

        // Wires both share buttons right away, so they work before the product reply arrives.
        fenxiang();

        // A non-cancelable dialog blocks the page until the product reply. It is dismissed in both
        // branches of the callback, and init catches its own exceptions, so the dialog does not
        // stay up after a reply.
        customDialog = new CustomDialog(this);
        customDialog.setCancelable(false);
        customDialog.show();
        // The callback's obj is handed to init as a String, and init parses it as JSON with "code"
        // and "data" keys.
        NetControl.getShangPin("getShangpin", shopid, SNAME, true, new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                // A null obj skips init entirely, leaving the layout defaults on screen, guiges
                // null and the favorite button without a listener.
                if (obj != null) {
                    init((String) obj);
                    customDialog.dismiss();
                } else {
                    customDialog.dismiss();
                }
            }
        });

        /**以下是优惠券设置**/
        TextView ling = findViewById(R.id.lingjuan);
        // Coupon lookup. Code 0 shows the coupon button and attaches a click handler over the
        // returned array; any other code, or a failure while building the request, hides it. The
        // button's tag holds the JSONObject of the chosen coupon, or null, and both cart and order
        // requests read its "ID" as YouHuiID.
        try {
            JSONObject j = new JSONObject();
            j.put("method", "getYouHuiJuansBySName");
            j.put("ShopID", shopid);
            j.put("SName", SNAME);
            NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        ling.setVisibility(View.VISIBLE);
                        // Clears any coupon left from an earlier reply, so nothing is sent until
                        // the user picks again.
                        ling.setTag(null);
                        String data = (String) obj;
                        try {
                            // The array is parsed once per reply. Each tap inflates fresh rows
                            // with every box unchecked, while the button's tag keeps any coupon
                            // chosen earlier until the close button clears it.
                            JSONArray jsons = new JSONArray(data);
                            ling.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view = LayoutInflater.from(ShangPinXiangQing_Activity.this).inflate(R.layout.layout_lingjuan, null);
                                    // The pop-up fills the screen and is focusable; the touch
                                    // interceptor returns false, so touches go on to normal
                                    // handling.
                                    PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                    window.setTouchInterceptor(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
                                    LinearLayout layout = view.findViewById(R.id.kajuan_data);
                                    // The first pattern formats dates for display as
                                    // year.month.day; the second parses the server form once '='
                                    // has been replaced by a space.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                    // One row per coupon, in array order; a failing entry skips
                                    // only its own row.
                                    for (int i = 0; i < jsons.length(); i++) {
                                        try {
                                            JSONObject juan = jsons.getJSONObject(i);
                                            View juanView = LayoutInflater.from(ShangPinXiangQing_Activity.this).inflate(R.layout.layout_kajuanview, null);
                                            TextView jnumView = juanView.findViewById(R.id.jnum);
                                            // JNum and JMax are read as doubles and cut to int for
                                            // display, so 9.9 shows as 9 and 0.5 as 0.
                                            jnumView.setText((int) juan.getDouble("JNum") + "");
                                            TextView jmaxView = juanView.findViewById(R.id.jmax);
                                            int jmax = (int) juan.getDouble("JMax");
                                            // A JMax of 0 or less means there is no minimum spend.
                                            // The label becomes INVISIBLE, so it still takes up
                                            // its space and the rows stay aligned.
                                            if (jmax > 0) {
                                                jmaxView.setText("满" + jmax + "可用");
                                            } else {
                                                jmaxView.setVisibility(View.INVISIBLE);
                                            }
                                            TextView jnameView = juanView.findViewById(R.id.jname);
                                            jnameView.setText(juan.getString("JName"));
                                            TextView dateView = juanView.findViewById(R.id.jsdate);
                                            // Replacing '=' with a space makes the stored value
                                            // match format1. A value that still fails throws
                                            // ParseException, which is caught below; the row is
                                            // added only after both dates parse, so that coupon
                                            // does not appear.
                                            Date date = format1.parse(juan.getString("BeginDate").replace("=", " "));
                                            Date date1 = format1.parse(juan.getString("EndDate").replace("=", " "));
                                            dateView.setText(format.format(date) + "-" + format.format(date1));
                                            // This is the same container as layout above; both
                                            // come from the pop-up's kajuan_data.
                                            LinearLayout lay = view.findViewById(R.id.kajuan_data);
                                            lay.addView(juanView);
                                            CheckBox lingChb = juanView.findViewById(R.id.lingjuan_xuanzhong);
                                            // Keeps at most one coupon selected. Example: with A
                                            // checked, checking B stores B in the tag, and xianshi
                                            // then unchecks A. A's listener sees the tag is B, not
                                            // A, so it leaves B in place.
                                            lingChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    if (isChecked) {
                                                        // The row is two parents above the CheckBox, and it
                                                        // must be a direct child of lay for xianshi to skip it.
                                                        ling.setTag(juan);
                                                        LinearLayout ll = (LinearLayout) buttonView.getParent().getParent();
                                                        xianshi(ll, lay);
                                                    } else if (ling.getTag() == juan) {
                                                        ling.setTag(null);
                                                    }
                                                }
                                            });
                                        } catch (JSONException | ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Confirm keeps the coupon stored in the tag; the close button
                                    // below throws it away.
                                    view.findViewById(R.id.queding_lingjuan).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            window.dismiss();
                                        }
                                    });
                                    view.findViewById(R.id.lingjuan_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ling.setTag(null);
                                            window.dismiss();
                                        }
                                    });
                                    // Gives the full-screen pop-up its backdrop color.
                                    ColorDrawable drawable = new ColorDrawable();
                                    drawable.setColor(Color.parseColor("#80000000"));
                                    window.setBackgroundDrawable(drawable);
                                    // Anchored to the coupon button at the bottom center; because
                                    // the pop-up matches the parent size, it covers the screen.
                                    window.showAtLocation((View) findViewById(R.id.lingjuan), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-zero code hides the coupon button and drops any earlier coupon
                        // choice.
                        ling.setTag(null);
                        ling.setVisibility(View.INVISIBLE);
                    }

                }
            });
        } catch (Exception e) {
            // A failure while building the coupon request also hides the button.
            ling.setTag(null);
            ling.setVisibility(View.INVISIBLE);
        }

        xiangtitle = findViewById(R.id.xiangqingy_title);
        xiangqing_Name = findViewById(R.id.xiangqing_name);
        xiangqing_Desc = findViewById(R.id.xiangqing_desc);
        scrollView = findViewById(R.id.xiangqing_scrolldata);
        // Picks the highlighted tab from scrollY. Each section top is scaled by ytop/zongtop,
        // where ytop is the content height minus the ScrollView height. Example: zongtop 3000 and
        // height 1000 give ytop 2000, so an intro top of 1500 gives a threshold of 1500*2000/3000
        // = 1000. The multiply runs before the integer divide.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = v.getHeight();

                int zongtop = xiangZongData.getHeight();
                // The 3 px threshold works with the first tab's click, which scrolls to 4 so the
                // bar stays visible.
                if (scrollY > 3) {
                    xiangtitle.setVisibility(View.VISIBLE);
                    xshang.setTextColor(Color.parseColor("#f00056"));
                    xxiang.setTextColor(Color.parseColor("#666666"));
                    xtui.setTextColor(Color.parseColor("#666666"));
                } else {
                    xiangtitle.setVisibility(View.GONE);
                }
                int xxiangtop = xshangpinjieshao.getTop();
                int ytop = zongtop - height;
                // Middle tab from the scaled intro threshold up to the scaled recommendation
                // threshold; third tab at or past that; first tab below both.
                if (scrollY >= xxiangtop * ytop / zongtop && scrollY < xshangpintuijian.getTop() * ytop / zongtop) {
                    xshang.setTextColor(Color.parseColor("#666666"));
                    xxiang.setTextColor(Color.parseColor("#f00056"));
                    xtui.setTextColor(Color.parseColor("#666666"));
                } else if (scrollY >= xshangpintuijian.getTop() * ytop / zongtop) {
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
                // Scrolls to 4 rather than 0, which keeps scrollY above the 3 px threshold so the
                // tab bar stays shown.
                scrollView.scrollTo(0, 4);
            }
        });
        xxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the section's raw top. When the content is taller than the
                // ScrollView, ytop/zongtop is below 1, so the scaled threshold sits at or before
                // this position and the matching tab lights up.
                scrollView.scrollTo(0, xshangpinjieshao.getTop());
            }
        });
        xtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, xshangpintuijian.getTop());
            }
        });

        /**以上**/

        findViewById(R.id.xiangqing_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exit buttons just close this screen.
                finish();
            }
        });
        findViewById(R.id.xiangqing_exit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds a new cart pop-up on each tap. Spec 0 is preselected by filling the image, split
        // price and spec name, with the raw price stored in guige's tag. A non-null tag on guige
        // is what marks a spec as chosen; with no specs it stays null, and the insert button only
        // shows the choose-spec toast.
        findViewById(R.id.xiangqing_jiarugouwuche).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(ShangPinXiangQing_Activity.this).inflate(R.layout.layout_gouwuche_shangpin0, null);
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                LinearLayout layout = view.findViewById(R.id.gouwuche_guiges);
                ImageView gou_logo = view.findViewById(R.id.gouwu_logo);
                TextView jiage_1 = view.findViewById(R.id.gouwu_jiage);
                TextView jiage_2 = view.findViewById(R.id.gouwu_jiage1);
                TextView guige = view.findViewById(R.id.gouwu_guige);
                if (guiges != null && guiges.length() > 0) {
                    try {
                        JSONObject j = guiges.getJSONObject(0);
                        gou_logo.setImageBitmap(AppUtil.getBitmapForString(j.getString("pic")));
                        // The price string is split across two TextViews by StringUtil.getHeadJia
                        // and getEndJia.
                        jiage_1.setText(StringUtil.getHeadJia(j.getString("jiage")));
                        jiage_2.setText(StringUtil.getEndJia(j.getString("jiage")));
                        guige.setText(j.getString("guige"));
                        guige.setTag(j.getString("jiage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Adds the spec grid; clicking a cell rewrites these same header views through
                // shezhi.
                jiazaiguiges(layout, gou_logo, jiage_1, jiage_2, guige);
                ImageView jian = view.findViewById(R.id.gouwuche_jianshao);
                ImageView zeng = view.findViewById(R.id.gouwuche_zengduo);
                // The pop-up keeps its own count, starting from the layout's text; it is separate
                // from the page's xiangnum.
                TextView num = view.findViewById(R.id.gouwuche_num);
                jian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int a = Integer.parseInt(num.getText().toString());
                        // The minus button stops at 1; the plus button below has no upper limit.
                        if (a > 1) {
                            num.setText(a - 1 + "");
                        }
                    }
                });
                zeng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int a = Integer.parseInt(num.getText().toString());
                        num.setText(a + 1 + "");
                    }
                });
                view.findViewById(R.id.gouwuche_insert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request sends the spec name from guige's text, the raw price from
                        // its tag, the pop-up count as text, and the coupon ID from the coupon
                        // button's tag, or an empty string.
                        if (guige.getTag() != null) {
                            String guige1 = guige.getText().toString().trim();
                            String jia = (String) guige.getTag();
                            String nums = num.getText().toString().trim();
                            try {
                                JSONObject jg = new JSONObject();
                                jg.put("method", "jiaRuGouWuChe");
                                // Needs AppUtil.user. A null user throws inside this try, the
                                // empty catch swallows it, and the tap sends nothing.
                                jg.put("UserID", AppUtil.user.getPhone());
                                jg.put("ShopID", shopid);
                                jg.put("ShangPinName", SNAME);
                                jg.put("GuiGe", guige1);
                                jg.put("JiaGe", jia);
                                jg.put("NUM", nums);
                                if (ling.getTag() != null) {
                                    jg.put("YouHuiID", ((JSONObject) ling.getTag()).getString("ID"));
                                } else {
                                    jg.put("YouHuiID", "");
                                }

                                Log.d("加入购物车", jg + "");
                                NetControl.SendMessage(jg, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.d("加入购物车", code + obj.toString());
                                        // On success a toast is shown and the pop-up closes; any
                                        // other code shows obj as the message and leaves the
                                        // pop-up open for another try.
                                        if (code == 0) {
                                            Toast.makeText(ShangPinXiangQing_Activity.this, "商品已加入购物车！", Toast.LENGTH_SHORT).show();
                                            popupWindow.dismiss();
                                        } else {
                                            Toast.makeText(ShangPinXiangQing_Activity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } catch (Exception e) {

                            }
                        } else {
                            Toast.makeText(ShangPinXiangQing_Activity.this, "请选择规格/型号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                view.findViewById(R.id.gouwuche_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(Color.parseColor("#80000000"));
                popupWindow.setBackgroundDrawable(drawable);
                // Shown at the bottom center over the cart button and filling the screen, like the
                // other pop-ups.
                popupWindow.showAtLocation((View) findViewById(R.id.xiangqing_jiarugouwuche), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });

        findViewById(R.id.xiangqing_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens KeFuwendaActivity with the shop id under "SHOPID" and the boolean extra
                // "sel" set to true.
                Intent intent = new Intent(ShangPinXiangQing_Activity.this, KeFuwendaActivity.class);
                intent.putExtra("SHOPID", shopid);
                intent.putExtra("sel", true);
                startActivity(intent);
            }
        });
        // Page-level quantity used by the order; the minus button stops at 1, and text that is not
        // a number is ignored.
        findViewById(R.id.xiang_jianshao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int a = Integer.parseInt(xiangnum.getText().toString().trim());
                    if (a > 1) {
                        xiangnum.setText((a - 1) + "");
                    }
                } catch (Exception e) {

                }
            }
        });
        findViewById(R.id.xiang_zengduo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int a = Integer.parseInt(xiangnum.getText().toString().trim());
                    xiangnum.setText((a + 1) + "");
                } catch (Exception e) {

                }
            }
        });
        // Spec chooser for ordering. On OK it copies the chosen spec name into xiang_guige, puts
        // the raw price in xiang_guige's tag, and copies the pop-up's split price into
        // jiage/jiage1, which payto joins to make JiaGe.
        TextView xiang_guige = findViewById(R.id.xiang_guige);
        xiang_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = LayoutInflater.from(ShangPinXiangQing_Activity.this).inflate(R.layout.layout_guige_select, null);
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                LinearLayout layout = view.findViewById(R.id.gouwuche_guiges);
                ImageView gou_logo = view.findViewById(R.id.gouwu_logo);
                TextView jiage_1 = view.findViewById(R.id.gouwu_jiage);
                TextView jiage_2 = view.findViewById(R.id.gouwu_jiage1);
                TextView guige = view.findViewById(R.id.gouwu_guige);
                if (guiges != null && guiges.length() > 0) {
                    try {
                        JSONObject j = guiges.getJSONObject(0);
                        gou_logo.setImageBitmap(AppUtil.getBitmapForString(j.getString("pic")));
                        jiage_1.setText(StringUtil.getHeadJia(j.getString("jiage")));
                        jiage_2.setText(StringUtil.getEndJia(j.getString("jiage")));
                        guige.setText(j.getString("guige"));
                        guige.setTag(j.getString("jiage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Uses the same grid builder as the cart pop-up, so the selection rules are the
                // same.
                jiazaiguiges(layout, gou_logo, jiage_1, jiage_2, guige);
                view.findViewById(R.id.xiang_guige_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because spec 0 is preselected, OK works without a click whenever at
                        // least one spec exists.
                        if (guige.getTag() != null) {
                            String guige1 = guige.getText().toString().trim();
                            String jia = (String) guige.getTag();
                            xiang_guige.setText(guige1);
                            xiang_guige.setTag(jia);
                            jiage.setText(jiage_1.getText().toString().trim());
                            jiage1.setText(jiage_2.getText().toString().trim());
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(ShangPinXiangQing_Activity.this, "请选择规格/型号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                view.findViewById(R.id.gouwuche_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(Color.parseColor("#80000000"));
                popupWindow.setBackgroundDrawable(drawable);
                popupWindow.showAtLocation((View) findViewById(R.id.xiang_guige), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });
        // Address pop-up. Each address returned by getShouHuoDiZhi becomes a row through
        // createView, with the address JSON as the row's tag. OK copies the checked row's text and
        // JSON tag to xiang_adress, and payto later reads name, phone and address from that tag.
        TextView xiang_adress = findViewById(R.id.xiang_adress);
        xiang_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(ShangPinXiangQing_Activity.this).inflate(R.layout.layout_adress, null);
                // Stored in the field so onActivityResult can reach this pop-up's address list.
                popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                LinearLayout dizhidata = view.findViewById(R.id.dizhidatas);
                // The rows arrive later, in the request callback, after the pop-up is already on
                // screen.
                dizhidata.removeAllViews();
                try {
                    JSONObject j = new JSONObject();
                    j.put("method", "getShouHuoDiZhi");
                    j.put("ID", AppUtil.user.getPhone());
                    NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                JSONArray jarr = null;
                                try {
                                    jarr = new JSONArray((String) obj);
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject dizhi = jarr.getJSONObject(i);
                                        createView(dizhi, dizhidata);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                } catch (Exception e) {

                }
                // Request code 100; onActivityResult reloads the list only when the result code is
                // also 100.
                view.findViewById(R.id.xiang_tiandizhi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShangPinXiangQing_Activity.this, ShouHuoXinXiActivity.class);
                        intent.putExtra("xin", true);
                        startActivityForResult(intent,100);
                    }
                });
                view.findViewById(R.id.xiang_adress_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getShouAdress returns the first checked row. If none is checked,
                        // xiang_adress keeps its earlier text and tag, but the pop-up still
                        // closes.
                        View yes = getShouAdress(dizhidata);
                        if (yes != null) {
                            TextView dizhi = yes.findViewById(R.id.cuserdizhi);
                            xiang_adress.setText(dizhi.getText().toString().trim());
                            xiang_adress.setTag(yes.getTag());
                        }
                        popWindow.dismiss();
                    }
                });
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(drawable);
                popWindow.showAtLocation((View) findViewById(R.id.xiang_adress), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });
        findViewById(R.id.xiang_shangpu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("商铺ID", shopid + "");
                Intent intent = new Intent(ShangPinXiangQing_Activity.this, ShangpuActivity.class);
                // ShangpuActivity gets the shop id under the lower-case key "shopid", unlike the
                // "SHOPID" key this screen reads.
                intent.putExtra("shopid", shopid);
                startActivity(intent);
            }
        });
        findViewById(R.id.payto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KeyboardUtils.isFastClick drops repeated taps so one press does not start two
                // orders.
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                TextView xiang_guige = findViewById(R.id.xiang_guige);
                // The check compares the visible text with the layout's placeholder; choosing a
                // spec through the OK button is what replaces that text.
                if (xiang_guige.getText().toString().trim().equals("未选择型号")) {
                    Toast.makeText(ShangPinXiangQing_Activity.this, "请选择型号！", Toast.LENGTH_SHORT).show();
                } else {
                    TextView xiang_num = findViewById(R.id.xiang_num);
                    TextView xiang_adress = findViewById(R.id.xiang_adress);
                    // Likewise, only the address OK button replaces the placeholder text and sets
                    // the JSON tag read below.
                    if (xiang_adress.getText().toString().trim().equals("请选择收货地址")) {
                        Toast.makeText(ShangPinXiangQing_Activity.this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShangPinXiangQing_Activity.this, "正在下单...", Toast.LENGTH_SHORT).show();
                        JSONObject goods = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            goods.put("ShopID", shopid);
                            goods.put("SName", SNAME);
                            goods.put("SGuige", xiang_guige.getText().toString().trim());
                            goods.put("ShuLiang", xiang_num.getText().toString().trim());
                            // JiaGe joins the two displayed price parts. They come from SJIAGE in
                            // init, or from the chosen spec after OK in the spec pop-up.
                            goods.put("JiaGe", jiage.getText().toString().trim() + jiage1.getText().toString().trim());
                            if (ling.getTag() != null) {
                                goods.put("YouHuiID", ((JSONObject) ling.getTag()).getString("ID"));
                            } else {
                                goods.put("YouHuiID", "");
                            }
                            // The goods array always holds this single item.
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(goods);
                            // Reads the address JSON that the address OK button stored in the tag.
                            JSONObject adress = (JSONObject) xiang_adress.getTag();
                            String name = adress.getString("shouhuorenName");
                            String phone = adress.getString("shouhuorenPhone");
                            String ad = adress.getString("shouhuoDizhi");
                            data.put("UserID", AppUtil.user.getPhone());
                            data.put("UserName", name);
                            data.put("UserPhone", phone);
                            data.put("UserAdress", ad);
                            data.put("goods", jsonArray);
                            // tradeGreate's callback: an outer code 0 with a non-empty obj is
                            // parsed again. An inner "code" of "0" opens data.paymentUrl in
                            // WebActivity under "url"; any other inner code shows "data" as a
                            // toast. An outer non-zero code shows nothing.
                            HttpUtil.tradeGreate(data, new Handler(), new MyCallBack() {
                                @Override
                                public void run() {
                                    super.run();
                                    if (code == 0) {
                                        if (obj != null && !"".equals(obj)) {
                                            try {
                                                JSONObject dataResult = new JSONObject((String) obj);
                                                if ("0".equals(dataResult.getString("code"))) {
                                                    JSONObject payResult = dataResult.getJSONObject("data");
                                                    // 支付链接
                                                    String paymentUrl = payResult.getString("paymentUrl");
                                                    //跳转网页支付
                                                    System.out.println(paymentUrl);
                                                    Intent intent = new Intent(ShangPinXiangQing_Activity.this, WebActivity.class);
                                                    intent.putExtra("url", paymentUrl);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(ShangPinXiangQing_Activity.this, dataResult.getString("data"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode==100){
            if(popWindow!=null){
                LinearLayout dizhidata = popWindow.getContentView().findViewById(R.id.dizhidatas);
                // Clears the old rows before the reply arrives, so addresses are not listed twice.
                dizhidata.removeAllViews();
                try {
                    JSONObject j = new JSONObject();
                    j.put("method", "getShouHuoDiZhi");
                    j.put("ID", AppUtil.user.getPhone());
                    NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                JSONArray jarr = null;
                                try {
                                    jarr = new JSONArray((String) obj);
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject dizhi = jarr.getJSONObject(i);
                                        createView(dizhi, dizhidata);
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
    }

    /**
     * Wires two share buttons. The first sends a plain-text share Intent; the second picks one of
     * three title, text and image sets at random and offers it through Dialogs.showWxShareDialog.
     */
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
                // Math.random() is in [0,1), so times 3 and cut to int gives 0, 1 or 2 with equal
                // odds; for example 0.7 gives 2.1 and then 2. The switch covers all three, so
                // finalBmp is always set.
                int num = (int) (Math.random() * 3);
                Log.e("随机数", num + "");
                String[] title = {"电梯尽在【示例商城】", "电梯配件尽在【示例商城】", "【示例商城】专注五金工具"};
                String[] content = {"让用户买的放心、用的舒心\n新人领豪礼\n点击链接 赶快下载吧",
                        "太齐全啦、专业售后有保障\n新人领豪礼\n点击链接 赶快下载吧",
                        "小五金、大作为\n新人领豪礼\n点击链接 赶快下载吧"};
                Bitmap finalBmp = null;
                switch (num) {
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
                // Copied into an effectively final local so the anonymous dialog callbacks can
                // capture it.
                Bitmap finalBmp1 = finalBmp;
                // The two callbacks differ only in the int passed to WxShareUtils.shareWeb, 0 in
                // onCancel and 1 in onConfirm; title and text are taken from the same random
                // index.
                Dialogs.showWxShareDialog(new Dialogs.onDialogClick() {
                    @Override
                    public void onCancel() {
                        WxShareUtils.shareWeb(getApplicationContext(), 0, "http://shop.example/", title[num], content[num], finalBmp1);
                    }

                    @Override
                    public void onConfirm() {
                        WxShareUtils.shareWeb(getApplicationContext(), 1, "http://shop.example/", title[num], content[num], finalBmp1);
                    }
                });
            }
        });
    }

    /**
     * Starts a generic ACTION_SEND with a fixed plain-text body and no chooser, so the system
     * decides how to pick the target app.
     */
    private void beginFen() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.baidu.com");
        startActivity(intent);
    }

    /**
     * Returns the first row whose cusermo box is checked, or null when none is checked or the list
     * is empty. Every child must contain cusermo.
     */
    private View getShouAdress(LinearLayout dizhidata) {
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = dizhidata.getChildAt(i);
            CheckBox cb = view.findViewById(R.id.cusermo);
            if (cb.isChecked()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Makes one address row. The tag is set and the row is added before any field is read, so a
     * missing field still leaves a row with the layout's default text and a box with no listener.
     */
    private void createView(JSONObject j, LinearLayout dizhidata) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shouhuoinfo1, null);
        view.setTag(j);
        dizhidata.addView(view);
        try {
            String shouhuoName = j.getString("shouhuorenName");
            String shouhuoPhone = j.getString("shouhuorenPhone");
            String shouhuoDizhi = j.getString("shouhuoDizhi");
            // isMoren of 1 or more marks the default address and checks the box at creation.
            int isMoren = j.getInt("isMoren");
            ((TextView) view.findViewById(R.id.cusername)).setText(shouhuoName);
            ((TextView) view.findViewById(R.id.cuserphone)).setText(shouhuoPhone);
            ((TextView) view.findViewById(R.id.cuserdizhi)).setText(shouhuoDizhi);
            CheckBox checkBox = view.findViewById(R.id.cusermo);
            // These initial checks run before the listener is attached, so they do not call
            // setTrue. If two addresses are marked default, both start checked and getShouAdress
            // returns the first.
            if (isMoren >= 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // Checking a box unchecks every other row; unchecking does nothing, so the user can
            // leave no address selected.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setTrue(dizhidata, view);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Unchecks every row except view. Each uncheck fires that row's listener with false, which
     * does nothing, so there is no recursion.
     */
    private void setTrue(LinearLayout dizhidata, View view) {
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View row = dizhidata.getChildAt(i);
            if (!row.equals(view)) {
                CheckBox cb = row.findViewById(R.id.cusermo);
                cb.setChecked(false);
            }
        }
    }

    /**
     * Coupon version of setTrue. Every child of lay is cast to LinearLayout, and each uncheck
     * fires that row's listener, which clears the coupon button's tag only if it still points at
     * that row's coupon.
     */
    private void xianshi(LinearLayout ll, LinearLayout lay) {
        int childCount = lay.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout view = (LinearLayout) lay.getChildAt(i);
            if (!view.equals(ll)) {
                CheckBox checkBox = view.findViewById(R.id.lingjuan_xuanzhong);
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Lays specs out three per row, with ceil(n/3) rows. Example: 7 specs give 7/3 = 2 plus 1 for
     * the remainder, so 3 rows; the last row shows spec 6 in g_1 and hides g_2 and g_3. Each
     * cell's tag holds its spec index for shezhi.
     */
    private void jiazaiguiges(LinearLayout popView, ImageView gou_logo, TextView jiage, TextView jiage1, TextView guige) {
        if (guiges != null && guiges.length() > 0) {
            int a = guiges.length() / 3;
            if (guiges.length() % 3 > 0) {
                a += 1;
            }
            for (int i = 0; i < a; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_gouwuche_gui, null);
                try {
                    TextView tw1 = view.findViewById(R.id.g_1);
                    tw1.setText(guiges.getJSONObject(i * 3).getString("guige"));
                    tw1.setTag(i * 3);
                    // Only the very first cell starts highlighted, to match spec 0, which the
                    // caller has already put in the header.
                    if (i == 0) {
                        tw1.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        tw1.setTextColor(Color.parseColor("#f00056"));
                    }
                    tw1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the highlight from every cell in every row, then highlights
                            // this one and loads its spec into the header.
                            reset(popView);
                            tw1.setBackground(getDrawable(R.drawable.shai_pinpaic));
                            tw1.setTextColor(Color.parseColor("#f00056"));
                            shezhi(gou_logo, jiage, jiage1, guige, v.getTag());
                        }
                    });
                    TextView tw2 = view.findViewById(R.id.g_2);
                    // Cells past the end of the array are INVISIBLE so the grid stays aligned, and
                    // they get no click listener.
                    if (i * 3 + 1 < guiges.length()) {
                        tw2.setText(guiges.getJSONObject(i * 3 + 1).getString("guige"));
                        tw2.setTag(i * 3 + 1);
                        tw2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset(popView);
                                tw2.setBackground(getDrawable(R.drawable.shai_pinpaic));
                                tw2.setTextColor(Color.parseColor("#f00056"));
                                shezhi(gou_logo, jiage, jiage1, guige, v.getTag());
                            }
                        });
                    } else {
                        tw2.setVisibility(View.INVISIBLE);
                    }
                    TextView tw3 = view.findViewById(R.id.g_3);
                    if (i * 3 + 2 < guiges.length()) {
                        tw3.setText(guiges.getJSONObject(i * 3 + 2).getString("guige"));
                        tw3.setTag(i * 3 + 2);
                        tw3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset(popView);
                                tw3.setBackground(getDrawable(R.drawable.shai_pinpaic));
                                tw3.setTextColor(Color.parseColor("#f00056"));
                                shezhi(gou_logo, jiage, jiage1, guige, v.getTag());
                            }
                        });
                    } else {
                        tw3.setVisibility(View.INVISIBLE);
                    }
                    // A row is added only after all its cells are filled, so a JSON failure drops
                    // that whole row.
                    popView.addView(view);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The tag is the Integer index stored by jiazaiguiges, unboxed here. Spec j's image, split
     * price and name go into the header, and its raw price goes into guige's tag, which the insert
     * and OK buttons read.
     */
    private void shezhi(ImageView gou_logo, TextView jiage, TextView jiage1, TextView guige, Object tag) {
        int j = (int) tag;
        if (guiges != null && guiges.length() > 0 && j <= guiges.length()) {
            try {
                JSONObject guigeJson = guiges.getJSONObject(j);
                gou_logo.setImageBitmap(AppUtil.getBitmapForString(guigeJson.getString("pic")));
                jiage.setText(StringUtil.getHeadJia(guigeJson.getString("jiage")));
                jiage1.setText(StringUtil.getEndJia(guigeJson.getString("jiage")));
                guige.setText(guigeJson.getString("guige"));
                guige.setTag(guigeJson.getString("jiage"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets all three cells of every row, including INVISIBLE ones, to the plain background and
     * text color. Every child must be a LinearLayout row.
     */
    private void reset(LinearLayout popView) {
        int childCount = popView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout view = (LinearLayout) popView.getChildAt(i);
            TextView tw1 = view.findViewById(R.id.g_1);
            TextView tw2 = view.findViewById(R.id.g_2);
            TextView tw3 = view.findViewById(R.id.g_3);
            tw1.setBackground(getDrawable(R.drawable.shai_pinpai));
            tw1.setTextColor(Color.parseColor("#666666"));
            tw2.setBackground(getDrawable(R.drawable.shai_pinpai));
            tw2.setTextColor(Color.parseColor("#666666"));
            tw3.setBackground(getDrawable(R.drawable.shai_pinpai));
            tw3.setTextColor(Color.parseColor("#666666"));
        }

    }

    /**
     * Parses the product reply; only "code" 0 fills the page. The "xiangqings" strings are used
     * three times: banner, flipper and the stacked images. Any exception is caught by the outer
     * catch and stops the remaining steps, so a missing field early on leaves guiges null and the
     * spec pop-ups empty.
     */
    private void init(String obj) {
        try {
            JSONObject j = new JSONObject(obj);
            if (j.getInt("code") == 0) {
                JSONObject json = j.getJSONObject("data");
                JSONArray arr = json.getJSONArray("xiangqings");
                // index is still 1 here, so the counter starts at "1/n".
                numview.setText(index + "/" + arr.length());
                for (int i = 0; i < arr.length(); i++) {
                    bannerList.add(arr.getString(i));
                    mygallery.addView(getView(arr.getString(i)));
                }
                //添加Banner
                DetalisBannerAdapter adapter = new DetalisBannerAdapter(this, bannerList);
                banner_layout.setAdapter(adapter);
                // Auto looping is turned off, so the banner moves only when the user swipes it.
                banner_layout.isAutoLoop(false);
                banner_layout.setIndicator(new CircleIndicator(this));
                banner_layout.start();
                // The image-click callback is given an empty body, so tapping a banner image does
                // nothing here.
                adapter.setOnClike(new DetalisBannerAdapter.OnClike() {
                    @Override
                    public void getImage(int postion) {
                    }
                });
                // Swipe handling for the flipper. ACTION_DOWN records x and allows one change; a
                // move more than 30 px right shows the previous image, and more than 30 px left
                // shows the next. Example: with 4 images at index 1, a right swipe makes index 0,
                // which wraps to 4 and shows "4/4". Returning true consumes every event.
                mygallery.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float y = event.getY();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                start = (int) event.getX();
                                //允许本次手势切换一次
                                flag = true;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                //如果不允许切换，则直接返回
                                if (!flag) {
                                    break;
                                }
                                float x = event.getX();

                                //如果向右移动的距离超过30个像素，则显示上一个图片
                                if (x - start > 30) {
                                    mygallery.setInAnimation(ShangPinXiangQing_Activity.this, R.anim.inleft);
                                    mygallery.setOutAnimation(ShangPinXiangQing_Activity.this, R.anim.outr);
                                    mygallery.showPrevious();
                                    index--;
                                    if (index == 0) {
                                        index = arr.length();
                                    }
                                    numview.setText(index + "/" + arr.length());
                                    flag = false;
                                }
                                //如果向左移动的距离超过30个像素，则显示下一个图片
                                if (start - x > 30) {
                                    mygallery.setInAnimation(ShangPinXiangQing_Activity.this, R.anim.inlright);
                                    mygallery.setOutAnimation(ShangPinXiangQing_Activity.this, R.anim.outleft);
                                    mygallery.showNext();
                                    index++;
                                    if (index > arr.length()) {
                                        index = 1;
                                    }
                                    numview.setText(index + "/" + arr.length());
                                    flag = false;

                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        return true;

                    }
                });
                jiage.setText(StringUtil.getHeadJia(json.getString("SJIAGE")));
                jiage1.setText(StringUtil.getEndJia(json.getString("SJIAGE")));
                xiangqing_Name.setText(json.getString("SNAME"));
                xiangqing_Desc.setText(json.getString("SDESC"));
                // guiges is set only after the images and prices, so a failure earlier in this
                // method leaves it null.
                guiges = json.getJSONArray("guiges");
                // Adds a second copy of the images under the description, sized by the container's
                // width.
                viewset(arr);

                shoucang = findViewById(R.id.xiang_shoucang);
                // The favorite button is wired only when a user is logged in. isShouCang code 0
                // means already favorited, so the icon is filled and a click removes the favorite;
                // any other code leaves it unfilled, and a click adds it with spec 0's price.
                if (AppUtil.user != null) {
                    JSONObject jg = new JSONObject();
                    jg.put("method", "isShouCang");
                    jg.put("userid", AppUtil.user.getPhone());
                    jg.put("shopid", shopid);
                    jg.put("SNAME", SNAME);
                    NetControl.SendMessage(jg, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            System.out.println(code + ":" + obj);
                            if (code == 0) {
                                ImageView im = shoucang.findViewById(R.id.cang_img);
                                TextView tw = shoucang.findViewById(R.id.cang_txt);
                                im.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                tw.setTextColor(Color.parseColor("#f00056"));
                                shoucang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Spec 0's price is read at click time; an empty
                                            // guiges throws, and the catch makes the click do
                                            // nothing.
                                            String jia = guiges.getJSONObject(0).getString("jiage");
                                            JSONObject j = new JSONObject();
                                            j.put("method", "reMoveShouCang");
                                            j.put("userid", AppUtil.user.getPhone());
                                            j.put("shopid", shopid);
                                            j.put("SNAME", SNAME);
                                            NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        im.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang));
                                                        tw.setTextColor(Color.parseColor("#666666"));
                                                        // After removal, mode 1 makes the next click add the
                                                        // favorite again.
                                                        setClickShou(shoucang, 1, shopid, SNAME, jia);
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
                                            String jia = guiges.getJSONObject(0).getString("jiage");
                                            JSONObject j = new JSONObject();
                                            j.put("method", "setShouCang");
                                            j.put("userid", AppUtil.user.getPhone());
                                            j.put("shopid", shopid);
                                            j.put("SNAME", SNAME);
                                            j.put("jiage", jia);
                                            NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        ImageView im = shoucang.findViewById(R.id.cang_img);
                                                        TextView tw = shoucang.findViewById(R.id.cang_txt);
                                                        im.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                                        tw.setTextColor(Color.parseColor("#f00056"));
                                                        Toast.makeText(ShangPinXiangQing_Activity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                                        // The next line installs a fresh listener with mode
                                                        // 0, so the next click removes the favorite.
                                                        shoucang.setOnClickListener(null);
                                                        setClickShou(shoucang, 0, shopid, SNAME, jia);
                                                    } else {
                                                        Toast.makeText(ShangPinXiangQing_Activity.this, (String) obj, Toast.LENGTH_SHORT).show();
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

        } catch (Exception e) {

        }

    }

    @Override
    protected void onStop() {
        // Stops the banner while the screen is not visible; onStart starts it again.
        super.onStop();
        //停止轮播
        banner_layout.stop();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner when the screen is destroyed.
        super.onDestroy();
        //注意页面销毁时调用，销毁资源，防止内存泄漏
        banner_layout.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //开始轮播
        banner_layout.start();
    }

    /**
     * Installs a toggling click listener. Mode 1 sends setShouCang with the price; any other value
     * sends reMoveShouCang. Each successful reply installs a new listener with the opposite mode,
     * so the button alternates. A failed add shows obj as a toast and keeps the mode; a failed
     * remove shows nothing and also keeps it.
     */
    private void setClickShou(LinearLayout shoucang, int i, String shopid, String sname, String jia) {
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImageView im = shoucang.findViewById(R.id.cang_img);
                    TextView tw = shoucang.findViewById(R.id.cang_txt);
                    if (i == 1) {
                        JSONObject j = new JSONObject();
                        j.put("method", "setShouCang");
                        j.put("userid", AppUtil.user.getPhone());
                        j.put("shopid", shopid);
                        j.put("SNAME", SNAME);
                        j.put("jiage", jia);
                        NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    im.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang1));
                                    tw.setTextColor(Color.parseColor("#f00056"));
                                    Toast.makeText(ShangPinXiangQing_Activity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                    shoucang.setOnClickListener(null);
                                    setClickShou(shoucang, 0, shopid, SNAME, jia);
                                } else {
                                    Toast.makeText(ShangPinXiangQing_Activity.this, (String) obj, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        JSONObject j = new JSONObject();
                        j.put("method", "reMoveShouCang");
                        j.put("userid", AppUtil.user.getPhone());
                        j.put("shopid", shopid);
                        j.put("SNAME", SNAME);
                        NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    im.setImageDrawable(getDrawable(R.drawable.xiangqing_shoucang));
                                    tw.setTextColor(Color.parseColor("#666666"));
                                    setClickShou(shoucang, 1, shopid, SNAME, jia);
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
     * Makes one full-size flipper page, with the decoded image stretched to fill it by FIT_XY.
     */
    private View getView(String s) {
        ImageView image = new ImageView(this);
        image.setImageBitmap(AppUtil.getBitmapForString(s));
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }

    /**
     * Stacks each detail image as a square, width by width, using the container's width when the
     * reply arrives. A string that fails to read is skipped and the rest are still added.
     */
    private void viewset(JSONArray arr) {
        int width = xiang_jieshao.getWidth();
        for (int i = 0; i < arr.length(); i++) {
            try {
                ImageView image = new ImageView(this);
                image.setImageBitmap(AppUtil.getBitmapForString(arr.getString(i)));
                image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                xiang_jieshao.addView(image);
            } catch (Exception e) {

            }
        }
    }
}
