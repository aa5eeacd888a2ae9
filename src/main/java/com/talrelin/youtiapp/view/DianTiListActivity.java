/*
 * Shows a list of items fetched from the server with the method getAppDianTiList, plus popups for
 * sorting, for brand and price filtering, and for a plain overlay. loadShangPin sends SOUSUO and
 * reads the reply array. It then pre-inflates one card slot per entry through addViews and
 * requests each entry's details with NetControl.getShangPin. Each detail reply fills slot i
 * through setView1 or setView, depending on viewMoshi. The click handlers and network callbacks
 * share the fields index, load, viewMoshi and customDialog. Because slots are found by position,
 * any rebuild must set index to 0 and empty zhongxinView before calling loadShangPin.
 */
package com.talrelin.youtiapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
 * Reads type, sousuo and leibie from the launching intent. type seeds moshi, and sousuo seeds
 * SOUSUO, which loadShangPin sends as STYPE.
 */
public class DianTiListActivity extends AppCompatActivity {
    /**
     * Holds the card slots. In two-per-row mode each child is a horizontal row of two cards;
     * otherwise each child is one card. That is why setView1 and setView index into it
     * differently.
     */
    private LinearLayout zhongxinView;
    /**
     * true selects two cards per row (layout_shangpinv, filled by setView1); false selects one
     * card per child (layout_shangpin, filled by setView). Only the mode button toggles it, and
     * that button also rebuilds the list.
     */
    private boolean viewMoshi = true;
    /**
     * Count of entries in the last successful list reply. 0 means no list is shown, and that is
     * the only state in which reaching the bottom starts another load.
     */
    private int index = 0;
    private TextView xiaoliangPaiXu, zonghePaiXu;
    private LoadingView loading;
    /**
     * Brands accepted by the last successful filter submit. setPinPaiclick pre-selects the
     * matching chips from it each time the filter popup opens again.
     */
    private JSONArray pinpais = new JSONArray();
    /**
     * Price bounds kept as strings. Check writes them, and the filter popup shows them again in
     * its min and max boxes. A submit without a valid price leaves them as they were.
     */
    private String MIN = "", MAX = "";
    /**
     * Set from the intent's type, set to 1 by the search button, and set to 2 or 3 by Check.
     */
    private int moshi = 0;//0初始 1：搜索 2：筛选 3：筛选含价格
    /**
     * SOUSUO starts as the intent's sousuo extra, which is null if absent. The search button
     * replaces it with the typed query.
     */
    private String SOUSUO, LEIBIE;
    /**
     * Bound to the looper of the thread that builds the activity, the main thread. It is handed to
     * NetControl for the brand and detail requests.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the newest dialog. Each loadShangPin replaces it, so a dismiss from any callback
     * acts on the newest one.
     */
    private CustomDialog customDialog;
    /**
     * Scroll view around zhongxinView; reaching its bottom edge triggers a load when no list is
     * shown.
     */
    private ScrollView sclZhongxin;
    // Raised by each load; a detail reply of an earlier load (another query) fills no slot.
    private int load = 0;

