/*
 * Shows a paged product list, fetched by category, search text, or brand plus price range, in
 * either a two-column grid or a one-column list. Each list query replies through callBack, which
 * replaces jsons, resets index and calls loadShangPin. loadShangPin inflates empty slots for up to
 * 14 entries and requests each entry's details; each reply fills the slot at its saved position.
 * The fields moshi, LEIBIE, SOUSUO, pinpais, MIN and MAX together decide which query setSort
 * sends, and the sort, search and filter controls change them before calling it. Scrolling to the
 * bottom and switching the layout call loadShangPin again, so both share index with the query
 * replies.
 */
package com.talrelin.youtiapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.LoadingView;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "type" (int, default 0), "sousuo" and "leibie". The search key handler below
 * starts a new instance of this same activity with these three extras.
 */
public class ShangPinList extends AppCompatActivity {
    private LoadingView loading;
    private ScrollView sclZhongxin;
    private LinearLayout zhongxinView;
    private TextView zonghePaiXu, xiaoliangPaiXu;
    /**
     * Picks the filler for item replies: setView1 fills a cell in a two-slot row, and setView
     * fills a whole row.
     */
    private boolean viewMoshi = true;// true为双列网格，false为单列列表
    /**
     * Position in jsons of the next entry whose slot has not been requested yet. It is set back to
     * 0 by every new result set and by every layout switch, and advanced only by loadShangPin.
     */
    private int index = 0;
    /**
     * The blocking dialog from the latest loadShangPin call. Item replies dismiss whatever
     * instance this field holds when they arrive.
     */
    private CustomDialog customDialog;
    private String SOUSUO;// 定义的搜索条件
    private String LEIBIE;//查看的那个类别的数据
    private int moshi = 0;//0按类别，1按搜索，2按品牌，3按品牌和价格区间
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. The same instance is passed to every list, brand and item request.
     */
    private Handler handler = new Handler();
    /**
     * Replaced as a whole by Check, and only when at least one brand is selected. setPinPaiclick
     * also reads it to pre-mark brands when the filter popup is opened again.
     */
    private JSONArray pinpais = new JSONArray();//选中的品牌集
    /**
     * Price bounds sent as text in mode 3. They stay empty until Check accepts a range, and they
     * are kept between popups so the bound fields can be refilled.
     */
    private String MIN = "";
    private String MAX = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setViewStyle(this, true);
        setContentView(R.layout.activity_shangpinlist);
        zhongxinView = findViewById(R.id.xianshizhongxin);
        loading = findViewById(R.id.loading_view);
        // Only modes 0 and 1 start a query here. Any other type value leaves the list empty until
        // the user sorts, searches or filters.
        moshi = getIntent().getIntExtra("type", 0);
        SOUSUO = getIntent().getStringExtra("sousuo");
        LEIBIE = getIntent().getStringExtra("leibie");
        EditText sousuo = findViewById(R.id.sousuo);
        if (moshi == 0) {
            NetControl.getBaoBeis("A", LEIBIE, "", new JSONArray(), "", "", handler, callBack);
        } else if (moshi == 1) {
            NetControl.getBaoBeis("A1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);
            // Shows the term being searched so the user can edit it and search again.
            sousuo.setText(SOUSUO);
        }
        // These lookups must come before setclick, which attaches listeners to all three views.
        sclZhongxin = findViewById(R.id.scllZhongxin);
        zonghePaiXu = findViewById(R.id.zonghepaixu);
        xiaoliangPaiXu = findViewById(R.id.xiaoliangpaixu);
        setclick();
    }

