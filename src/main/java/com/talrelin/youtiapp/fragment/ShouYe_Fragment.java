/*
 * Builds a home screen with three parts: a two-column product grid filled page by page from
 * "getLastItems" requests, a ViewFlipper banner filled from a "getFirestItems" request, and a
 * search box with shortcut buttons that open other activities once AppUtil.getIsDengLu() returns
 * true. Items reach the grid through nested callbacks. getData sends the list request, then one
 * "getShouCangImg" request per item, and a HomePageBean is added only when that item's image reply
 * arrives. dataList is shared with HomeListAdapter, and the callbacks reach widgets through the
 * inflated view. onCreate starts the first load before onCreateView runs setClick, so the first
 * replies may arrive before the adapter exists.
 */
package com.talrelin.youtiapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.MainActivity;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.adapter.HomeListAdapter;
import com.talrelin.youtiapp.bean.BannerBean;
import com.talrelin.youtiapp.bean.HomePageBean;
import com.talrelin.youtiapp.view.DianTiListActivity;
import com.talrelin.youtiapp.view.KefuListActivity;
import com.talrelin.youtiapp.view.ShangPinList;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view1.JifenDuihuan_Activity;
import com.talrelin.youtiapp.view1.NewRiceActivity;
import com.talrelin.youtiapp.view1.PaiHangBangActivity;
import com.talrelin.youtiapp.view1.XianShiMiaoShaActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback here runs against the fragment's fields, so replies that arrive late
 * still write to the same lists and view.
 */
public class ShouYe_Fragment extends Fragment {

    /**
     * Root inflated in onCreateView. setClick, showIndicator, setNew and several reply callbacks
     * look up their widgets through it.
     */
    private View view;
    private int ID = 0;
    /**
     * Current page for getData. Pull-to-refresh resets it to 0 and load-more increments it.
     * Example: after two load-mores it is 2 and goes out as "ID" 2.
     */
    private int page = 0;
    /**
     * Counts the page-0 loads; an image reply to a request sent before the last one is dropped.
     */
    private int shuaxin = 0;
    private RecyclerView rcyView;
    private HomeListAdapter homeListAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to HomeListAdapter and is never reassigned. The grid
     * changes only by mutating this list and then calling notifyDataSetChanged.
     */
    private ArrayList<HomePageBean> dataList = new ArrayList<>();
    /**
     * Gains one entry per successful banner image reply. Every HomePageBean built in getData
     * receives a reference to this same list.
     */
    private ArrayList<BannerBean> bannerList = new ArrayList<>();
    private MainActivity mainActivity;

    /**
     * Stores the activity. Nothing else in this class reads it.
     */
    public ShouYe_Fragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** The fragment manager recreates the fragment through this one after a state restore. */
    public ShouYe_Fragment() {
    }

