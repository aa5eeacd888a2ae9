/*
 * Shows the orders of the user held in AppUtil.user as a list of inflated cards, filtered by one
 * of six status tabs, and lets the user act on each order from its card. onCreate wires the tabs
 * and a search box and then calls init with the tab index from the NUM extra. A tab click runs
 * reset, which returns every tab to the plain style and empties the card container, before init
 * highlights one tab and jiazai asks the server for that order type. xianShi builds one card per
 * returned order and picks its buttons by the order's STATUS; their handlers call the server and
 * usually remove the card on success. The rating popup stores star scores in four fields through
 * setclickValue and setNum, and the camera result handler reads dingDanID, w, h and layout, which
 * the popup's photo button sets before it starts the camera.
 */
package com.talrelin.youtiapp.view1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.PingJiaInfo;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShangPinList;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps no list model of its own: the cards in core are the only record of what is
 * shown, and each network callback edits them directly. The card-building code keeps, per card,
 * the order JSON object and the card view in closures, so a handler always acts on the order its
 * card was built from, even after other cards are removed.
 */
public class ShangPinDingDanGuanLiActivity extends AppCompatActivity {
    /**
     * Container that receives every order card from xianShi. reset empties it on each tab switch,
     * and success callbacks remove single cards from it with removeView, which leaves the other
     * cards in place.
     */
    private LinearLayout core;
    /**
     * Photo strip of the rating popup opened most recently. The rating button assigns it each time
     * it builds a popup, and onActivityResult adds uploaded photos to it, so a photo always goes
     * into the latest popup's strip, not into an earlier one.
     */
    private LinearLayout layout;
    /**
     * w and h hold the pixel size of the photo button at the moment it was tapped.
     * onActivityResult uses them as the size of each inserted photo. Both stay 0 until the first
     * tap, and a later tap overwrites them.
     */
    private int w = 0;
    private int h = 0;
    /**
     * Order id parsed from the card whose rating popup launched the camera. The value is stored
     * here because the camera result comes back through onActivityResult, which has no access to
     * the closure that knew the order.
     */
    private int dingDanID;
    /**
     * The six tab labels, in the same order as the indices 0 to 5 used by init and by the NUM
     * extra. reset and init are the only code that restyles them.
     */
    private TextView quanbu;
    private TextView daifukuan;
    private TextView daifahuo;
    private TextView daishouhuo;
    private TextView daipingjia;
    private TextView shouhou;
    /**
     * Four star scores of the rating form, one per row. The rating button sets all four back to 5
     * each time it opens a popup, setNum changes them as stars are tapped, and the submit handler
     * sends them as strings. setNum can store any value from 0, when the first star is unchecked,
     * up to 5.
     */
    private int shangpinValue = 5;
    private int shangpinFuHeValue = 5;
    private int shopFuWuValue = 5;
    private int KuaiDiValue = 5;

    /**
     * Builds the screen, wires the back button, the search box and the six tabs, and then loads
     * the tab named by the NUM extra. Every list load goes through init, so tab styling and the
     * request type always change together.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pin_ding_dan_guan_li);
        AppUtil.setViewStyle(this, true);
        // The back arrow closes this activity and returns to whichever screen started it.
        findViewById(R.id.dingdanbackto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        core = findViewById(R.id.shujuCore);

        quanbu = findViewById(R.id.quanbu);
        daifukuan = findViewById(R.id.daifukuan);
        daifahuo = findViewById(R.id.daifahuo);
        daishouhuo = findViewById(R.id.daishouhuo);
        daipingjia = findViewById(R.id.daipingjia);
        shouhou = findViewById(R.id.shouhou);

        EditText editText = findViewById(R.id.sousuo);

        // Pressing Enter in the search box opens the product list screen instead of filtering the
        // orders shown here.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // onKey fires for both the press and the release of a key. Testing for ACTION_DOWN
                // means one Enter press starts one search activity, not two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    // The query is trimmed, so input made only of spaces counts as empty and only
                    // shows the prompt toast.
                    String sousuo = editText.getText().toString().trim();
                    if (sousuo.equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入查询条件", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // The product list receives an empty leibie, a type of 1 and the query. The
                    // order list on this screen is left as it is.
                    Intent intent = new Intent(getApplicationContext(), ShangPinList.class);
                    intent.putExtra("leibie", "");
                    intent.putExtra("type", 1);
                    intent.putExtra("sousuo", sousuo);
                    startActivity(intent);
                }
                // Both paths return false, so the key event is never consumed here and the
                // EditText still does its own key handling.
                return false;
            }
        });

        // Each tab calls reset before init. Without reset, the newly fetched cards would be
        // appended below the previous tab's cards, and the old tab would stay highlighted.
        quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(0);
            }
        });
        daifukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(1);
            }
        });
        daifahuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(2);
            }
        });
        daishouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(3);
            }
        });
        daipingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(4);
            }
        });
        shouhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                init(5);
            }
        });
        // The caller picks the starting tab with NUM, which defaults to 0, the all-orders tab. No
        // reset runs here, so the other tabs keep their layout styling. A value outside 0 to 5
        // matches no case in init, so no tab is highlighted and no request is sent.
        int num = getIntent().getIntExtra("NUM", 0);
        init(num);
    }

    /**
     * Puts all six tabs back to the plain colour at size 14 and removes every card. init then
     * raises one tab to size 16 in the highlight colour, so after the pair runs exactly one tab
     * stands out.
     */
    private void reset() {
        quanbu.setTextColor(Color.parseColor("#333333"));
        daifukuan.setTextColor(Color.parseColor("#333333"));
        daifahuo.setTextColor(Color.parseColor("#333333"));
        daishouhuo.setTextColor(Color.parseColor("#333333"));
        daipingjia.setTextColor(Color.parseColor("#333333"));
        shouhou.setTextColor(Color.parseColor("#333333"));
        quanbu.setTextSize(14);
        daifukuan.setTextSize(14);
        daifahuo.setTextSize(14);
        daishouhuo.setTextSize(14);
        daipingjia.setTextSize(14);
        shouhou.setTextSize(14);
        // Clearing here, rather than inside jiazai, empties the list immediately on the click,
        // before the new request returns.
        core.removeAllViews();
    }