    /**
     * setclick calls methods on sclZhongxin, zonghePaiXu and xiaoliangPaiXu directly, so their
     * lookups must come first. loadShangPin then sends SOUSUO, which must already hold the
     * intent's value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setViewStyle(this, true);
        setContentView(R.layout.activity_shangpinlist);
        zhongxinView = findViewById(R.id.xianshizhongxin);
        loading = findViewById(R.id.loading_view);
        // Defaults to 0 when the launching intent has no type extra.
        moshi = getIntent().getIntExtra("type", 0);
        SOUSUO = getIntent().getStringExtra("sousuo");
        LEIBIE = getIntent().getStringExtra("leibie");
        sclZhongxin = findViewById(R.id.scllZhongxin);
        zonghePaiXu = findViewById(R.id.zonghepaixu);
        xiaoliangPaiXu = findViewById(R.id.xiaoliangpaixu);
        setclick();
        // The first load runs at once. If the list comes back empty or fails, index stays 0, so
        // scrolling to the bottom later tries again.
        loadShangPin();
    }

    /**
     * Registers all of the screen's listeners and is called once from onCreate. Each popup is
     * built anew on every click, so its listeners and checkbox state last only as long as that
     * popup.
     */
    private void setclick() {
        findViewById(R.id.backto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DianTiListActivity.this.finish();
            }
        });
        //修改模式
        findViewById(R.id.genggaimoshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v;
                // The two layouts nest cards differently, so flipping the mode invalidates every
                // slot. That is why index is reset, the container emptied and a fresh load started
                // below.
                viewMoshi = !viewMoshi;
                if (viewMoshi) {
                    img.setImageDrawable(getResources().getDrawable(R.drawable.pingpu));
                } else {
                    img.setImageDrawable(getResources().getDrawable(R.drawable.pingpuv));
                }
                index = 0;
                zhongxinView.removeAllViews();
                loadShangPin();
            }
        });
        // View.setOnScrollChangeListener needs API level 23 or higher.
        sclZhongxin.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires only when the scroll position lands exactly on the bottom edge, where
                // the scroll offset equals content height minus viewport height. For example, with
                // 2400 px of content and a 1800 px viewport it fires at scrollY 600. The whole list
                // comes in one reply, so the bottom loads only while none is shown (index 0).
                if (index == 0 && scrollY == (zhongxinView.getHeight() - v.getHeight())) {
                    // Each trigger also bumps load, so detail replies from any load still in
                    // flight are dropped from then on.
                    loadShangPin();
                }
            }
        });
        //销量
        xiaoliangPaiXu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sales tab turns red and the other tab grey. setSort with "销量" then only
                // swaps the arrow on zonghePaiXu to paidown and leaves its text and tag.
                xiaoliangPaiXu.setTextColor(Color.parseColor("#f00000"));
                zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                setSort("销量");
            }
        });
        //综合排序
        zonghePaiXu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSort tags the tab 1 for any sort other than "销量", so a tag that is neither
                // null nor 0 means such a sort is active. The tab then shows red with paiupc while
                // the popup is open; otherwise it shows grey with paiup.
                if (zonghePaiXu.getTag() != null && !zonghePaiXu.getTag().equals(0)) {
                    zonghePaiXu.setTextColor(Color.parseColor("#f00000"));
                    Drawable drawable = getResources().getDrawable(R.drawable.paiupc);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                } else {
                    zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.drawable.paiup);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                }
                xiaoliangPaiXu.setTextColor(Color.parseColor("#666666"));
                // A fresh popup is built on every click, and its three checkboxes are made to
                // behave like a radio group by hand below.
                View popView = LayoutInflater.from(DianTiListActivity.this).inflate(R.layout.layout_paixuselect, null);
                final PopupWindow popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                //视图关闭的时候，下层view还可以点击
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                CheckBox Sheng = popView.findViewById(R.id.sheng);
                CheckBox Jiang = popView.findViewById(R.id.jiang);
                CheckBox zong = popView.findViewById(R.id.zongping);
                // Pre-checks the box that matches the tab's current text. This runs before the
                // listeners are attached, so it neither calls setSort nor dismisses. Text matching
                // none of the three cases leaves all boxes unchecked.
                switch (zonghePaiXu.getText().toString().trim()) {
                    case "综合":
                        zong.setChecked(true);
                        break;
                    case "价格升序":
                        Sheng.setChecked(true);
                        break;
                    case "价格降序":
                        Jiang.setChecked(true);
                        break;
                }
                //设置背景，才可以点击屏幕外取消
                popWindow.setBackgroundDrawable(new ColorDrawable());
                // showAtLocation uses the anchor view only for its window token. The popup is
                // placed at the top of the window, centred horizontally.
                popWindow.showAtLocation((View) findViewById(R.id.zonghepaixu), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Checking one box unchecks the other two; their listeners then see b false and do
                // nothing. Only the box turned on calls setSort and dismisses. Tapping an already
                // checked box to uncheck it does nothing.
                Sheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            Jiang.setChecked(false);
                            zong.setChecked(false);
                            setSort("价格升序");
                            popWindow.dismiss();
                        }
                    }
                });
                Jiang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            Sheng.setChecked(false);
                            zong.setChecked(false);
                            setSort("价格降序");
                            popWindow.dismiss();
                        }
                    }
                });
                zong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            Sheng.setChecked(false);
                            Jiang.setChecked(false);
                            setSort("综合");
                            popWindow.dismiss();
                        }
                    }
                });
            }
        });
        //搜索并能提交
        EditText sousuo = findViewById(R.id.sousuo);
        // Runs for every key event, but only ACTION_DOWN of Enter acts, so the matching ACTION_UP
        // does nothing. Returning false lets the EditText still process the key.
        sousuo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String sousuoText = sousuo.getText().toString().trim();
                    if (sousuoText.equals("")) {
                        Toaster.show("请输入查询条件");
                    } else {
                        // A non-empty query needs a logged-in user. It then opens ShangPinList
                        // with type 1 and the query, instead of reloading this screen.
                        if (!AppUtil.getIsDengLu()) {
                            Toaster.show("请登录后，再查看！");
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ShangPinList.class);
                            intent.putExtra("leibie", "");
                            intent.putExtra("type", 1);
                            intent.putExtra("sousuo", sousuoText);
                            startActivity(intent);
                        }
                    }
                }
                return false;
            }
        });
        //搜索并能提交
        findViewById(R.id.sousuoing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Enter, this button searches within this screen and makes no login check.
                // An empty query is ignored without a message.
                String sousuoText = sousuo.getText().toString().trim();
                if (sousuoText.equals("")) {
                    return;
                } else {
                    // This records search mode, resets the sort indicators and rebuilds the list
                    // for the query.
                    moshi = 1;
                    SOUSUO = sousuoText;
                    Drawable drawable = getResources().getDrawable(R.drawable.paidown);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
                    zonghePaiXu.setTextColor(Color.parseColor("#666666"));
                    xiaoliangPaiXu.setTextColor(Color.parseColor("#666666"));
                    index = 0;
                    zhongxinView.removeAllViews();
                    loadShangPin();
                }
            }
        });
        //筛选
        findViewById(R.id.list_shai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the filter sheet. The price boxes start from the last accepted MIN and
                // MAX, the preset ranges start unselected, and the brand chips are filled only
                // when the brand reply arrives.
                View popView = LayoutInflater.from(DianTiListActivity.this).inflate(R.layout.layout_shaisuan, null);
                final PopupWindow popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                //视图关闭的时候，下层view还可以点击
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                //品牌列表
                LinearLayout lay = popView.findViewById(R.id.shaisuan_pinpais);
                EditText mined = popView.findViewById(R.id.minedit);
                EditText maxed = popView.findViewById(R.id.maxedit);
                // The boxes are filled before the text watchers are attached, so this does not
                // call reset.
                mined.setText(MIN);
                maxed.setText(MAX);
                //区间的点击
                LinearLayout qujian = popView.findViewById(R.id.qujian);
                init(qujian,mined,maxed);
                // Typing in either box calls reset with null, which matches no chip and deselects
                // every preset range. A typed price and a selected preset therefore never stand
                // together.
                mined.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        reset(qujian,null);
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
                        reset(qujian,null);
                    }
                });
                //设置背景，才可以点击屏幕外取消
                popWindow.setBackgroundDrawable(new ColorDrawable());
                // Placed at the bottom of the window, centred horizontally.
                popWindow.showAtLocation((View) findViewById(R.id.list_shai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //关闭视图
                popView.findViewById(R.id.shai_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                //清空筛选条件
                TextView shai_reset = popView.findViewById(R.id.shai_reset);
                shai_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the presets, the price boxes and the brand chips in this popup
                        // only. MIN, MAX, pinpais and moshi keep their last accepted values until
                        // Check runs again.
                        reset(qujian, null);
                        mined.setText("");
                        maxed.setText("");
                        resetPinPai(lay);
                    }
                });
                //提交查询
                popView.findViewById(R.id.shai_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check refuses only when no brand is chosen, and the popup then stays
                        // open for a correction.
                        if (Check(lay, mined, maxed, qujian)) {
                            popWindow.dismiss();
                        }
                    }
                });
                //获取品牌
                NetControl.getPinpais(handler, new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        // The brand reply must be a JSON object with code 0 and a data array of
                        // names. Any other reply leaves the chips untouched, and parse errors are
                        // only printed.
                        if (obj != null && !obj.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(obj.toString());
                                if (jsonObject.getInt("code") == 0) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // Runs after the sheet is already showing, so the brand grid
                                    // can fill in a moment after the sheet appears.
                                    setPinPaiclick(lay, data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
        //选择多个
        findViewById(R.id.ShangPinlist_many).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popView = LayoutInflater.from(DianTiListActivity.this).inflate(R.layout.layout_list_many, null);
                // The popup fills the screen and gets a half-transparent black background (alpha
                // 0x80). Like the filter sheet, it is placed at the bottom.
                final PopupWindow popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                //视图关闭的时候，下层view还可以点击
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#80000000"));
                //设置背景，才可以点击屏幕外取消
                popWindow.setBackgroundDrawable(colorDrawable);
                popWindow.showAtLocation((View) findViewById(R.id.list_shai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    //判断筛选里的各种条件，并做处理，设值
    private boolean Check(LinearLayout lay, EditText mined, EditText maxed, LinearLayout qujian) {
        //获取品牌筛选条件
        JSONArray chosen = new JSONArray();
        // Collects the names of brand chips tagged "1" across every row of the grid. A chip's text
        // is its brand name, and its tag is "1" when selected and "0" otherwise.
        for (int i = 0; i < lay.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) lay.getChildAt(i);
            for (int j = 0; j < childAt.getChildCount(); j++) {
                TextView child = (TextView) childAt.getChildAt(j);
                if (child.getTag().equals("1")) {
                    chosen.put(child.getText().toString().trim());
                }
            }
        }
        // At least one brand is required. pinpais is replaced only after this check passes, so a
        // refused submit keeps the earlier choice.
        if (chosen.length() <= 0) {
            Toast.makeText(DianTiListActivity.this, "请选择品牌！", Toast.LENGTH_LONG).show();
            return false;
        } else {
            pinpais = chosen;
        }
        //获取价格条件
        String Mined = mined.getText().toString().trim();
        String Maxed = maxed.getText().toString().trim();
        Boolean tiaoJian = false;
        // With both boxes empty, a selected preset supplies the bounds; reset keeps at most one
        // preset selected. For example, "15-30万" gives MIN 150000 and MAX 300000. A selected chip
        // with any other text sets tiaoJian but leaves MIN and MAX unchanged.
        if (Mined.equals("") && Maxed.equals("")) {//都空
            for (int i = 0; i < qujian.getChildCount(); i++) {
                TextView child = (TextView) qujian.getChildAt(i);
                if (child.getTag().equals("1")) {
                    tiaoJian = true;
                    switch (child.getText().toString().trim()) {
                        case "5-15万":
                            MIN = "50000";
                            MAX = "150000";
                            break;
                        case "15-30万":
                            MIN = "150000";
                            MAX = "300000";
                            break;
                        case "30万以上":
                            MIN = "300000";
                            MAX = "100000000";
                            break;
                    }
                }
            }
        } else if (Mined.equals("") && !Maxed.equals("")) {//Maxed不空
            try {
                Double.parseDouble(Maxed);
                tiaoJian = true;
                MIN = "0";
                MAX = Maxed;
            } catch (Exception e) {
                //判断筛选条件错误
            }
        } else if (!Mined.equals("") && Maxed.equals("")) {//Mined不空
            try {
                Double.parseDouble(Mined);
                tiaoJian = true;
                MIN = Mined;
                MAX = "100000000";
            } catch (Exception e) {
                //判断筛选条件错误
            }
        } else {//都不空
            try {
                Double.parseDouble(Mined);
                Double.parseDouble(Maxed);
                tiaoJian = true;
                MIN = Mined;
                MAX = Maxed;
            } catch (Exception e) {
                //判断筛选条件错误
            }
        }
        // moshi 3 marks a filter with a price and 2 a filter with brands only. In the 2 case, MIN
        // and MAX keep their earlier values.
        if (tiaoJian) {
            moshi = 3;
        } else {
            moshi = 2;
        }
        // After every accepted filter the header shows "综合" as the active sort.
        setSort("综合");
        return true;
    }

    /**
     * Resets only visible chips to tag "0" with the plain colour and background. Hidden chips keep
     * whatever tag they have.
     */
    private void resetPinPai(LinearLayout lay) {
        for (int i = 0; i < lay.getChildCount(); i++) {
            LinearLayout horizontalLay = (LinearLayout) lay.getChildAt(i);
            for (int j = 0; j < horizontalLay.getChildCount(); j++) {
                TextView child = (TextView) horizontalLay.getChildAt(j);
                if (child.getVisibility() == View.VISIBLE) {
                    child.setTag("0");
                    child.setTextColor(Color.parseColor("#666666"));
                    child.setBackground(getDrawable(R.drawable.shai_pinpai));
                }
            }
        }
    }

    //设置价格区间点击响应
    private void init(LinearLayout qujian, EditText min, EditText max) {
        // Every child of qujian must be a TextView. Each one starts unselected with tag "0".
        for (int i = 0, len = qujian.getChildCount(); i < len; i++) {
            TextView child = (TextView) qujian.getChildAt(i);
            child.setTag("0");
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. Clearing the boxes fires their watchers, which call
                    // reset with null and deselect everything; only then does reset select the
                    // clicked chip. In the reverse order, the watchers would undo the selection.
                    min.setText("");
                    max.setText("");
                    reset(qujian, (TextView) v);
                }
            });
        }
    }

    /**
     * Marks tv as selected (tag "1", highlighted background, colour #f00056) and every other chip
     * as unselected. Passing null, or a view outside the row, clears them all; the watchers and
     * the clear button rely on that.
     */
    private void reset(LinearLayout qujian, TextView tv) {
        for (int i = 0, len = qujian.getChildCount(); i < len; i++) {
            TextView child = (TextView) qujian.getChildAt(i);
            if (child.equals(tv)) {
                child.setTag("1");
                child.setBackground(getDrawable(R.drawable.shai_pinpaic));
                child.setTextColor(Color.parseColor("#f00056"));
            } else {
                child.setTextColor(Color.parseColor("#666666"));
                child.setBackground(getDrawable(R.drawable.shai_pinpai));
                child.setTag("0");
            }
        }
    }

    //设置筛选品牌的点击
    private void setPinPaiclick(LinearLayout lay, JSONArray data) {
        // Places names into a fixed grid with three per row: entry n goes to row n / 3, column n %
        // 3, so entry 7 lands in row 2, column 1. The local index shadows the field of the same
        // name.
        int index = 0, largeIndex = 0, smallIndex = 0;
        while (index < data.length()) {
            largeIndex = index / 3;//控制行
            smallIndex = index % 3;//控制列
            LinearLayout horizontalLay = (LinearLayout) lay.getChildAt(largeIndex);
            TextView child = (TextView) horizontalLay.getChildAt(smallIndex);
            // Each chip that receives a name is made visible and starts unselected; the saved
            // choice is applied after that.
            child.setVisibility(View.VISIBLE);
            child.setTag("0");//初始化，未被选中
            //设置品牌名称
            try {
                String pinpai = data.getString(index);
                child.setText(pinpai);
                // Highlights the chips whose name appears in pinpais, so the last accepted brands
                // show as selected when the popup reopens.
                if (pinpais != null && pinpais.length() > 0) {
                    for (int i = 0; i < pinpais.length(); i++) {
                        if (pinpai.equals(pinpais.getString(i))) {
                            child.setTag("1");
                            child.setTextColor(Color.parseColor("#f00056"));
                            child.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        }
                    }
                }
            } catch (Exception e) {
            }
            // A click toggles the tag between "0" and "1" and sets the matching colours. Check
            // reads only the tag.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView child = (TextView) v;
                    String s = (String) child.getTag();
                    if (s.equals("0")) {
                        child.setTextColor(Color.parseColor("#f00056"));
                        child.setBackground(getDrawable(R.drawable.shai_pinpaic));
                        child.setTag("1");
                    } else {
                        child.setTextColor(Color.parseColor("#666666"));
                        child.setBackground(getDrawable(R.drawable.shai_pinpai));
                        child.setTag("0");
                    }
                }
            });
            index++;
        }
    }

    //设置排序方式
    private void setSort(String sort) {
        // Changes only the header. For "销量" it puts a paidown arrow on zonghePaiXu. For any other
        // value it writes the value as the tab text, tags the tab 1 and shows the highlighted
        // paidownc arrow. The zonghePaiXu click handler reads that tag and text the next time its
        // popup opens.
        Drawable drawable;
        if (sort.equals("销量")) {
            drawable = getResources().getDrawable(R.drawable.paidown);
        } else {
            zonghePaiXu.setTag(1);
            zonghePaiXu.setText(sort);
            zonghePaiXu.setTextColor(Color.parseColor("#f00000"));
            drawable = getResources().getDrawable(R.drawable.paidownc);
        }
        // setCompoundDrawables draws with the bounds as given. The bounds are therefore set to the
        // drawable's minimum size first; without them the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zonghePaiXu.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Each call shows a new non-cancelable dialog. It is dismissed by the per-item callbacks, or
     * by the list reply itself when it has no items, a code other than 0 or unparsable data.
     */
    private void loadShangPin() {
        customDialog = new CustomDialog(DianTiListActivity.this);
        customDialog.setCancelable(false);
        customDialog.show();
        // mine records this load's number for the detail callbacks below. Any later load makes
        // mine differ from load.
        final int mine = ++load;
        try {
            JSONObject jsonObject = new JSONObject();
            // STYPE is SOUSUO: the launching intent's sousuo, or the query the search button
            // submitted on this screen.
            jsonObject.put("STYPE", SOUSUO);
            jsonObject.put("method", "getAppDianTiList");
            NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    Log.d("电梯列表",code+obj.toString());
                    // The list reply needs code 0 and obj must be a JSON array text. Each element
                    // must have shopid and sname.
                    if(code==0){
                        try {
                            JSONArray objArray=new JSONArray(obj+"");
                            // Slots are created before any detail request goes out, so each reply
                            // finds its slot by position whatever order replies arrive in. For
                            // example, entry 3 in two-per-row mode fills the right card of row 1.
                            addViews(objArray.length());
                            index = objArray.length();
                            if (index == 0) {
                                customDialog.dismiss();
                            }
                            for(int i=0;i<objArray.length();i++){
                                JSONObject js=objArray.getJSONObject(i);
                                // finalI fixes this entry's position for its callback. The loop
                                // variable changes on each pass and cannot be captured by the
                                // anonymous class.
                                final int finalI = i;
                                // Requests one entry's details with the method name getDianTi plus
                                // the entry's shopid and sname, passing false and the shared
                                // handler as given.
                                NetControl.getShangPin("getDianTi", js.getString("shopid") , js.getString("sname"),
                                        false, handler, new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                Log.d("电梯列表","电梯列表返回数据="+code+obj);
                                                // Without this check, a reply from before a rebuild
                                                // would write into whichever slot now sits at its
                                                // position. A newer load's own replies dismiss the
                                                // dialog.
                                                if (mine != load) {
                                                    return;
                                                }
                                                if (obj != null) {
                                                    try {
                                                        JSONObject reply = new JSONObject(obj.toString());
                                                        if (reply.getInt("code") == 0) {
                                                            JSONObject data = reply.getJSONObject("data");
                                                            // viewMoshi is read when the reply arrives, not when
                                                            // the load began. Toggling the mode bumps load, so
                                                            // replies from the old mode stop at the check above.
                                                            if (viewMoshi) {
                                                                setView1(data, "", finalI);
                                                            } else {
                                                                setView(data, "", finalI);
                                                            }
                                                            // The first detail reply closes the dialog, whether
                                                            // it succeeds or not. The dialog therefore closes as
                                                            // soon as any one entry has answered, not after all
                                                            // of them.
                                                            customDialog.dismiss();
                                                        }else {
                                                            customDialog.dismiss();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        customDialog.dismiss();
                                                    }
                                                }else{
                                                    customDialog.dismiss();
                                                }
                                            }
                                        });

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
            e.printStackTrace();
        }
    }

    /**
     * In two-per-row mode, every two entries add a horizontal row holding two layout_shangpinv cards.
     * Otherwise, each entry adds one layout_shangpin card directly.
     */
    private void addViews(int length) {
        if (viewMoshi) {
            // (length + 1) / 2 rounds up. Five entries make three rows, and the last row's right
            // card stays unfilled because there is no entry with index 5.
            for (int i = 0; i < (length + 1) / 2; i++) {
                LinearLayout horizontalLinlay = new LinearLayout(this);
                horizontalLinlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                horizontalLinlay.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLinlay.setGravity(Gravity.CENTER);
                View leftCard = View.inflate(this, R.layout.layout_shangpinv, null);
                View rightCard = View.inflate(this, R.layout.layout_shangpinv, null);
                horizontalLinlay.addView(leftCard);
                horizontalLinlay.addView(rightCard);
                zhongxinView.addView(horizontalLinlay);
            }
        } else {
            for (int i = 0; i < length; i++) {
                View view = View.inflate(this, R.layout.layout_shangpin, null);
                zhongxinView.addView(view);
            }
        }
    }


    /**
     * 每行两个的模式
     *
     * @param data
     * @param XIAOLIANG
     * @param index
     */
    private void setView1(JSONObject data, String XIAOLIANG, int index) {
        try {
            // Entry index i maps to row i / 2 and card i % 2, so entry 5 goes to row 2, right
            // card. A missing row, as after the container was cleared, ends the call.
            int largeIndex = index / 2;
            int smallIndex = index % 2;
            LinearLayout horizontalLinlay = (LinearLayout) zhongxinView.getChildAt(largeIndex);
            if (horizontalLinlay == null) return;
            View view = horizontalLinlay.getChildAt(smallIndex);
                ImageView img = view.findViewById(R.id.img1);
                // Each data.getString throws when its key is missing. The outer catch then leaves
                // the card filled only up to that field, and the click listener at the end is
                // never set.
                Bitmap bitmapForString = AppUtil.getBitmapForString(data.getString("SPIC"));
                img.setImageBitmap(ImageTools.roundTop(bitmapForString));
                //SNAME
                TextView SNAME = view.findViewById(R.id.sname1);
                SNAME.setText(data.getString("SNAME"));
                //SDESC
                TextView SDESC = view.findViewById(R.id.desc);
                SDESC.setText(data.getString("SDESC"));
                TextView desc1 = view.findViewById(R.id.desc1);
                //优惠券信息
                LinearLayout juan = view.findViewById(R.id.youhuijuan);
                // Coupons are fetched with a separate request for each card. desc1 is filled
                // through StringUtil.getJuanData, and the box is shown, only when the reply has
                // code 0 and a non-empty array. Otherwise the box keeps its layout state.
                try{
                    JSONObject youhui = new JSONObject();
                    youhui.put("method", "getYouHuiJuansBySName");
                    youhui.put("ShopID",  data.getString("SHOPID"));
                    youhui.put("SName",  data.getString("SNAME"));
                    NetControl.SendMessage(youhui, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0){
                                try {
                                    JSONArray youhuis = new JSONArray(obj + "");
                                    if(youhuis!=null&&youhuis.length()>0){
                                        juan.setVisibility(View.VISIBLE);
                                        desc1.setText(StringUtil.getJuanData(youhuis));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }catch (Exception e){}
                //销量
                TextView xiaoliang = view.findViewById(R.id.xiaoliang1);
                // loadShangPin passes an empty string here, so the sales text is cleared.
                xiaoliang.setText(XIAOLIANG);
                view.findViewById(R.id.Sdfh).setVisibility(View.VISIBLE);
                //SJIAGE
                TextView SJIAGE = view.findViewById(R.id.SJIAGE1);
                SJIAGE.setText(StringUtil.getHeadJia(data.getString("SJIAGE")));//取小数点左边
                SJIAGE.setVisibility(View.VISIBLE);
                TextView SJIAGE2 = view.findViewById(R.id.SJIAGE2);
                SJIAGE2.setText(StringUtil.getEndJia(data.getString("SJIAGE")));
                SJIAGE2.setVisibility(View.VISIBLE);
            // The click opens DianTiDetailsActivity with this entry's SHOPID and SNAME. If either
            // key is missing, the exception is swallowed and nothing opens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DianTiListActivity.this, DianTiDetailsActivity.class);
                    try {
                        intent.putExtra("SHOPID", data.getString("SHOPID"));
                        intent.putExtra("SNAME", data.getString("SNAME"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-column mode: the entry index is the child index in zhongxinView, and a missing child
     * ends the call. Fields are filled as in setView1, except the image is shown without rounding
     * and the price views keep their layout visibility.
     */
    private void setView(JSONObject data, String XIAOLIANG, int index) {
        try {
            View view = zhongxinView.getChildAt(index);
            if (view == null) return;

                ImageView img = view.findViewById(R.id.img);
                Bitmap bitmapForString = AppUtil.getBitmapForString(data.getString("SPIC"));
                img.setImageBitmap(bitmapForString);
                //SNAME
                TextView SNAME = view.findViewById(R.id.sname);
                SNAME.setText(data.getString("SNAME"));
                //SDESC
                TextView SDESC = view.findViewById(R.id.desc);
                SDESC.setText(data.getString("SDESC"));
                //销量
                TextView xiaoliang = view.findViewById(R.id.xiaoliang);
                xiaoliang.setText(XIAOLIANG);
                //SJIAGE
                TextView SJIAGE = view.findViewById(R.id.SJIAGE);
                SJIAGE.setText(StringUtil.getHeadJia(data.getString("SJIAGE")));//取整数
                TextView SJIAGE1 = view.findViewById(R.id.SJIAGE1);
                SJIAGE1.setText(StringUtil.getEndJia(data.getString("SJIAGE")));
                TextView desc1 = view.findViewById(R.id.desc1);
                //优惠券信息
                LinearLayout juan = view.findViewById(R.id.youhuijuan);
                // Same coupon lookup as in setView1, writing into this card's youhuijuan and
                // desc1.
                try{
                    JSONObject youhui = new JSONObject();
                    youhui.put("method", "getYouHuiJuansBySName");
                    youhui.put("ShopID",  data.getString("SHOPID"));
                    youhui.put("SName",  data.getString("SNAME"));
                    NetControl.SendMessage(youhui, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0){
                                try {
                                    JSONArray youhuis = new JSONArray(obj + "");
                                    if(youhuis!=null&&youhuis.length()>0){
                                        juan.setVisibility(View.VISIBLE);
                                        desc1.setText(StringUtil.getJuanData(youhuis));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }catch (Exception e){}
            // As in setView1, the click opens the details screen only when SHOPID and SNAME are
            // both present.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DianTiListActivity.this, DianTiDetailsActivity.class);
                    try {
                        intent.putExtra("SHOPID", data.getString("SHOPID"));
                        intent.putExtra("SNAME", data.getString("SNAME"));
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