    /**
     * Shared by every list query in all four modes. It reads the inherited obj field as the reply
     * text and expects an object with an int "code" and a "data" array of entries.
     */
    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void run() {
            super.run();
            // A null or empty reply returns before anything is cleared, so the list on screen
            // stays as it was.
            if (obj != null && !obj.equals("")) {
                zhongxinView.removeAllViews();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    if (json.getInt("code") == 0) {
                        // Replacing jsons makes every still-pending item reply from the previous
                        // result set fail the batch check in loadShangPin.
                        jsons = json.getJSONArray("data");
                        // Loading restarts from the first entry of the new result set, onto the
                        // container that was just emptied.
                        index = 0;
                        loadShangPin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Attaches every listener on the screen. It is called once from onCreate, after the views it
     * uses have been found.
     */
    private void setclick() {
        findViewById(R.id.backto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 改变模式按钮
        findViewById(R.id.genggaimoshi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode button is used as an ImageView; its icon shows the layout now in use,
                // pingpu for the grid and pingpuv for the list.
                ImageView img = (ImageView) v;
                viewMoshi = !viewMoshi;
                if (viewMoshi) {
                    img.setImageDrawable(getResources().getDrawable(R.drawable.pingpu));
                } else {
                    img.setImageDrawable(getResources().getDrawable(R.drawable.pingpuv));
                }
                // Both steps are needed because slots in the old shape cannot be reused. Loading
                // restarts at entry 0 and every item's details are requested again.
                index = 0;
                zhongxinView.removeAllViews();
                loadShangPin();
            }
        });

        // 添加滚动事件
        sclZhongxin.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, with 3000 px of content in a 1200 px view, this fires only
                // at exactly 1800. When index is already past the end, loadShangPin just shows and
                // dismisses its dialog.
                if (scrollY == zhongxinView.getHeight() - v.getHeight()) {
                    loadShangPin();
                }

            }
        });