    /**
     * Maps a tab index to its label and to the type string that jiazai sends. For example, init(3)
     * restyles daishouhuo and requests type "待收货". An index outside 0 to 5 does nothing.
     */
    private void init(int type) {
        switch (type) {
            case 0:
                quanbu.setTextColor(Color.parseColor("#f00056"));
                quanbu.setTextSize(16);
                jiazai("全部");
                break;
            case 1:
                daifukuan.setTextColor(Color.parseColor("#f00056"));
                daifukuan.setTextSize(16);
                jiazai("待付款");
                break;
            case 2:
                daifahuo.setTextColor(Color.parseColor("#f00056"));
                daifahuo.setTextSize(16);
                jiazai("待发货");
                break;
            case 3:
                daishouhuo.setTextColor(Color.parseColor("#f00056"));
                daishouhuo.setTextSize(16);
                jiazai("待收货");
                break;
            case 4:
                daipingjia.setTextColor(Color.parseColor("#f00056"));
                daipingjia.setTextSize(16);
                jiazai("待评价");
                break;
            case 5:
                shouhou.setTextColor(Color.parseColor("#f00056"));
                shouhou.setTextSize(16);
                jiazai("退货退款");
                break;
        }
    }

    /**
     * Requests the user's orders of one type and hands the reply to xianShi. The type string comes
     * from init and is sent as it is, with "全部" used for the first tab.
     */
    private void jiazai(String DDTYPE) {
        try {

            // The request body carries the method name getAppDingDanList, the user's phone from
            // AppUtil.user as UserID, and the type string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "getAppDingDanList");
            jsonObject.put("UserID", AppUtil.user.getPhone());
            jsonObject.put("type", DDTYPE);

            // new Handler() binds to the Looper of the calling thread. jiazai is called from
            // onCreate or from a tab click, so that thread is the main thread. If building the
            // request throws, the empty catch below swallows it and the list simply stays empty.
            NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    System.out.println(code + "=====" + obj);
                    if (code == 0) {
                        try {
                            // A reply code of 0 means obj holds the order array as JSON text. A
                            // parse failure prints the stack trace and adds no cards. Any other
                            // code adds nothing and shows no message.
                            JSONArray jsons = new JSONArray((String) obj);
                            xianShi(jsons);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Builds and adds one card per element of the order array, in array order. Each element has
     * its own try, so an element that fails to parse is skipped while the rest are still shown.
     * Buttons are chosen by STATUS, and the product and shop images are fetched separately after
     * the card's fields are filled.
     */
    private void xianShi(JSONArray jsons) {
        for (int i = 0; i < jsons.length(); i++) {
            try {
                JSONObject json = jsons.getJSONObject(i);
                // The card is inflated with no parent. It gets its layout parameters only when
                // core.addView attaches it at the end of the loop body.
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_dingdan_item, null);

                ((TextView) itemView.findViewById(R.id.shopname)).setText(StringUtil.shorten(json.getString("ShopName"), 12));
                TextView zhuangtai = itemView.findViewById(R.id.zhuangtai);
                TextView but1 = itemView.findViewById(R.id.but1);
                TextView but2 = itemView.findViewById(R.id.but2);
                TextView but3 = itemView.findViewById(R.id.but3);

                // orderId and dingdanID both read the ID field. They are captured by the click
                // handlers below: orderId is used by most server calls, and dingdanID by the
                // logistics button. ShopID and SNAME are used when a rating is submitted.
                String orderId = json.getString("ID");
                String ShopID = json.getString("SHOPID");
                String SNAME = json.getString("SNAME");
                String dingdanID = json.getString("ID");
                /**
                 * status == 0 等待付款
                 * status == 1 已付款
                 * status == 2 已发货
                 * status == 3 已收货，待评价
                 * status == 4 己评价
                 * status == 5 退货退款
                 * status == 6 已退款
                 */
                String status = json.getString("STATUS");
                // STATUS is compared as a string. A value other than "0" to "6" matches no case,
                // so this switch leaves the status label and the three buttons as the layout
                // defines them, and the card is still added.
                switch (status) {
                    case "0":   //待付款
                        zhuangtai.setText("待付款");
                        but2.setVisibility(View.VISIBLE);
                        but3.setVisibility(View.VISIBLE);

                        // Both buttons of an unpaid order are given labels and made visible here.
                        // but1 is not touched, so it keeps its layout state.
                        but2.setText("取消订单");
                        but2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling sends quxiaoDingDan with the order ID. On success the
                                // card is removed from the list; on failure a toast shows the
                                // server's obj text.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("method", "quxiaoDingDan");
                                    jsonObject.put("ID", orderId);
                                    NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0) {
                                                core.removeView(itemView);
                                            } else {
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "取消失败！" + obj, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        but3.setText("继续支付");
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled before the request so that repeated taps
                                // cannot start several payments. Nothing here enables it again, so
                                // another attempt needs the list to be rebuilt.
                                TextView textView = (TextView) v;
                                textView.setEnabled(false);
                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "正在发起支付...", Toast.LENGTH_SHORT).show();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("ID", json.getString("ID"));

                                    // HttpUtil.retradeGreate receives only the order ID. The
                                    // nested JSON reply is read only when the transport code is 0
                                    // and obj is a non-empty string; otherwise nothing happens and
                                    // the button stays disabled.
                                    HttpUtil.retradeGreate(jsonObject, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0 && obj != null && !"".equals(obj)) {
                                                try {
                                                    JSONObject data = new JSONObject((String) obj);
                                                    // The reply carries a second code of its own. "0"
                                                    // opens WebActivity with data.paymentUrl as the url
                                                    // extra; any other value shows the data field as a
                                                    // toast.
                                                    if ("0".equals(data.getString("code"))) {
                                                        String url = data.getJSONObject("data").getString("paymentUrl");
                                                        System.out.println(url);
                                                        Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, WebActivity.class);
                                                        intent.putExtra("url", url);
                                                        startActivity(intent);
                                                    }else{
                                                        Toast.makeText(ShangPinDingDanGuanLiActivity.this, data.getString("data"), Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    // A paid order that has not shipped yet. Only orders whose TYPE is "1" get the
                    // refund button. TYPE "1" is also the value that the amount label below shows
                    // as a cash payment.
                    case "1":   //待发货
                        zhuangtai.setText("买家已付款");
                        // json.getString throws if TYPE is missing. The outer catch then skips
                        // this element entirely, so no card is shown for it.
                        if (json.getString("TYPE").equals("1")) {
                            but1.setVisibility(View.VISIBLE);
                            but1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view_tui = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_tuikuanshenqing, null);
                                    // The refund form is a full-screen, focusable popup built
                                    // fresh on every tap, so a reason typed earlier is not kept
                                    // between taps.
                                    final PopupWindow popWindow = new PopupWindow(view_tui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                    // The touch interceptor returns false for every event, so
                                    // touches are delivered to the popup's own views as usual.
                                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
                                    ColorDrawable colorDrawable = new ColorDrawable();
                                    colorDrawable.setColor(Color.parseColor("#80000000"));
                                    popWindow.setBackgroundDrawable(colorDrawable);
                                    // showAtLocation needs a view only for its window token, so
                                    // any view of this activity would work. The popup fills the
                                    // screen because of its MATCH_PARENT size.
                                    popWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    view_tui.findViewById(R.id.tuikuan_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popWindow.dismiss();
                                        }
                                    });
                                    // The reason is trimmed and must not be empty. A valid reason
                                    // goes to NetControl.shenQingTuiKuan with the order id; on
                                    // success the card leaves the list and the popup closes, and
                                    // on failure the popup stays open with a toast.
                                    view_tui.findViewById(R.id.lijishenqing).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String yuanyin = ((EditText) view_tui.findViewById(R.id.tuikuanyuanyin)).getText().toString().trim();
                                            if ("".equals(yuanyin)) {
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入退款原因!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // On failure the popup stays open with the typed
                                            // reason still in it, so the user can submit again
                                            // without retyping.
                                            NetControl.shenQingTuiKuan(orderId, yuanyin, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        core.removeView(itemView);
                                                        popWindow.dismiss();
                                                    } else {
                                                        Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                        // Opens the product detail screen for this order's product. SHOPID and
                        // SNAME are read again from the order JSON inside the click rather than
                        // taken from the locals.
                        but2.setVisibility(View.VISIBLE);
                        but2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String shopid = json.getString("SHOPID");
                                    String SNAME = json.getString("SNAME");
                                    Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, ShangPinXiangQing_Activity.class);
                                    intent.putExtra("SHOPID", shopid);
                                    intent.putExtra("SNAME", SNAME);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        but3.setVisibility(View.VISIBLE);
                        // Sends a prepared message to the shop through the customer-service
                        // method, reusing the product name. Only success is reported, with a
                        // toast; a failed send shows nothing.
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String shopid = json.getString("SHOPID");
                                    String SNAME = json.getString("SNAME");

                                    // The body holds SHOPID, the user's phone as USERID, FANG 0,
                                    // TYPE "w" and DATA, which is the product name followed by
                                    // fixed text that ends in a "|". These values are passed on
                                    // exactly as the service receives them.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("method", "setKeFuAnswer");
                                    jsonObject.put("SHOPID", shopid);
                                    jsonObject.put("USERID", AppUtil.user.getPhone());
                                    jsonObject.put("FANG", 0);
                                    jsonObject.put("TYPE", "w");
                                    jsonObject.put("DATA", SNAME + " 马上发货吧！|");

                                    NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0) {
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "已催促商家发货！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    // A shipped order. Confirming receipt, viewing logistics and, for TYPE "1",
                    // requesting a return are offered.
                    case "2":   //待收货
                        zhuangtai.setText("卖家已发货");

                        but3.setVisibility(View.VISIBLE);
                        but3.setText("确认收货");
                        // Sends QuerenShouHuo with the order ID. On success the card is removed
                        // and a toast confirms; a failure leaves the card and shows nothing.
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("method", "QuerenShouHuo");
                                    jsonObject.put("ID", json.getString("ID"));
                                    NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0) {
                                                core.removeView(itemView);
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "已确认收货！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        but2.setVisibility(View.VISIBLE);
                        but2.setText("查看物流");
                        // Opens GuiJi_Activity with the order id as the ID extra. dingdanID holds
                        // the same ID field as orderId.
                        but2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, GuiJi_Activity.class);
                                intent.putExtra("ID", dingdanID);
                                startActivity(intent);
                            }
                        });
                        // The return form reuses the refund layout, with its title and submit
                        // button relabelled. Submitting calls shenQingTuiHuo instead of
                        // shenQingTuiKuan.
                        if (json.getString("TYPE").equals("1")) {
                            but1.setVisibility(View.VISIBLE);
                            but1.setText("申请退货");
                            but1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view_tui = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_tuikuanshenqing, null);
                                    final PopupWindow popWindow = new PopupWindow(view_tui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });

                                    ((TextView) view_tui.findViewById(R.id.tuikuan_title)).setText("退货原因");
                                    // The submit button is kept in a final local because it is
                                    // relabelled here and then given its click handler further
                                    // down.
                                    final TextView lijishenqing = view_tui.findViewById(R.id.lijishenqing);
                                    lijishenqing.setText("退货");

                                    ColorDrawable colorDrawable = new ColorDrawable();
                                    colorDrawable.setColor(Color.parseColor("#80000000"));
                                    popWindow.setBackgroundDrawable(colorDrawable);
                                    popWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    view_tui.findViewById(R.id.tuikuan_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popWindow.dismiss();
                                        }
                                    });
                                    lijishenqing.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String yuanyin = ((EditText) view_tui.findViewById(R.id.tuikuanyuanyin)).getText().toString().trim();
                                            if ("".equals(yuanyin)) {
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入退货原因!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            NetControl.shenQingTuiHuo(orderId, yuanyin, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        core.removeView(itemView);
                                                        popWindow.dismiss();
                                                    } else {
                                                        Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    // A received order that has not been rated. "评价" opens the rating form and
                    // "再次购买" opens the product page.
                    case "3":   //待评价
                        zhuangtai.setText("已收货,待评价");
                        but3.setVisibility(View.VISIBLE);
                        but3.setText("评价");
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // All four scores go back to 5 before every new form, so a score
                                // left by an earlier popup never carries over. The stars' checked
                                // state comes from the layout, not from these values, so a score
                                // the user never touches is sent as 5.
                                shangpinValue = 5;
                                shangpinFuHeValue = 5;
                                shopFuWuValue = 5;
                                KuaiDiValue = 5;
                                View view_ping = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_pingjia_shangpn, null);
                                // The layout field is pointed at this popup's photo strip.
                                // onActivityResult needs it to place a photo the camera returns.
                                layout = view_ping.findViewById(R.id.tu_ku);
                                final PopupWindow popWindow = new PopupWindow(view_ping, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return false;
                                    }
                                });
                                // The card's product image tag holds the image string that the
                                // getGuiGeimg callback stored. If that request has not succeeded
                                // yet, the tag is null and pslogo keeps its layout image.
                                ImageView imageView = itemView.findViewById(R.id.shangpin_logo);
                                String logo = (String) imageView.getTag();
                                ImageView p_logo = view_ping.findViewById(R.id.pslogo);
                                if (logo != null) {
                                    p_logo.setImageBitmap(ImageTools.getRoundJiaImage(AppUtil.getBitmapForString(logo)));
                                }

                                // Each of the four star rows is bound to its own score slot, 1 to
                                // 4, which setNum maps to shangpinValue, shangpinFuHeValue,
                                // shopFuWuValue and KuaiDiValue.
                                CheckBox c_sh_1 = view_ping.findViewById(R.id.sh_1);
                                CheckBox c_sh_2 = view_ping.findViewById(R.id.sh_2);
                                CheckBox c_sh_3 = view_ping.findViewById(R.id.sh_3);
                                CheckBox c_sh_4 = view_ping.findViewById(R.id.sh_4);
                                CheckBox c_sh_5 = view_ping.findViewById(R.id.sh_5);
                                setclickValue(1, c_sh_1, c_sh_2, c_sh_3, c_sh_4, c_sh_5);

                                CheckBox c_sf_1 = view_ping.findViewById(R.id.sf_1);
                                CheckBox c_sf_2 = view_ping.findViewById(R.id.sf_2);
                                CheckBox c_sf_3 = view_ping.findViewById(R.id.sf_3);
                                CheckBox c_sf_4 = view_ping.findViewById(R.id.sf_4);
                                CheckBox c_sf_5 = view_ping.findViewById(R.id.sf_5);
                                setclickValue(2, c_sf_1, c_sf_2, c_sf_3, c_sf_4, c_sf_5);

                                CheckBox c_sd_1 = view_ping.findViewById(R.id.sd_1);
                                CheckBox c_sd_2 = view_ping.findViewById(R.id.sd_2);
                                CheckBox c_sd_3 = view_ping.findViewById(R.id.sd_3);
                                CheckBox c_sd_4 = view_ping.findViewById(R.id.sd_4);
                                CheckBox c_sd_5 = view_ping.findViewById(R.id.sd_5);
                                setclickValue(3, c_sd_1, c_sd_2, c_sd_3, c_sd_4, c_sd_5);

                                CheckBox c_wf_1 = view_ping.findViewById(R.id.wf_1);
                                CheckBox c_wf_2 = view_ping.findViewById(R.id.wf_2);
                                CheckBox c_wf_3 = view_ping.findViewById(R.id.wf_3);
                                CheckBox c_wf_4 = view_ping.findViewById(R.id.wf_4);
                                CheckBox c_wf_5 = view_ping.findViewById(R.id.wf_5);
                                setclickValue(4, c_wf_1, c_wf_2, c_wf_3, c_wf_4, c_wf_5);
                                //设置PopupWindow的背景
                                ColorDrawable colorDrawable = new ColorDrawable();
                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                popWindow.setBackgroundDrawable(colorDrawable);
                                popWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                view_ping.findViewById(R.id.pingjia_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popWindow.dismiss();
                                    }
                                });

                                // Submitting collects the text, the anonymity choice and the four
                                // scores into a PingJiaInfo object and sends it with
                                // NetControl.PingJia.
                                view_ping.findViewById(R.id.p_fabu).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String dataText = ((EditText) view_ping.findViewById(R.id.ping_data)).getText().toString().trim();
                                        // The text is trimmed before the length check, so at least
                                        // ten non-space-edged characters are needed. Shorter text
                                        // only shows a toast.
                                        if (dataText == null || dataText.length() < 10) {
                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "评价内容不足10个字！", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The publish button is disabled before sending to stop
                                        // duplicate ratings. It stays disabled after a failure
                                        // toast, so a retry needs the popup to be reopened.
                                        v.setEnabled(false);
                                        String userName = "";
                                        CheckBox checkBox = view_ping.findViewById(R.id.isniming);
                                        // A checked isniming box sends an empty user name.
                                        // Otherwise the RName from AppUtil.user is sent.
                                        if (!checkBox.isChecked()) {
                                            userName = AppUtil.user.getRName();
                                        }
                                        PingJiaInfo pingJiaInfo = new PingJiaInfo();
                                        pingJiaInfo.setUserName(userName);
                                        // The order id is sent as an int, and the shop id and
                                        // product name as strings. The scores are converted to
                                        // strings, so a score of 4 is sent as "4".
                                        pingJiaInfo.setDingdanID(Integer.parseInt(orderId));
                                        pingJiaInfo.setShopID(ShopID);
                                        pingJiaInfo.setSNAME(SNAME);
                                        pingJiaInfo.setDATA(dataText);
                                        pingJiaInfo.setGoodValue(shangpinValue + "");
                                        pingJiaInfo.setGoodCValue(shangpinFuHeValue + "");
                                        pingJiaInfo.setFuwuValue(shopFuWuValue + "");
                                        pingJiaInfo.setKuaiDiValue(KuaiDiValue + "");

                                        // On success the popup closes, a toast confirms and the
                                        // card leaves the list, because the order no longer waits
                                        // for a rating.
                                        NetControl.PingJia(pingJiaInfo, new Handler(), new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                if (code == 0) {
                                                    popWindow.dismiss();
                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "已评价！", Toast.LENGTH_SHORT).show();
                                                    core.removeView(itemView);
                                                } else {
                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "未能评价！" + obj, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });

                                // The photo button saves its own size and the parsed order id in
                                // fields, then starts the camera. The result arrives in
                                // onActivityResult, which has no other way to know which order or
                                // size to use.
                                view_ping.findViewById(R.id.select_pt).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        w = v.getWidth();
                                        h = v.getHeight();
                                        dingDanID = Integer.parseInt(orderId);
                                        // Because no output location is given, the camera app
                                        // returns a small thumbnail Bitmap in the result's "data"
                                        // extra. onActivityResult reads that extra.
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intent, 2);
                                    }
                                });
                            }
                        });
                        but2.setVisibility(View.VISIBLE);
                        but2.setText("再次购买");
                        but2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String shopid = json.getString("SHOPID");
                                    String SNAME = json.getString("SNAME");
                                    Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, ShangPinXiangQing_Activity.class);
                                    intent.putExtra("SHOPID", shopid);
                                    intent.putExtra("SNAME", SNAME);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    // A rated order. "查看评价" shows the stored rating in a read-only copy of the
                    // rating form, and "再次购买" opens the product page.
                    case "4":
                        zhuangtai.setText("已评价");
                        but3.setVisibility(View.VISIBLE);
                        but3.setText("查看评价");
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same rating layout is inflated, but setclickValue is not
                                // called, so tapping stars in this view changes none of the score
                                // fields.
                                View view_ping = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_pingjia_shangpn, null);
                                final PopupWindow popWindow = new PopupWindow(view_ping, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return false;
                                    }
                                });
                                ((TextView) view_ping.findViewById(R.id.my_title)).setText("我的评价");
                                ImageView imageView = itemView.findViewById(R.id.shangpin_logo);
                                String logo = (String) imageView.getTag();
                                ImageView p_logo = view_ping.findViewById(R.id.pslogo);
                                if (logo != null) {
                                    p_logo.setImageBitmap(ImageTools.getRoundJiaImage(AppUtil.getBitmapForString(logo)));
                                }
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("method", "getPingJia");
                                    jsonObject.put("dingdanID", orderId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The popup is shown right after this call, before the reply
                                // arrives. Text, stars and photos appear only when the callback
                                // runs with code 0; any other code leaves the form empty.
                                NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (code == 0) {
                                            try {
                                                JSONObject pingjia = new JSONObject((String) obj);
                                                String data = pingjia.getString("DATA");
                                                EditText pingData = view_ping.findViewById(R.id.ping_data);
                                                pingData.setText(data);
                                                // The text box is disabled and the publish button
                                                // hidden. INVISIBLE keeps its space, so the layout
                                                // does not shift.
                                                pingData.setEnabled(false);
                                                view_ping.findViewById(R.id.p_fabu).setVisibility(View.INVISIBLE);
                                                String GoodValue = pingjia.getString("GoodValue");
                                                String GoodCValue = pingjia.getString("GoodCValue");
                                                String FuwuValue = pingjia.getString("FuwuValue");
                                                // This local KuaiDiValue shadows the field of the
                                                // same name, so reading a stored rating never
                                                // changes the score used by the rating form.
                                                String KuaiDiValue = pingjia.getString("KuaiDiValue");

                                                ViewSet(GoodValue, view_ping.findViewById(R.id.sh_1), view_ping.findViewById(R.id.sh_2), view_ping.findViewById(R.id.sh_3), view_ping.findViewById(R.id.sh_4), view_ping.findViewById(R.id.sh_5));
                                                ViewSet(GoodCValue, view_ping.findViewById(R.id.sf_1), view_ping.findViewById(R.id.sf_2), view_ping.findViewById(R.id.sf_3), view_ping.findViewById(R.id.sf_4), view_ping.findViewById(R.id.sf_5));
                                                ViewSet(FuwuValue, view_ping.findViewById(R.id.sd_1), view_ping.findViewById(R.id.sd_2), view_ping.findViewById(R.id.sd_3), view_ping.findViewById(R.id.sd_4), view_ping.findViewById(R.id.sd_5));
                                                ViewSet(KuaiDiValue, view_ping.findViewById(R.id.wf_1), view_ping.findViewById(R.id.wf_2), view_ping.findViewById(R.id.wf_3), view_ping.findViewById(R.id.wf_4), view_ping.findViewById(R.id.wf_5));

                                                // Tu is an array of image strings. setTu adds them
                                                // to the photo strip in the order given.
                                                JSONArray jsons = pingjia.getJSONArray("Tu");
                                                setTu(jsons, view_ping.findViewById(R.id.tu_ku));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                //设置PopupWindow的背景
                                ColorDrawable colorDrawable = new ColorDrawable();
                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                popWindow.setBackgroundDrawable(colorDrawable);
                                popWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                view_ping.findViewById(R.id.pingjia_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popWindow.dismiss();
                                    }
                                });


                            }
                        });
                        but2.setVisibility(View.VISIBLE);
                        but2.setText("再次购买");
                        but2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String shopid = json.getString("SHOPID");
                                    String SNAME = json.getString("SNAME");
                                    Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, ShangPinXiangQing_Activity.class);
                                    intent.putExtra("SHOPID", shopid);
                                    intent.putExtra("SNAME", SNAME);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    // An order in after-sales. "查看进度" opens a popup whose content depends on the
                    // after-sales record returned by getShouHou.
                    case "5":
                        zhuangtai.setText("退款售后中");
                        but3.setVisibility(View.VISIBLE);
                        but3.setText("查看进度");
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The progress popup is shown straight away with the layout's
                                // default text. The callback fills in the labels and buttons when
                                // the after-sales record arrives.
                                View view_shouhou = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_shouhou, null);
                                final PopupWindow popWindow = new PopupWindow(view_shouhou, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return false;
                                    }
                                });

                                // Any reply code other than 0 leaves the popup with only its close
                                // button working.
                                NetControl.getShouHou(orderId, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (code == 0) {
                                            try {
                                                JSONObject jsonObject = new JSONObject((String) obj);
                                                int type = Integer.parseInt(jsonObject.getString("TYPE"));
                                                int shouhouStatus = Integer.parseInt(jsonObject.getString("STATUS"));
                                                // The four views belong to the popup, not to the
                                                // card. This zhuangtai shadows the card's status
                                                // label of the same name inside this callback.
                                                TextView zhuangtai = view_shouhou.findViewById(R.id.zhuangtai);
                                                TextView yuanyin = view_shouhou.findViewById(R.id.yuanyin);
                                                TextView xiugai = view_shouhou.findViewById(R.id.xiugai);
                                                TextView nottui = view_shouhou.findViewById(R.id.nottui);

                                                // type and shouhouStatus come from the after-sales record,
                                                // not the order row. Type 1 is a refund-only
                                                // request; every other type is a goods return.
                                                if (type == 1) {
                                                    // Status 1 shows the submitted reason from LIYOU.
                                                    // Status 5 shows the refusal from JUJUE and offers
                                                    // to resubmit. Other statuses keep the layout's
                                                    // default text.
                                                    if (shouhouStatus == 1) {
                                                        zhuangtai.setText("申请退款中");
                                                        yuanyin.setText("退款原因：" + jsonObject.getString("LIYOU"));
                                                    } else if (shouhouStatus == 5) {
                                                        zhuangtai.setText("商家拒绝退款");
                                                        yuanyin.setText("拒绝原因：" + jsonObject.getString("JUJUE"));
                                                        xiugai.setVisibility(View.VISIBLE);
                                                        xiugai.setText("继续退款");
                                                        // Resubmitting opens a second popup on top of the
                                                        // progress popup. The reason entered there goes to
                                                        // reSetTuiKuan together with the order id.
                                                        xiugai.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                View view_tui = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_tuikuanshenqing, null);
                                                                final PopupWindow tuiPopWindow = new PopupWindow(view_tui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                                                tuiPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        return false;
                                                                    }
                                                                });

                                                                //设置PopupWindow的背景
                                                                ColorDrawable colorDrawable = new ColorDrawable();
                                                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                                                tuiPopWindow.setBackgroundDrawable(colorDrawable);
                                                                tuiPopWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                                view_tui.findViewById(R.id.tuikuan_close).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Closing the inner form also closes the progress
                                                                        // popup beneath it, so the user goes straight back
                                                                        // to the list.
                                                                        popWindow.dismiss();
                                                                        tuiPopWindow.dismiss();
                                                                    }
                                                                });
                                                                view_tui.findViewById(R.id.lijishenqing).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        String liyou = ((EditText) view_tui.findViewById(R.id.tuikuanyuanyin)).getText().toString().trim();
                                                                        if ("".equals(liyou)) {
                                                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入退款原因!", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }
                                                                        // On success both popups close but the card stays in
                                                                        // the list, still showing the status it had when the
                                                                        // list was loaded.
                                                                        NetControl.reSetTuiKuan(orderId, liyou, new Handler(), new MyCallBack() {
                                                                            @Override
                                                                            public void run() {
                                                                                super.run();
                                                                                if (code == 0) {
                                                                                    popWindow.dismiss();
                                                                                    tuiPopWindow.dismiss();
                                                                                } else {
                                                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    // Whatever the status, a refund record always gets
                                                    // the cancel button. Cancelling calls quxiaoTuiKuan;
                                                    // on success a toast confirms, the progress popup
                                                    // closes and the card leaves the list.
                                                    nottui.setVisibility(View.VISIBLE);
                                                    nottui.setText("取消退款");
                                                    nottui.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            NetControl.quxiaoTuiKuan(orderId, new Handler(), new MyCallBack() {
                                                                @Override
                                                                public void run() {
                                                                    super.run();
                                                                    if (code == 0) {
                                                                        Toast.makeText(ShangPinDingDanGuanLiActivity.this, "已取消退款，开始发货！！", Toast.LENGTH_SHORT).show();
                                                                        popWindow.dismiss();
                                                                        core.removeView(itemView);
                                                                    } else {
                                                                        Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败！", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                } else {
                                                    // Return records use statuses 1 to 5. Statuses 1, 2
                                                    // and 3 offer cancelling the return through
                                                    // quxiaotuihuo; status 4 offers no action.
                                                    if (shouhouStatus == 1) {
                                                        zhuangtai.setText("申请退货中");
                                                        yuanyin.setText("退货原因：" + jsonObject.getString("LIYOU"));
                                                        nottui.setVisibility(View.VISIBLE);
                                                        nottui.setText("取消退货");
                                                        nottui.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The progress popup and the card are passed in so
                                                                // that quxiaotuihuo can close the popup and remove
                                                                // the card once the server agrees.
                                                                quxiaotuihuo(orderId, popWindow, itemView);
                                                            }
                                                        });
                                                    } else if (shouhouStatus == 2) {
                                                        zhuangtai.setText("商家已同意退货");
                                                        // The return address is built from tadress,
                                                        // tuserName and tphone, joined by two spaces each.
                                                        // If any of these fields is missing, the
                                                        // JSONException ends the whole callback.
                                                        yuanyin.setText("请尽快退货到如下地址：" + jsonObject.getString("tadress") + "  " + jsonObject.getString("tuserName") + "  " + jsonObject.getString("tphone"));

                                                        xiugai.setVisibility(View.VISIBLE);
                                                        xiugai.setText("退货");
                                                        xiugai.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The shipping form asks for the courier name and
                                                                // the tracking number. It is a separate popup on top
                                                                // of the progress popup.
                                                                View view_tuihuo = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_tuihuoxinxi, null);
                                                                final PopupWindow tuihuoPopWindow = new PopupWindow(view_tuihuo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                                                tuihuoPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        return false;
                                                                    }
                                                                });

                                                                //设置PopupWindow的背景
                                                                ColorDrawable colorDrawable = new ColorDrawable();
                                                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                                                tuihuoPopWindow.setBackgroundDrawable(colorDrawable);
                                                                tuihuoPopWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                                view_tuihuo.findViewById(R.id.tuihuo_close).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Unlike the refund resubmit form, closing this form
                                                                        // leaves the progress popup open.
                                                                        tuihuoPopWindow.dismiss();
                                                                    }
                                                                });
                                                                view_tuihuo.findViewById(R.id.lijituihuo).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        EditText kuaidi_name = view_tuihuo.findViewById(R.id.kuaidi_name);
                                                                        EditText kuaidi_id = view_tuihuo.findViewById(R.id.kuaidi_id);
                                                                        String name = kuaidi_name.getText().toString().trim();
                                                                        String id = kuaidi_id.getText().toString().trim();
                                                                        // Both fields are trimmed and must not be empty. The
                                                                        // name is checked first, so with both empty only the
                                                                        // courier-name toast appears.
                                                                        if ("".equals(name)) {
                                                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入快递名称！", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }
                                                                        if ("".equals(id)) {
                                                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入快递单号！", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }
                                                                        // tuiHuo receives the order id, courier name and
                                                                        // tracking number. On success both popups close and
                                                                        // the card stays in the list.
                                                                        NetControl.tuiHuo(orderId, name, id, new Handler(), new MyCallBack() {
                                                                            @Override
                                                                            public void run() {
                                                                                super.run();
                                                                                if (code == 0) {
                                                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "已退货！！", Toast.LENGTH_SHORT).show();
                                                                                    tuihuoPopWindow.dismiss();
                                                                                    popWindow.dismiss();
                                                                                } else {
                                                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "退货失败！！", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });

                                                        nottui.setVisibility(View.VISIBLE);
                                                        nottui.setText("取消退货");
                                                        nottui.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                quxiaotuihuo(orderId, popWindow, itemView);
                                                            }
                                                        });
                                                    } else if (shouhouStatus == 3) {
                                                        zhuangtai.setText("商家拒绝退货");
                                                        yuanyin.setText("拒绝原因：" + jsonObject.getString("JUJUE"));
                                                        xiugai.setVisibility(View.VISIBLE);
                                                        xiugai.setText("继续退货");
                                                        // A refused return is resubmitted with the refund
                                                        // layout relabelled for a return. It uses the same
                                                        // reSetTuiKuan call as a refused refund.
                                                        xiugai.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                View view_tui = LayoutInflater.from(ShangPinDingDanGuanLiActivity.this).inflate(R.layout.layout_tuikuanshenqing, null);
                                                                final PopupWindow tuiPopWindow = new PopupWindow(view_tui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                                                                tuiPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        return false;
                                                                    }
                                                                });

                                                                ((TextView) view_tui.findViewById(R.id.tuikuan_title)).setText("退货原因");

                                                                //设置PopupWindow的背景
                                                                ColorDrawable colorDrawable = new ColorDrawable();
                                                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                                                tuiPopWindow.setBackgroundDrawable(colorDrawable);
                                                                tuiPopWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                                view_tui.findViewById(R.id.tuikuan_close).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        popWindow.dismiss();
                                                                        tuiPopWindow.dismiss();
                                                                    }
                                                                });
                                                                view_tui.findViewById(R.id.lijishenqing).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        String liyou = ((EditText) view_tui.findViewById(R.id.tuikuanyuanyin)).getText().toString().trim();
                                                                        if ("".equals(liyou)) {
                                                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "请输入退货原因!", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }
                                                                        NetControl.reSetTuiKuan(orderId, liyou, new Handler(), new MyCallBack() {
                                                                            @Override
                                                                            public void run() {
                                                                                super.run();
                                                                                if (code == 0) {
                                                                                    popWindow.dismiss();
                                                                                    tuiPopWindow.dismiss();
                                                                                } else {
                                                                                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });

                                                        nottui.setVisibility(View.VISIBLE);
                                                        nottui.setText("取消退货");
                                                        nottui.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                quxiaotuihuo(orderId, popWindow, itemView);
                                                            }
                                                        });
                                                    } else if (shouhouStatus == 4) {
                                                        // Status 4 only displays KUAIDINAME and KUAIDIID,
                                                        // joined by two spaces, and offers no buttons.
                                                        zhuangtai.setText("已退货退款中");
                                                        yuanyin.setText("快递信息：" + jsonObject.getString("KUAIDINAME") + "  " + jsonObject.getString("KUAIDIID"));
                                                    } else if (shouhouStatus == 5) {
                                                        // The refusal text is kept in jujue because
                                                        // tonyiFangAn sends it back when the buyer presses
                                                        // 同意.
                                                        String jujue = jsonObject.getString("JUJUE");
                                                        zhuangtai.setText("商家已收退货，拒绝全额退款");
                                                        yuanyin.setText("拒绝原因：" + jujue);
                                                        nottui.setVisibility(View.VISIBLE);
                                                        nottui.setText("同意");
                                                        // Agreeing sends the order id and the refusal text
                                                        // to tonyiFangAn. On success only the progress popup
                                                        // closes; the card stays.
                                                        nottui.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                NetControl.tonyiFangAn(orderId, jujue, new Handler(), new MyCallBack() {
                                                                    @Override
                                                                    public void run() {
                                                                        super.run();
                                                                        if (code == 0) {
                                                                            popWindow.dismiss();
                                                                        } else {
                                                                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败！", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                //设置PopupWindow的背景
                                ColorDrawable colorDrawable = new ColorDrawable();
                                colorDrawable.setColor(Color.parseColor("#80000000"));
                                popWindow.setBackgroundDrawable(colorDrawable);
                                // Every popup on this screen is shown with the same gravity and
                                // zero offsets, so all of them open in the same full-screen
                                // position.
                                popWindow.showAtLocation((View) findViewById(R.id.shujuCore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                view_shouhou.findViewById(R.id.tuikuan_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popWindow.dismiss();
                                    }
                                });


                            }
                        });
                        break;
                    // A refunded order can only be deleted from the list.
                    case "6":
                        zhuangtai.setText("已退款");
                        but3.setVisibility(View.VISIBLE);
                        but3.setText("删除订单");
                        but3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // Deleting uses the same quxiaoDingDan method and ID field as
                                    // cancelling an unpaid order. The card is removed only when
                                    // the server reports code 0.
                                    jsonObject.put("method", "quxiaoDingDan");
                                    jsonObject.put("ID", orderId);
                                    NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0) {
                                                core.removeView(itemView);
                                            } else {
                                                Toast.makeText(ShangPinDingDanGuanLiActivity.this, "取消失败！" + obj, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
                // The product fields are filled in their own try. A missing SNAME, GUIGE, JIAGE,
                // NUM, JinE, TYPE or SHOPID skips this order through continue, so the card is
                // never added even though its buttons were already wired.
                try {

                    ((TextView) itemView.findViewById(R.id.shangpin_name)).setText(json.getString("SNAME"));
                    ((TextView) itemView.findViewById(R.id.shangpin_guige)).setText(json.getString("GUIGE"));
                    ((TextView) itemView.findViewById(R.id.shangpin_jiage)).setText(json.getString("JIAGE"));
                    ((TextView) itemView.findViewById(R.id.shangpin_shuliang)).setText(json.getString("NUM"));

                    ((TextView) itemView.findViewById(R.id.dingdan_jine)).setText(json.getString("JinE"));

                    // The amount label reads as a cash payment when TYPE is "1" and as points for
                    // every other value. The comparison is on the string, so a TYPE of "01" counts
                    // as points.
                    TextView textView = itemView.findViewById(R.id.dingdan_leixing);
                    String type = json.getString("TYPE");
                    if (type.equals("1")) {
                        textView.setText("实付款￥");
                    } else {
                        textView.setText("消费积分");
                    }

                    // img is final because the image callback and the click handler below both
                    // capture it.
                    final ImageView img = itemView.findViewById(R.id.shangpin_logo);
                    String shopid = json.getString("SHOPID");
                    String sname = json.getString("SNAME");
                    String GUIGE = json.getString("GUIGE");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("method", "getGuiGeimg");
                        jsonObject.put("ShopID", shopid);
                        jsonObject.put("SNAME", sname);
                        jsonObject.put("GUIGE", GUIGE);

                        // Fetches the image for this product and spec from the shop ID, product
                        // name and spec. On code 0 the string is decoded by
                        // AppUtil.getBitmapForString, shaped by ImageTools.getRoundJiaImage, and
                        // also kept as the view's tag so that the rating popups can reuse it.
                        NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    String logo = (String) obj;
                                    img.setImageBitmap(ImageTools.getRoundJiaImage(AppUtil.getBitmapForString(logo)));
                                    // The tag is set after the bitmap. If this reply never
                                    // arrives, the rating and review popups find a null tag and
                                    // keep their default image.
                                    img.setTag(logo);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String shopid = json.getString("SHOPID");
                                String SNAME = json.getString("SNAME");
                                Intent intent = new Intent(ShangPinDingDanGuanLiActivity.this, ShangPinXiangQing_Activity.class);
                                intent.putExtra("SHOPID", shopid);
                                intent.putExtra("SNAME", SNAME);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The shop logo is fetched with a separate request. It uses
                    // ImageTools.getRoundImage, not the function used for the product image.
                    final ImageView shopimg = itemView.findViewById(R.id.shoplogo);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("method", "getShoplogo");
                        jsonObject.put("SHOPID", shopid);
                        NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject((String) obj);
                                        // An empty logo string keeps the layout's default shop
                                        // image. A reply without a logo field throws inside the
                                        // callback and is only printed.
                                        if (!jsonObject.getString("logo").equals("")) {
                                            shopimg.setImageBitmap(ImageTools.getRoundImage(AppUtil.getBitmapForString(jsonObject.getString("logo"))));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // continue skips addView, so an order missing any of the fields above is not
                    // shown. Image requests already sent for it may still complete, but their
                    // views are never attached.
                    continue;
                }

                // Cards are attached in array order, and the image replies fill in their pictures
                // later in whatever order they arrive.
                core.addView(itemView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * 取消退货
     * */
    private void quxiaotuihuo(String danID, PopupWindow popWindow, View view) {
        // Shared by the three return statuses that offer cancellation. quxiaoTuiHuo gets the order
        // id; on success the given popup closes and the given card leaves the list, and on failure
        // both stay and a toast appears.
        NetControl.quxiaoTuiHuo(danID, new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                if (code == 0) {
                    popWindow.dismiss();
                    core.removeView(view);
                } else {
                    Toast.makeText(ShangPinDingDanGuanLiActivity.this, "申请失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds one image per string in the array to the photo strip. An empty array adds nothing, so
     * the strip keeps only what the layout contains.
     */
    private void setTu(JSONArray jsons, LinearLayout linearLayout) {
        if (jsons.length() > 0) {
            // The first child's current width and height size every added image. If the strip has
            // not been laid out yet, both are 0.
            View firstChild = linearLayout.getChildAt(0);
            for (int i = 0; i < jsons.length(); i++) {
                try {
                    String base64 = jsons.getString(i);
                    ImageView imageView = new ImageView(ShangPinDingDanGuanLiActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(AppUtil.getBitmapForString(base64));
                    // getBitmapForString decodes each string separately. A non-string element
                    // throws only for that element, which is skipped and the rest are still added.
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(firstChild.getWidth(), firstChild.getHeight()));
                    // Inserting at childCount - 1 keeps the strip's last child at the end while
                    // preserving array order. For example, a strip with one child given two images
                    // becomes image 0, image 1, original child.
                    linearLayout.addView(imageView, linearLayout.getChildCount() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the first N stars for the string "N" and clears the rest. For example, "3" checks
     * stars 1 to 3 and clears 4 and 5. Any value other than "1" to "5", such as "0" or "4.5",
     * clears all five.
     */
    private void ViewSet(String value, CheckBox star1, CheckBox star2, CheckBox star3, CheckBox star4, CheckBox star5) {
        switch (value) {
            case "1":
                star1.setChecked(true);
                star2.setChecked(false);
                star3.setChecked(false);
                star4.setChecked(false);
                star5.setChecked(false);
                break;
            case "2":
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(false);
                star4.setChecked(false);
                star5.setChecked(false);
                break;
            case "3":
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(false);
                star5.setChecked(false);
                break;
            case "4":
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(true);
                star5.setChecked(false);
                break;
            case "5":
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(true);
                star5.setChecked(true);
                break;
            default:
                star1.setChecked(false);
                star2.setChecked(false);
                star3.setChecked(false);
                star4.setChecked(false);
                star5.setChecked(false);
                break;
        }
    }

    /**
     * Keeps each row of five stars checked as a contiguous run and stores the row's score through
     * setNum under slot num. Checking star k stores k; unchecking star k stores k - 1, so
     * unchecking star 1 stores 0. setChecked notifies only when the state changes, so the calls
     * inside one handler can run other stars' handlers. Each handler ends with its own setNum, and
     * the handler of the tapped star finishes last, so its value is the one kept.
     */
    private void setclickValue(final int num, final CheckBox star1, final CheckBox star2, final CheckBox star3, final CheckBox star4, final CheckBox star5) {
        star1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the first star clears stars 2 to 5, which makes a rating of exactly one
                // star.
                if (isChecked) {
                    star3.setChecked(false);
                    star4.setChecked(false);
                    star5.setChecked(false);
                    star2.setChecked(false);
                    setNum(num, 1);
                } else {
                    star5.setChecked(false);
                    star4.setChecked(false);
                    star3.setChecked(false);
                    star2.setChecked(false);
                    star1.setChecked(false);
                    setNum(num, 0);
                }
            }

        });
        star2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tapped star is set again together with the stars before it. Inner handlers
                // may have cleared it in the meantime, and setting it again restores the run of
                // checked stars.
                if (isChecked) {
                    star3.setChecked(false);
                    star4.setChecked(false);
                    star5.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    setNum(num, 2);
                } else {
                    star5.setChecked(false);
                    star4.setChecked(false);
                    star3.setChecked(false);
                    star2.setChecked(false);
                    star1.setChecked(true);
                    setNum(num, 1);
                }
            }

        });
        star3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    star5.setChecked(false);
                    star4.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    setNum(num, 3);
                } else {
                    star5.setChecked(false);
                    star4.setChecked(false);
                    star3.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    setNum(num, 2);
                }
            }

        });
        star4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    star5.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    star4.setChecked(true);
                    setNum(num, 4);
                } else {
                    // Unchecking star 4 keeps stars 1 to 3 checked and stores 3. For example, in
                    // row 3 this sets shopFuWuValue to 3.
                    star5.setChecked(false);
                    star4.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    setNum(num, 3);
                }
            }

        });
        star5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    star4.setChecked(true);
                    star5.setChecked(true);
                    setNum(num, 5);
                } else {
                    star5.setChecked(false);
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    star4.setChecked(true);
                    setNum(num, 4);
                }
            }

        });
    }

    /**
     * Writes a score into one of the four fields chosen by slot 1 to 4. Any other slot is ignored.
     * For example, setNum(2, 4) sets shangpinFuHeValue to 4.
     */
    private void setNum(int num, int value) {
        switch (num) {
            case 1:
                shangpinValue = value;
                break;
            case 2:
                shangpinFuHeValue = value;
                break;
            case 3:
                shopFuWuValue = value;
                break;
            case 4:
                KuaiDiValue = value;
                break;
        }
    }

    /*
     * 评价图片回传
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one used when the photo button in the rating popup launches the
        // camera.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // The thumbnail Bitmap comes from the "data" extra that the camera returns when no
            // output location was given.
            final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("method", "PingJiaTu");
                // The photo is uploaded on its own with method PingJiaTu, type 1 and the saved
                // order id, separately from the text rating that the publish button sends later.
                jsonObject.put("data", AppUtil.getStringForBitmap(bitmap));
                jsonObject.put("type", 1);
                jsonObject.put("dingdanID", dingDanID);

                NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            // Only after a successful upload is a view made for the photo. It is
                            // sized with the w and h saved from the photo button's last tap.
                            ImageView imageView = new ImageView(ShangPinDingDanGuanLiActivity.this);
                            imageView.setLayoutParams(new LinearLayoutCompat.LayoutParams(w, h));
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // The photo goes before the last child of the strip of the most
                            // recently opened rating popup, using the same insertion rule as
                            // setTu.
                            layout.addView(imageView, layout.getChildCount() - 1);
                        } else {
                            Toast.makeText(ShangPinDingDanGuanLiActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // super.onActivityResult runs for every request code, including results this method did
        // not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