    /**
     * Starts the first page load here, before any view is inflated. The item callbacks therefore
     * check homeListAdapter only indirectly, through getData's null guard on page 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData(page);
        Log.d("生命周期", "onCreate");
    }

    /**
     * Inflates the layout and wires it up. setClick must run after the inflate, because every
     * lookup in it goes through view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shouye, container, false);
        setClick();
        return view;
    }


    /**
     * Creates the adapter before onList, because onList attaches it to the RecyclerView and
     * registers its item click listener. The banner request and the refresh listeners are also set
     * up here, once per view creation.
     */
    private void setClick() {
        rcyView = view.findViewById(R.id.rcyView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        homeListAdapter = new HomeListAdapter(getContext(), dataList);
        onList();
        // Opens KefuListActivity, but only when signed in. Unlike the other shortcuts, it has no
        // fast-click guard.
        view.findViewById(R.id.add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), KefuListActivity.class));

            }
        });

        // Search is triggered from the keyboard's Enter key, not from a button.
        EditText editText = view.findViewById(R.id.shouye_sou);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one Enter press from searching twice, once for
                // down and once for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the activity's currently
                    // focused view.
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String sou = editText.getText().toString().trim();
                    // Input that is empty after trimming only shows a toast and opens nothing.
                    if (sou.equals("")) {
                        Toast.makeText(getContext(), "请输入查询条件", Toast.LENGTH_LONG).show();
                    } else {
                        if (!AppUtil.getIsDengLu()) {
                            Toaster.show("请登录后，再查看！");
                            return false;
                        }

                        //搜索
                        Intent intent = new Intent(getContext(), ShangPinList.class);
                        // Search opens ShangPinList with "type" 1 and the typed text as "sousuo".
                        // The elevator shortcut below sends "type" 0 with an empty "sousuo".
                        intent.putExtra("leibie", "");
                        intent.putExtra("type", 1);
                        intent.putExtra("sousuo", sou);
                        startActivity(intent);

                    }
                }
                // Both branches return false, so the key event continues to the EditText's default
                // handling.
                return false;
            }
        });
        view.findViewById(R.id.new_fuli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check runs first. A rapid second tap returns silently, before the
                // login check can show its toast.
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), NewRiceActivity.class));
            }
        });
        view.findViewById(R.id.shouye_jifenduihuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), JifenDuihuan_Activity.class));
            }
        });
        view.findViewById(R.id.shouye_xianshimiaosha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), XianShiMiaoShaActivity.class));
            }
        });
        view.findViewById(R.id.shou_paihang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), PaiHangBangActivity.class));
            }
        });
        view.findViewById(R.id.shouye_dianti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), DianTiListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("sousuo", "");
                intent.putExtra("leibie", "");
                startActivity(intent);
            }
        });
        //轮播图
        try {
            // Banner request. On success, jiaZai turns the reply into ViewFlipper pages. Any other
            // reply code adds nothing to the banner.
            JSONObject shouye = new JSONObject();
            shouye.put("method", "getFirestItems");
            NetControl.SendMessage(shouye, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        //成功
                        jiaZai((String) obj);
                    }
                }
            });
        } catch (Exception e) {

        }
        // Both handlers call finish immediately after sending the request, so the spinner stops
        // before the reply arrives.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Setting page to 0 makes getData clear the grid and bump shuaxin. It also hides
                // more_di, which the failure branch of getData shows.
                page = 0;
                view.findViewById(R.id.more_di).setVisibility(View.GONE);
                getData(page);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request is sent, whether or not earlier pages
                // succeeded.
                page++;
                getData(page);
                refreshLayout.finishLoadMore();
            }
        });
        view.findViewById(R.id.my_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), KefuListActivity.class));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drops every pending banner flip. Without this, resetGuangGao's chain would keep running
     * against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        guangHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Page 0 clears dataList before sending, so a refresh replaces the grid and later pages append
     * to it; replies to requests sent before it no longer add to the list. The page number is
     * sent as "ID" with NUM 10 per request.
     */
    private void getData(final int page) {
        // Example: a refresh while page-0 replies are still pending raises shuaxin from 1 to 2.
        // Image replies captured with mine 1 then fail the check and add nothing.
        if (page == 0) {
            shuaxin++;
            dataList.clear();
            // The first load runs in onCreate, before the adapter exists.
            if (homeListAdapter != null) homeListAdapter.notifyDataSetChanged();
        }
        // Captures the generation this request belongs to. The generation is compared only in the
        // image callbacks; the list reply itself is not checked.
        final int mine = shuaxin;
        try {
            JSONObject shouye = new JSONObject();
            shouye.put("method", "getLastItems");
            // Each request asks for 10 items, with the page number as "ID".
            shouye.put("NUM", 10);
            shouye.put("ID", page);
            NetControl.SendMessage(shouye, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    Log.d("首页商品列表", code + "::" + obj);
                    if (code == 0) {
                        //请求成功
                        try {

                            // The reply must be a JSON array of items. A parse failure is caught
                            // by the surrounding catch, and the page adds nothing.
                            JSONArray jsonArray = new JSONArray((String) obj);
                            // A one-element holder whose only value is passed as the eighth
                            // HomePageBean argument. Nothing in this class changes it.
                            final Object[] tupian = {""};
                            if (jsonArray.length() > 0) {
                                // Each item sends its own image request. Items are appended in the
                                // order their image replies arrive, so the grid order can differ
                                // from the array order, and an item whose image reply fails never
                                // appears.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jobj = jsonArray.getJSONObject(i);
                                    JSONObject images = new JSONObject();
                                    try {

                                        images.put("method", "getShouCangImg");
                                        images.put("SHOPID", jobj.getString("SHOPID"));
                                        images.put("SNAME", jobj.getString("SNAME"));
                                        NetControl.SendMessage(images, new Handler(), new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();

                                                // Adds the item only when the image request
                                                // succeeded and no page-0 load has started since
                                                // this request was sent.
                                                if (code == 0 && mine == shuaxin) {
                                                    Log.e("====", "照片" + AppUtil.getBitmapForString((String) obj));

                                                    try {
                                                        // Arguments in order: SHOPID, SNAME, an empty
                                                        // string, JIAGE, an empty string, NUM, the image
                                                        // reply string, tupian[0] and the shared bannerList.
                                                        dataList.add(new HomePageBean(jobj.getString("SHOPID"),
                                                                jobj.getString("SNAME"),
                                                                "",
                                                                jobj.getString("JIAGE"),
                                                                "",
                                                                jobj.getString("NUM"),
                                                                (String) obj,
                                                                tupian[0], bannerList
                                                        ));
                                                    } catch (JSONException e) {
                                                        throw new RuntimeException(e);
                                                    }

                                                    // Refreshes the whole adapter once per added item,
                                                    // not just the inserted position.
                                                    homeListAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }

                        } catch (Exception e) {

                        }
                    } else {
                        // Any non-zero list reply code shows more_di. It stays visible until the
                        // next pull-to-refresh hides it.
                        view.findViewById(R.id.more_di).setVisibility(View.VISIBLE);
                    }

                }

            });
        } catch (Exception e) {

        }

    }

    private void onList() {
        // Two columns laid out vertically. Both canScroll overrides return false, so the
        // RecyclerView never scrolls its own content.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rcyView.setLayoutManager(layoutManager);


        rcyView.setAdapter(homeListAdapter);
        //rcyView滑动停止
        rcyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getContext()).resumeRequests();
                } else {
                    Glide.with(getContext()).pauseRequests();
                }
            }
        });
        // An item tap passes the fast-click and login checks, then opens the detail screen with
        // the item's id and name as "SHOPID" and "SNAME".
        homeListAdapter.setOnClike(new HomeListAdapter.OnClike() {
            @Override
            public void onclike(String id, String name) {
                if (KeyboardUtils.isFastClick()) {
                    return;
                }
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                //商品详情
                Intent intent = new Intent(getActivity(), ShangPinXiangQing_Activity.class);
                intent.putExtra("SHOPID", id);
                intent.putExtra("SNAME", name);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds one product card. SNAME, price and NUM are written right away, and the image is set
     * later from its own request, rounded at the top by ImageTools.roundTop. A missing key or a
     * non-numeric TYPE ends the try early, leaving the remaining fields and the image unset. A tap
     * opens the detail screen.
     */
    private View createView(final JSONObject jobj) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shouye_item, null);
        TextView mingName = view.findViewById(R.id.sname);
        TextView sjiage = view.findViewById(R.id.sjiage);
        TextView snum = view.findViewById(R.id.snum);
        ImageView shangpinTu = view.findViewById(R.id.shangpin_tu);
        try {
            mingName.setText(jobj.getString("SNAME"));
            // TYPE 1 shows the price with the ￥ prefix; any other number uses the other prefix.
            // Example: TYPE "1", JIAGE "25" shows "￥25".
            if (Integer.parseInt(jobj.getString("TYPE")) == 1) {
                sjiage.setText("￥" + jobj.getString("JIAGE"));
            } else {
                sjiage.setText("积分" + jobj.getString("JIAGE"));
            }
            // NUM is shown with a fixed text suffix appended.
            snum.setText(jobj.getString("NUM") + "人付款");

            JSONObject images = new JSONObject();
            images.put("method", "getShouCangImg");
            images.put("SHOPID", jobj.getString("SHOPID"));
            images.put("SNAME", jobj.getString("SNAME"));
            NetControl.SendMessage(images, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        Bitmap bitmap = ImageTools.roundTop(AppUtil.getBitmapForString((String) obj));
                        shangpinTu.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品详细
                Intent intent = new Intent(getActivity(), ShangPinXiangQing_Activity.class);
                try {
                    intent.putExtra("SHOPID", jobj.getString("SHOPID"));
                    intent.putExtra("SNAME", jobj.getString("SNAME"));
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        return view;
    }

    /**
     * index is the banner indicator position, kept in 0..4 by youyi and zuoyi. start is the x
     * position of the last ACTION_DOWN on the banner.
     */
    private int index = 0;
    private int start = 0;
    /**
     * Parses the banner array and sends one image request per entry. A page is added to the
     * ViewFlipper only when its image reply succeeds, in reply order. The touch listener and the
     * auto-advance timer are set up right away, before any page exists.
     */
    private void jiaZai(String obj) {
        ViewFlipper viewFlipper = view.findViewById(R.id.guang_core);
        try {
            JSONArray jsonArray = new JSONArray(obj);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The banner entries use the key "ShopID". Its value is sent on as "SHOPID" in the
                // image request.
                String shopID = jsonObject.getString("ShopID");
                String SNAME = jsonObject.getString("SNAME");
                String GuangGaoYu = jsonObject.getString("GuangGaoYu");
                String JinE = jsonObject.getString("JinE");
                //加载图片
                JSONObject images = new JSONObject();
                images.put("method", "getShouCangImg");
                images.put("SHOPID", jsonObject.getString("ShopID"));
                images.put("SNAME", jsonObject.getString("SNAME"));
                NetControl.SendMessage(images, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        // A picture that comes after the fragment has left its activity has no
                        // context to inflate its page with, and is dropped.
                        if (code == 0 && getContext() != null) {
                            Log.e("广告", "aaaaaaaaaaaaaa" + obj.toString());
                            // bannerList and the ViewFlipper are appended in the same callback, so
                            // their entries stay in the same order.
                            bannerList.add(new BannerBean(obj, shopID, SNAME));
                            viewFlipper.addView(getView((String) obj, shopID, SNAME, GuangGaoYu, JinE));
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A swipe is measured from the ACTION_DOWN x position. Returning false leaves the event
        // unconsumed.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start = (int) event.getX();
                        flag = true;
                        break;
                    // Clearing flag after a flip allows only one flip per gesture, however far the
                    // finger then moves.
                    case MotionEvent.ACTION_MOVE:

                        if (flag) {
                            float end = event.getX();

                            // More than 30 px to the right shows the previous page. Example: down
                            // at 100 and a move to 135 gives 35 > 30, so showPrevious and zuoyi
                            // run.
                            if (end - start > 30) {
                                viewFlipper.setInAnimation(getContext(), R.anim.inleft);
                                viewFlipper.setOutAnimation(getContext(), R.anim.outr);
                                viewFlipper.showPrevious();
                                zuoyi();
                                flag = false;
                            }

                            // More than 30 px to the left shows the next page and advances the
                            // indicator with youyi.
                            if (start - end > 30) {
                                viewFlipper.setInAnimation(getContext(), R.anim.inlright);
                                viewFlipper.setOutAnimation(getContext(), R.anim.outleft);
                                viewFlipper.showNext();
                                youyi();
                                flag = false;
                            }
                        }
                        break;
                }
                return false;
            }
        });
        //广告一直滚动
        resetGuangGao(viewFlipper);
    }

    /**
     * Runs the banner's flips. onDestroyView clears it, so no chain outlives the view it flips.
     */
    private final Handler guangHandler = new Handler();

    /**
     * Each run schedules the next one on guangHandler, so the banner advances every 2500 ms for
     * as long as runs succeed and the view lives. An exception is logged and ends the chain.
     */
    private void resetGuangGao(ViewFlipper viewFlipper) {
        // Each run uses the same animations as a left swipe, then schedules the next run.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    viewFlipper.setInAnimation(getContext(), R.anim.inlright);
                    viewFlipper.setOutAnimation(getContext(), R.anim.outleft);
                    viewFlipper.showNext();
                    youyi();

                    // Scheduling the next run only after a successful flip means an exception
                    // skips this call, and the chain ends.
                    resetGuangGao(viewFlipper);
                } catch (Exception e) {
                    Log.e("+++++", e.getMessage());
                }

            }
        };
        guangHandler.postDelayed(runnable, 2500);
    }

    /**
     * Armed on ACTION_DOWN and cleared after one swipe flip.
     */
    private Boolean flag = true;

    /**
     * Moves the indicator forward, wrapping 4 to 0. Example: index 4 becomes 0 and the first box
     * is checked.
     */
    private void youyi() {
        index++;
        if (index > 4) {
            index = 0;
        }
        showIndicator();
    }

    /**
     * Moves the indicator back, wrapping 0 to 4. Example: index 0 becomes 4 and the fifth box is
     * checked.
     */
    private void zuoyi() {

        index--;
        if (index < 0) {
            index = 4;
        }
        showIndicator();
    }

    /**
     * Looks the five boxes up through view on every call. It clears all five, then checks the one
     * that matches index.
     */
    private void showIndicator() {
        CheckBox check_one = view.findViewById(R.id.check_one);
        CheckBox check_two = view.findViewById(R.id.check_two);
        CheckBox check_three = view.findViewById(R.id.check_three);
        CheckBox check_four = view.findViewById(R.id.check_four);
        CheckBox check_five = view.findViewById(R.id.check_five);
        check_one.setChecked(false);
        check_two.setChecked(false);
        check_three.setChecked(false);
        check_four.setChecked(false);
        check_five.setChecked(false);
        // index values 0 to 4 map to the five boxes in order. youyi and zuoyi keep index in that
        // range, so exactly one box ends up checked.
        switch (index) {
            case 0:
                check_one.setChecked(true);
                break;
            case 1:
                check_two.setChecked(true);
                break;
            case 2:
                check_three.setChecked(true);
                break;
            case 3:
                check_four.setChecked(true);
                break;

            case 4:
                check_five.setChecked(true);
                break;

        }
    }

    /**
     * imgData is the image reply string. It is decoded with AppUtil.getBitmapForString and rounded
     * with ImageTools.getRoundJiaImage_10. Only the slogan and name are written to text views.
     */
    private View getView(String imgData, String shopID, String SNAME, String GuangGaoYu, String JinE) {
        // Each banner page is inflated from its own layout with no parent. The ViewFlipper adopts
        // the page when jiaZai adds it.
        View pageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shouye_item0, null);
        ImageView s_tupian = pageView.findViewById(R.id.s_tupian);

        Bitmap bitmap = ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(imgData));
        s_tupian.setImageBitmap(bitmap);
        // A tap on a banner page opens the detail screen with that page's shop id and SNAME.
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品详细
                Intent intent = new Intent(getActivity(), ShangPinXiangQing_Activity.class);
                try {
                    intent.putExtra("SHOPID", shopID);
                    intent.putExtra("SNAME", SNAME);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        TextView s_guang = pageView.findViewById(R.id.s_guang);
        s_guang.setText(GuangGaoYu);
        TextView s_name = pageView.findViewById(R.id.s_name);
        s_name.setText(SNAME);
        return pageView;
    }

    /**
     * Swaps the add_new icon depending on b. It does nothing before onCreateView has set view. Any
     * exception, such as getActivity returning null after detach, is swallowed.
     */
    public void setNew(Boolean b) {
        if (view != null) {
            try {
                ImageView add_new = view.findViewById(R.id.add_new);
                if (b) {
                    add_new.setImageDrawable(getActivity().getDrawable(R.drawable.my_new));
                } else {
                    add_new.setImageDrawable(getActivity().getDrawable(R.drawable.manage_null));
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Gives every item left, right and bottom offsets of space. Only adapter position 0 also gets
     * a top offset. Example: with space 8, the first item is inset 8 on all four sides and the
     * others get no top offset from this code.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Add top margin only for the first item

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