        // 销量排序
        xiaoliangPaiXu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Highlights the sales tab in red and greys the other tab.
                xiaoliangPaiXu.setTextColor(Color.parseColor("#f00000"));
                zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                // A sales sort keeps the other tab's label and tag and only swaps its icon to
                // paidown.
                setSort("销量");
            }
        });

        // 综合排序
        zonghePaiXu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Drawable drawable;
                // The tag is only ever set to 1, by setSort for a non-sales sort. Until such a
                // sort has been chosen, the tab turns grey with the paiup icon; after that it
                // turns red with paiupc.
                if (zonghePaiXu.getTag() == null || zonghePaiXu.getTag().equals(0)) {
                    zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                    drawable = getResources().getDrawable(R.drawable.paiup);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                } else {
                    zonghePaiXu.setTextColor(Color.parseColor("#f00000"));
                    drawable = getResources().getDrawable(R.drawable.paiupc);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                }
                xiaoliangPaiXu.setTextColor(Color.parseColor("#666666"));
                View view = LayoutInflater.from(ShangPinList.this).inflate(R.layout.layout_paixuselect, null);
                // Passing true makes the popup focusable, so it takes key and touch input while
                // shown.
                final PopupWindow popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets every touch go on to the popup's normal handling.
                        return false;
                    }
                });
                final CheckBox sheng = view.findViewById(R.id.sheng);
                final CheckBox jiang = view.findViewById(R.id.jiang);
                final CheckBox zong = view.findViewById(R.id.zongping);
                // Only the three labels listed here pre-check a box, and this happens before the
                // listeners are attached, so it does not send a query.
                String cu = zonghePaiXu.getText().toString().trim();
                switch (cu) {
                    case "价格升序":
                        sheng.setChecked(true);
                        break;
                    case "价格降序":
                        jiang.setChecked(true);
                        break;
                    case "综合":
                        zong.setChecked(true);
                        break;
                }
                // A background has to be set for a focusable PopupWindow to close when the user
                // touches outside it.
                popWindow.setBackgroundDrawable(new ColorDrawable());
                popWindow.showAtLocation((View) findViewById(R.id.zonghepaixu), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Each of these three listeners acts only when its box becomes checked. Unchecking
                // the other two triggers their listeners with false, and those do nothing. Tapping
                // the box that is already checked unchecks it without sending a query.
                sheng.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            jiang.setChecked(false);
                            zong.setChecked(false);
                            // Sends the new query first and then closes the popup.
                            setSort("价格升序");
                            popWindow.dismiss();
                        }
                    }
                });
                jiang.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sheng.setChecked(false);
                            zong.setChecked(false);
                            setSort("价格降序");
                            popWindow.dismiss();
                        }
                    }
                });
                zong.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sheng.setChecked(false);
                            jiang.setChecked(false);
                            setSort("综合");
                            popWindow.dismiss();
                        }
                    }
                });
            }
        });

        // 回车键搜索事件
        final EditText sousuo = findViewById(R.id.sousuo);
        sousuo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches, so one key press starts one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索按钮执行的方法：
                    String se = sousuo.getText().toString().trim();
                    // An empty term is rejected before the login state is checked, and each case
                    // shows its own message.
                    if (se.equals("")) {
                        Toaster.show("请输入查询条件");
                    } else if (!AppUtil.getIsDengLu()) {
                        Toaster.show("请登录后，再查看！");
                    } else {
                        // Starts a new search screen on top of this one with the same extras
                        // onCreate reads. The search button below instead reruns the search in
                        // place.
                        Intent intent = new Intent(getApplicationContext(), ShangPinList.class);
                        intent.putExtra("leibie", "");
                        intent.putExtra("type", 1);
                        intent.putExtra("sousuo", se);
                        startActivity(intent);
                    }

                }
                // Returning false lets the field still handle the key in its normal way.
                return false;
            }
        });
        // 搜索按钮的事件
        findViewById(R.id.sousuoing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Enter key, this button ignores empty text silently and does not check
                // the login state.
                String se = sousuo.getText().toString().trim();
                if (se.equals("")) {
                    return;
                }
                // Switching to mode 1 in place means later sort choices use SOUSUO.
                moshi = 1;
                SOUSUO = se;
                // Resets both tabs to their neutral look but keeps the other tab's label and tag.
                // The query then always uses the default order, A1.
                Drawable drawable = getResources().getDrawable(R.drawable.paidown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                xiaoliangPaiXu.setTextColor(Color.parseColor("#666666"));
                NetControl.getBaoBeis("A1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);

            }
        });

        // 筛选
        findViewById(R.id.list_shai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter popup holds brand chips, price-range chips and two free-form bound
                // fields. Nothing is applied until OK passes Check.
                View view = LayoutInflater.from(ShangPinList.this).inflate(R.layout.layout_shaisuan, null);
                final PopupWindow popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                final LinearLayout lay = view.findViewById(R.id.shaisuan_pinpais);
                final EditText mined = view.findViewById(R.id.minedit);
                final EditText maxed = view.findViewById(R.id.maxedit);
                // Refills the fields with the bounds accepted last time, or leaves them empty
                // before the first accepted range.
                mined.setText(MIN);
                maxed.setText(MAX);
                final LinearLayout qujian = view.findViewById(R.id.qujian);
                // Marks every range chip unselected and wires its click. The chips therefore start
                // unselected each time, even when a chip range was applied before.
                init(qujian, mined, maxed);
                mined.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Passing null deselects every chip, so typed bounds and a selected chip
                        // are never active together.
                        reset(qujian, null);
                    }
                });
                maxed.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        reset(qujian, null);
                    }
                });
                popWindow.setBackgroundDrawable(new ColorDrawable());
                // Shown at the bottom, unlike the sort popup, which is shown at the top.
                popWindow.showAtLocation((View) findViewById(R.id.list_shai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                view.findViewById(R.id.shai_close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                // Clears only what the popup shows. pinpais, MIN, MAX and the current query stay
                // unchanged until OK is pressed.
                view.findViewById(R.id.shai_reset).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reset(qujian, null);
                        mined.setText("");
                        maxed.setText("");
                        resetPinPai(lay);
                    }
                });
                view.findViewById(R.id.shai_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check returns false only when no brand is selected, and then the popup
                        // stays open for another try.
                        if (Check(lay, mined, maxed, qujian)) {
                            popWindow.dismiss();
                        }
                    }
                });
                // The brand list is fetched each time the popup opens. Brand chips are filled and
                // made clickable only after this reply arrives.
                NetControl.getPinpais(handler, new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (obj != null && !obj.equals("")) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                if (json.getInt("code") == 0) {
                                    JSONArray jsons = json.getJSONArray("data");
                                    setPinPaiclick(lay, jsons);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
        // 批量还是都添加
        findViewById(R.id.ShangPinlist_many).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(ShangPinList.this).inflate(R.layout.layout_list_many, null);
                final PopupWindow popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                ColorDrawable dr = new ColorDrawable();
                // Alpha 0x80, which is 128 of 255, gives a half-transparent black that dims the
                // whole screen behind the full-size popup.
                dr.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dr);
                popWindow.showAtLocation((View) findViewById(R.id.list_shai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Collects the selected brands and requires at least one. It then derives a price range,
     * either from the typed fields or, when both are empty, from the selected chip. An accepted
     * range sets moshi 3; otherwise moshi is 2 and the saved MIN and MAX are left as they were. It
     * then requests the default sort.
     */
    private boolean Check(LinearLayout lay, EditText mined, EditText maxed, LinearLayout qujian) {
        JSONArray ps = new JSONArray();
        for (int i = 0; i < lay.getChildCount(); i++) {
            LinearLayout hoz = (LinearLayout) lay.getChildAt(i);
            for (int j = 0; j < hoz.getChildCount(); j++) {
                TextView pin = (TextView) hoz.getChildAt(j);
                // A tag of "1" marks a selected brand; unselected chips carry "0".
                if (pin.getTag().equals("1")) {
                    ps.put(pin.getText().toString().trim());
                }
            }
        }
        if (ps.length() <= 0) {
            Toast.makeText(this, "请选择品牌！", Toast.LENGTH_LONG).show();
            return false;
        } else {
            pinpais = ps;
        }
        Boolean ischange = false;
        String min = mined.getText().toString().trim();
        String max = maxed.getText().toString().trim();
        // Starts from the current bounds, so a selected chip whose text matches no case below
        // keeps them.
        String ma = MAX;
        String mi = MIN;
        // Typed bounds take priority, and chips are read only when both fields are empty. For
        // example, the chip 15-30万 gives mi 150000 and ma 300000, while no chip and empty fields
        // give moshi 2.
        if (min.equals("") && max.equals("")) {
            // 选择区间
            for (int i = 0; i < qujian.getChildCount(); i++) {
                TextView qu = (TextView) qujian.getChildAt(i);
                if (qu.getTag().equals("1")) {
                    ischange = true;
                    String txt = qu.getText().toString().trim();
                    switch (txt) {
                        case "5-15万":
                            mi = "50000";
                            ma = "150000";
                            break;
                        case "15-30万":
                            mi = "150000";
                            ma = "300000";
                            break;
                        case "30万以上":
                            mi = "300000";
                            // 100000000 serves as the open upper end here and also when only a
                            // minimum is typed.
                            ma = "100000000";
                            break;
                    }
                }
            }
        } else if (min.equals("") && !max.equals("")) {
            // 不输入最小值
            try {
                // Parsing only validates the input; the typed text itself is stored and sent. For
                // example, max "2000" with an empty min gives mi "0" and ma "2000", while "abc"
                // fails and falls back to moshi 2.
                Double dou = Double.parseDouble(max);
                ischange = true;
                mi = "0";
                ma = max;
            } catch (Exception e) {
                ischange = false;
            }
        } else if (!min.equals("") && max.equals("")) {
            // 不输入最大值
            try {
                Double dou = Double.parseDouble(min);
                ischange = true;
                mi = min;
                ma = "100000000";
            } catch (Exception e) {
                ischange = false;
            }
        } else {
            // 输入自定义区间
            try {
                // Both fields must parse for the range to count. If either one fails, neither
                // bound is used.
                Double do1 = Double.parseDouble(min);
                Double do2 = Double.parseDouble(max);
                ischange = true;
                mi = min;
                ma = max;
            } catch (Exception e) {
                ischange = false;
            }

        }
        // MIN and MAX change only when a range was accepted, and moshi 3 is the only mode that
        // sends them.
        if (ischange) {
            MIN = mi;
            MAX = ma;
            moshi = 3;
        } else {
            moshi = 2;
        }
        // Every accepted filter resets the sort to the default, which also relabels the other tab
        // and sets its tag to 1.
        setSort("综合");
        return true;
    }

    /**
     * Unselects only visible brand chips, so hidden chips keep their tags. pinpais is not changed
     * here.
     */
    private void resetPinPai(LinearLayout lay) {
        for (int i = 0; i < lay.getChildCount(); i++) {
            LinearLayout hoz = (LinearLayout) lay.getChildAt(i);
            for (int j = 0; j < hoz.getChildCount(); j++) {
                TextView pin = (TextView) hoz.getChildAt(j);
                if (pin.getVisibility() == View.VISIBLE) {
                    pin.setTag("0");
                    pin.setTextColor(Color.parseColor("#666666"));
                    pin.setBackground(getDrawable(R.drawable.shai_pinpai));
                }
            }
        }
    }

    /**
     * A chip click first clears both fields, and their watchers call reset with null. Only after
     * that does reset select the clicked chip. Reversing these steps would leave every chip
     * unselected.
     */
    private void init(LinearLayout qujian, final EditText min, final EditText max) {
        for (int i = 0, len = qujian.getChildCount(); i < len; i++) {
            TextView textView = (TextView) qujian.getChildAt(i);
            textView.setTag("0");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    min.setText("");
                    max.setText("");
                    reset(qujian, (TextView) v);
                }
            });
        }
    }

    /**
     * When view is one of the chips, exactly that chip ends up selected and all the others are
     * unselected. When view is null, every chip is unselected.
     */
    private void reset(LinearLayout qujian, TextView view) {
        for (int i = 0, len = qujian.getChildCount(); i < len; i++) {
            TextView textView = (TextView) qujian.getChildAt(i);
            if (textView.equals(view)) {
                textView.setTag("1");
                textView.setBackground(getDrawable(R.drawable.shai_pinpaic));
                textView.setTextColor(Color.parseColor("#f00056"));
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackground(getDrawable(R.drawable.shai_pinpai));
                textView.setTag("0");
            }
        }
    }

    /**
     * Lays brand names out three per row, so entry i goes to row i/3 and column i%3. For example,
     * entry 7 lands in row 2, column 1. Only as many chips as there are names are made visible.
     * Names already in pinpais start selected.
     */
    private void setPinPaiclick(LinearLayout lay, JSONArray jsons) {
        for (int i = 0; i < jsons.length(); i++) {
            LinearLayout hoz = (LinearLayout) lay.getChildAt(i / 3);
            final TextView pin = (TextView) hoz.getChildAt(i % 3);
            pin.setVisibility(View.VISIBLE);
            // Each chip starts unselected, and the loop below then marks it if its name was among
            // the last applied brands.
            pin.setTag("0");
            try {
                String name = jsons.getString(i);
                pin.setText(name);
                if (pinpais != null && pinpais.length() > 0) {
                    for (int j = 0; j < pinpais.length(); j++) {
                        if (name.equals(pinpais.getString(j))) {
                            pin.setTag("1");
                            pin.setTextColor(Color.parseColor("#f00056"));
                            pin.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Each tap flips the chip between selected and unselected. The selection is read only
            // by Check when OK is pressed.
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    if (view.getTag().equals("0")) {
                        view.setTextColor(Color.parseColor("#f00056"));
                        view.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        view.setTag("1");
                    } else {
                        view.setTextColor(Color.parseColor("#666666"));
                        view.setBackground(getDrawable(R.drawable.shai_pinpai));
                        view.setTag("0");
                    }
                }
            });
        }
    }

    /**
     * Updates the tab look for the chosen sort and then sends the query for the current moshi. The
     * query code is the sort letter plus a digit equal to moshi, with no digit for mode 0. For
     * example, moshi 3 with 价格降序 sends "C3" together with pinpais, MIN and MAX.
     */
    private void setSort(String paixu) {
        Drawable drawable;
        // A sales sort keeps the other tab's text and tag and only swaps its icon.
        if (paixu.equals("销量")) {
            drawable = getResources().getDrawable(R.drawable.paidown);
        } else {
            // The value 1 tells the tab's click handler that a non-sales sort has been chosen.
            zonghePaiXu.setTag(1);
            zonghePaiXu.setText(paixu);
            zonghePaiXu.setTextColor(Color.parseColor("#f00000"));
            drawable = getResources().getDrawable(R.drawable.paidownc);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
        // A综合B价格升序C价格降序D销量
        switch (moshi) {
            case 0:
                if (paixu.equals("价格升序")) {
                    NetControl.getBaoBeis("B", LEIBIE, "", new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("价格降序")) {
                    NetControl.getBaoBeis("C", LEIBIE, "", new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("综合")) {
                    NetControl.getBaoBeis("A", LEIBIE, "", new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("销量")) {
                    NetControl.getBaoBeis("D", LEIBIE, "", new JSONArray(), "", "", handler, callBack);
                }
                break;
            case 1:
                if (paixu.equals("价格升序")) {
                    NetControl.getBaoBeis("B1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("价格降序")) {
                    NetControl.getBaoBeis("C1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("综合")) {
                    NetControl.getBaoBeis("A1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);
                } else if (paixu.equals("销量")) {
                    NetControl.getBaoBeis("D1", "", SOUSUO, new JSONArray(), "", "", handler, callBack);
                }
                break;
            case 2:
                if (paixu.equals("价格升序")) {
                    NetControl.getBaoBeis("B2", "", "", pinpais, "", "", handler, callBack);
                } else if (paixu.equals("价格降序")) {
                    NetControl.getBaoBeis("C2", "", "", pinpais, "", "", handler, callBack);
                } else if (paixu.equals("综合")) {
                    NetControl.getBaoBeis("A2", "", "", pinpais, "", "", handler, callBack);
                } else if (paixu.equals("销量")) {
                    NetControl.getBaoBeis("D2", "", "", pinpais, "", "", handler, callBack);
                }
                break;
            case 3:
                if (paixu.equals("价格升序")) {
                    NetControl.getBaoBeis("B3", "", "", pinpais, MIN, MAX, handler, callBack);
                } else if (paixu.equals("价格降序")) {
                    NetControl.getBaoBeis("C3", "", "", pinpais, MIN, MAX, handler, callBack);
                } else if (paixu.equals("综合")) {
                    NetControl.getBaoBeis("A3", "", "", pinpais, MIN, MAX, handler, callBack);
                } else if (paixu.equals("销量")) {
                    NetControl.getBaoBeis("D3", "", "", pinpais, MIN, MAX, handler, callBack);
                }
                break;
            // A moshi outside 0 to 3 sends no query.
            default:
                break;

        }
    }

    // 加载商品数据
    private JSONArray jsons;

    private void loadShangPin() {
        // The dialog cannot be cancelled. Every path through this method, or one of the item
        // replies, must dismiss it. Those replies dismiss the newest one, so an earlier one that
        // is still showing is dismissed here.
        if (customDialog != null) customDialog.dismiss();
        customDialog = new CustomDialog(this);
        customDialog.setCancelable(false);
        customDialog.show();
        // jsons is still null before the first list reply arrives.
        if (jsons != null) {
            if (index < jsons.length()) {
                // Slots are created before any request is sent, so each reply can find its slot by
                // position.
                addViews(index);
                // A new query replaces jsons, so a reply of an older query's batch is no longer
                // for the slot it was sent for.
                final JSONArray batch = jsons;
                // Fourteen entries fill the seven two-cell rows, or the fourteen single rows, that
                // addViews creates per page.
                int count = 14;
                for (int i = 0; (i < count && index < jsons.length()); i++) {
                    try {
                        JSONObject json = jsons.getJSONObject(index);
                        final String xiaoliang = json.getString("XIAOLIANG") + "人付款";
                        // The position is captured here because index moves on before the replies
                        // arrive.
                        final int position = index;
                        NetControl.getShangPin("getShangpin", json.getString("ID"), json.getString("SNAME"), false, handler,
                                new MyCallBack() {

                                    @Override
                                    public void run() {
                                        super.run();
                                        if (obj != null) {
                                            try {
                                                JSONObject json = new JSONObject((String) obj);
                                                // Compares references, so only a reply belonging to
                                                // the current result set fills a slot.
                                                if (json.getInt("code") == 0 && batch == jsons) {
                                                    json = json.getJSONObject("data");
                                                    // viewMoshi is read when the reply arrives. After a
                                                    // layout switch, the reply fills the new layout's
                                                    // slot at that position if it exists; otherwise the
                                                    // filler returns.
                                                    if (viewMoshi) {
                                                        setView1(json, xiaoliang, position);
                                                    } else {
                                                        setView(json, xiaoliang, position);
                                                    }
                                                    // Every reply dismisses the current dialog, so the
                                                    // first of up to 14 replies closes it.
                                                    customDialog.dismiss();
                                                } else {
                                                    customDialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                customDialog.dismiss();
                                            }
                                        } else {
                                            customDialog.dismiss();
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        // An entry lacking ID, SNAME or XIAOLIANG is skipped without a request,
                        // but index still moves past it.
                        e.printStackTrace();
                    }
                    index++;
                }
            } else {
                // All entries have already been requested, so the dialog shown above is closed at
                // once.
                customDialog.dismiss();
            }
        } else {
            // 数据尚未加载，不能让不可取消的对话框一直显示
            customDialog.dismiss();
        }
    }

    /**
     * Appends empty slots for the page that starts at entry num, never creating more slots than
     * jsons has entries.
     */
    private void addViews(int num) {
        if (viewMoshi) {
            // The grid needs length/2 rounded up rows. For example, with 15 entries it needs 8
            // rows, so the page starting at 14 begins at row 7 and adds just one row. With an odd
            // count, the last row's second cell stays an unfilled template.
            for (int i = 0; i < 7 && num / 2 + i < (jsons.length() / 2 + jsons.length() % 2); i++) {
                LinearLayout hoz = new LinearLayout(this);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                hoz.setLayoutParams(lp);
                hoz.setOrientation(LinearLayout.HORIZONTAL);
                hoz.setGravity(Gravity.CENTER);
                hoz.addView(View.inflate(ShangPinList.this, R.layout.layout_shangpinv, null));
                hoz.addView(View.inflate(ShangPinList.this, R.layout.layout_shangpinv, null));
                zhongxinView.addView(hoz);
            }
        } else {
            // In list mode each entry gets its own row, so the page starting at 14 with 15 entries
            // adds one row.
            for (int i = 0; i < 14 && num + i < jsons.length(); i++) {
                View view = View.inflate(ShangPinList.this, R.layout.layout_shangpin, null);
                zhongxinView.addView(view);
            }
        }
    }

    /**
     * Fills the grid cell at row index/2, column index%2. For example, position 5 is the right
     * cell of row 2. It returns if the row is gone because the container was cleared.
     */
    private void setView1(JSONObject json, String xiaoliang, int index) {
        try {
            LinearLayout childview = (LinearLayout) zhongxinView.getChildAt(index / 2);
            if (childview == null) {
                return;
            }
            View source = childview.getChildAt(index % 2);
            final JSONObject json1 = json;
            ((ImageView) source.findViewById(R.id.img1)).setImageBitmap(
                    ImageTools.roundTop(AppUtil.getBitmapForString(json1.getString("SPIC"))));
            ((TextView) source.findViewById(R.id.sname1)).setText(json1.getString("SNAME"));
            ((TextView) source.findViewById(R.id.desc)).setText(json1.getString("SDESC"));
            final TextView tdesc = source.findViewById(R.id.desc1);
            final LinearLayout juan = source.findViewById(R.id.youhuijuan);
            try {
                JSONObject jsom = new JSONObject();
                jsom.put("method", "getYouHuiJuansBySName");
                jsom.put("ShopID",json1.getString("SHOPID"));
                jsom.put("SName",json1.getString("SNAME"));
                // A separate coupon request per item. The coupon block is shown only when the
                // reply lists at least one coupon, and any error leaves it hidden.
                NetControl.SendMessage(jsom, new Handler(), new MyCallBack(){
                    @Override
                    public void run() {
                        super.run();
                        // Unlike the item reply, obj is parsed directly as the coupon array, and
                        // only when the inherited code is 0.
                        if (code==0){
                            try {
                                JSONArray arr = new JSONArray((String) obj);
                                if(arr.length() > 0){
                                    juan.setVisibility(View.VISIBLE);
                                    tdesc.setText(StringUtil.getJuanData(arr));
                                }
                            }catch (Exception w){

                            }
                        }
                    }
                });
            }catch (Exception e){

            }

            ((TextView) source.findViewById(R.id.xiaoliang1)).setText(xiaoliang);
            // These views are made visible only after a reply fills the cell, so an unfilled cell
            // does not show them.
            source.findViewById(R.id.Sdfh).setVisibility(View.VISIBLE);
            TextView one = source.findViewById(R.id.SJIAGE1);
            // StringUtil splits the one SJIAGE value into the two price parts shown side by side.
            one.setText(StringUtil.getHeadJia(json1.getString("SJIAGE")));
            one.setVisibility(View.VISIBLE);
            TextView two = source.findViewById(R.id.SJIAGE2);
            two.setText(StringUtil.getEndJia(json1.getString("SJIAGE")));
            two.setVisibility(View.VISIBLE);
            // A tap opens the detail screen with the item's SHOPID and SNAME. If either field is
            // missing, the tap does nothing.
            source.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShangPinList.this, ShangPinXiangQing_Activity.class);
                    try {
                        intent.putExtra("SHOPID", json1.getString("SHOPID"));
                        intent.putExtra("SNAME", json1.getString("SNAME"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The list variant of setView1: its slot is the child at index itself, its image is not
     * rounded, and its price views are not shown or hidden. It makes the same coupon request and
     * sets up the same tap to open the detail screen.
     */
    private void setView(JSONObject json, String xiaoliang, int index) {
        try {
            final View view = zhongxinView.getChildAt(index);
            if (view == null) {
                return;
            }
            final JSONObject json1 = json;

            ((ImageView) view.findViewById(R.id.img)).setImageBitmap(AppUtil.getBitmapForString(json1.getString("SPIC")));
            ((TextView) view.findViewById(R.id.sname)).setText(json1.getString("SNAME"));
            ((TextView) view.findViewById(R.id.desc)).setText(json1.getString("SDESC"));
            ((TextView) view.findViewById(R.id.xiaoliang)).setText(xiaoliang);
            ((TextView) view.findViewById(R.id.SJIAGE)).setText(StringUtil.getHeadJia(json1.getString("SJIAGE")));
            ((TextView) view.findViewById(R.id.SJIAGE1)).setText(StringUtil.getEndJia(json1.getString("SJIAGE")));
            // The coupon block in a row stays hidden unless the reply below lists at least one
            // coupon.
            final TextView tdesc1 = view.findViewById(R.id.desc1);
            final LinearLayout juan = view.findViewById(R.id.youhuijuan);
            try {
                JSONObject jsom = new JSONObject();
                jsom.put("method", "getYouHuiJuansBySName");
                jsom.put("ShopID",json1.getString("SHOPID"));
                jsom.put("SName",json1.getString("SNAME"));
                NetControl.SendMessage(jsom, new Handler(), new MyCallBack(){
                    @Override
                    public void run() {
                        super.run();
                        if (code==0){
                            try {
                                JSONArray arr = new JSONArray((String) obj);
                                if(arr.length() > 0){
                                    juan.setVisibility(View.VISIBLE);
                                    tdesc1.setText(StringUtil.getJuanData(arr));
                                }
                            }catch (Exception w){

                            }
                        }
                    }
                });
            }catch (Exception e){

            }
            // Same detail screen and extras as a grid cell uses.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShangPinList.this, ShangPinXiangQing_Activity.class);
                    try {
                        intent.putExtra("SHOPID", json1.getString("SHOPID"));
                        intent.putExtra("SNAME", json1.getString("SNAME"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
