/*
 * Shows five tabbed lists of posts, each in its own RecyclerView backed by its own
 * GuangChangAdapter, plus four shortcut tiles that open other activities and a button that opens
 * the publish screen. initView binds every view and wires all listeners. initData then fetches the
 * tab's whole list of post IDs with one getTieZiList request, and fetches each post on the current
 * ten-ID page with its own getTieZiByID request, appending each reply to that tab's adapter. The
 * fields type and page are the shared state: tab clicks, pull-to-refresh, load-more and a
 * successful delete set them before calling initData, and initData can itself pull page back when
 * it runs past the end. Row taps, child taps, the tiles and the publish button go ahead only when
 * AppUtil.getIsDengLu() is true, and show a toast otherwise.
 */
package com.talrelin.youtiapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.adapter.GuangChangAdapter;
import com.talrelin.youtiapp.bean.GuangChangBean;
import com.talrelin.youtiapp.view.AnzhuangActivity;
import com.talrelin.youtiapp.view.GuZhuXian_Activity;
import com.talrelin.youtiapp.view.GuangChangfabuActivity;
import com.talrelin.youtiapp.view.MyFriendActivity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;
import com.talrelin.youtiapp.view.WeiBaoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangChangFragment extends Fragment {
    /**
     * Root view inflated in onCreateView. initView finds every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    /**
     * Shared by the row and child click handlers. Each of them overwrites it with a fresh Intent
     * before starting an activity, so no extras carry over from an earlier tap.
     */
    private Intent intent;
    /**
     * Key of the active tab: one of quanbu, xinwen, anquan, wenda or tucao. The default matches
     * the tab used by the first load in onCreateView. The refresh listener and the delete callback
     * read it again later, so it must always name the tab that is shown.
     */
    private String type="quanbu";
    /**
     * One list per tab, from all_rcy1 for quanbu to all_rcy5 for tucao. After a tab click exactly
     * one of them is VISIBLE and the rest are GONE.
     */
    private RecyclerView all_rcy1,all_rcy2,all_rcy3,all_rcy4,all_rcy5;
    /**
     * Each adapter serves the list with the same number, and all five use the item_guangchang row
     * layout.
     */
    private GuangChangAdapter adapter1,adapter2,adapter3,adapter4,adapter5;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rl_quanbu,rl_xinwen,rl_anquan,rl_wenda,rl_tucao;
    private ImageView img_quanbu,img_xinwen,img_anquan,img_wenda,img_tucao;
    private TextView text_quanbu,text_xinwen,text_anquan,text_wenda,text_tucao;
    /**
     * Loading dialog. initData replaces it with a new instance on every call, and the network
     * callbacks dismiss whichever instance the field holds when they run.
     */
    private CustomDialog customDialog;
    /**
     * 1-based page of ten post IDs within the current tab's ID list. Refresh, tab switches and a
     * successful delete set it to 1, and load-more increments it. initData pulls it back when it
     * points past the last page.
     */
    private int page=1;
    private ImageView quan_fabu;
    /**
     * Creates the fragment with no arguments, so all state starts from the field defaults above.
     */
    public static Fragment newInstance() {
        return new  GuangChangFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment framework attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_guang_chang, container, false);
        // initView must run before initData. initData calls setNewData and addData on the adapters
        // that initView creates, and those fields would still be null otherwise.
        initView();
        initData(type);
        return view;
    }

    public void initView() {
        all_rcy1 = view.findViewById(R.id.all_rcy1);
        all_rcy2 = view.findViewById(R.id.all_rcy2);
        all_rcy3 = view.findViewById(R.id.all_rcy3);
        all_rcy4 = view.findViewById(R.id.all_rcy4);
        all_rcy5 = view.findViewById(R.id.all_rcy5);
        // The four shortcut tiles are only needed while their click handlers are wired, so they
        // stay local instead of becoming fields.
        RelativeLayout guangchang_tiyou = view.findViewById(R.id.guangchang_tiyou);
        RelativeLayout guangchang_anzhuang = view.findViewById(R.id.guangchang_anzhuang);
        RelativeLayout guangchang_weibao = view.findViewById(R.id.guangchang_weibao);
        RelativeLayout guangchang_guzhuxian = view.findViewById(R.id.guangchang_guzhuxian);
        rl_quanbu= view.findViewById(R.id.rl_quanbu);
        rl_xinwen= view.findViewById(R.id.rl_xinwen);
        rl_anquan= view.findViewById(R.id.rl_anquan);
        rl_wenda= view.findViewById(R.id.rl_wenda);
        rl_tucao= view.findViewById(R.id.rl_tucao);
        img_quanbu= view.findViewById(R.id.img_quanbu);
        img_xinwen= view.findViewById(R.id.img_xinwen);
        img_anquan= view.findViewById(R.id.img_anquan);
        img_wenda= view.findViewById(R.id.img_wenda);
        img_tucao= view.findViewById(R.id.img_tucao);
        text_quanbu= view.findViewById(R.id.text_quanbu);
        text_xinwen= view.findViewById(R.id.text_xinwen);
        text_anquan= view.findViewById(R.id.text_anquan);
        text_wenda= view.findViewById(R.id.text_wenda);
        text_tucao= view.findViewById(R.id.text_tucao);
        quan_fabu= view.findViewById(R.id.quan_fabu);
        // Opens GuangChangfabuActivity with the extra type set to guangchang. A tap reported as a
        // fast repeat by KeyboardUtils.isFastClick is ignored, and a logged-out user gets a toast
        // instead.
        quan_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再发布！");
                        return;
                    }
                    Intent intent=new Intent(getContext(),GuangChangfabuActivity.class);
                    intent.putExtra("type","guangchang");
                    startActivity(intent);
                }
            }
        });
        // Each list needs its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time. Returning false from canScrollVertically stops the list
        // from scrolling vertically by itself.
        LinearLayoutManager LinearManager5=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager LinearManager1=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager LinearManager2=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager LinearManager3=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager LinearManager4=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Managers and adapters are paired by number: LinearManager1 with all_rcy1 and adapter1,
        // and so on. LinearManager5 is only declared first and still goes to all_rcy5.
        all_rcy1.setLayoutManager(LinearManager1);
        adapter1 = new GuangChangAdapter(R.layout.item_guangchang);
        all_rcy2.setLayoutManager(LinearManager2);
        adapter2 = new GuangChangAdapter(R.layout.item_guangchang);
        all_rcy3.setLayoutManager(LinearManager3);
        adapter3 = new GuangChangAdapter(R.layout.item_guangchang);
        all_rcy4.setLayoutManager(LinearManager4);
        adapter4=new GuangChangAdapter(R.layout.item_guangchang);
        all_rcy5.setLayoutManager(LinearManager5);
        adapter5 = new GuangChangAdapter(R.layout.item_guangchang);
        // Tapping a row opens TieBaActivity for that post, passing its TieZiId as ID and
        // guangchang as type. The row is read back from the adapter by position and cast to
        // ResponselistDTO, which is the only type initData ever adds.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                    intent=new Intent(getContext(), TieBaActivity.class);
                    intent.putExtra("ID",bean.TieZiId);
                    intent.putExtra("type","guangchang");
                    startActivity(intent);
                }
            }
        });
        // Taps on a row's child views (avatar, message area, delete link) go to clickData, which
        // decides what to do from the tapped view's id.
        adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickData(baseQuickAdapter,view,i);
            }
        });
        all_rcy1.setAdapter(adapter1);
        // Row tap for the xinwen list: it checks login, then opens TieBaActivity with the post's
        // TieZiId, like adapter1.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!AppUtil.getIsDengLu()){
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                intent=new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID",bean.TieZiId);
                intent.putExtra("type","guangchang");
                startActivity(intent);
            }
        });
        // Child taps on every list share clickData, so all five lists behave the same way there.
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickData(baseQuickAdapter,view,i);
            }
        });
        all_rcy2.setAdapter(adapter2);
        // Row tap for the anquan list, opening TieBaActivity for the tapped post.
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!AppUtil.getIsDengLu()){
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                intent=new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID",bean.TieZiId);
                intent.putExtra("type","guangchang");
                startActivity(intent);
            }
        });
        adapter3.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickData(baseQuickAdapter,view,i);
            }
        });
        all_rcy3.setAdapter(adapter3);
        // Row tap for the wenda list, opening TieBaActivity for the tapped post.
        adapter4.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!AppUtil.getIsDengLu()){
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                intent=new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID",bean.TieZiId);
                intent.putExtra("type","guangchang");
                startActivity(intent);
            }
        });
        adapter4.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickData(baseQuickAdapter,view,i);
            }
        });
        all_rcy4.setAdapter(adapter4);
        // Row tap for the tucao list, opening TieBaActivity for the tapped post.
        adapter5.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!AppUtil.getIsDengLu()){
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                intent=new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID",bean.TieZiId);
                intent.putExtra("type","guangchang");
                startActivity(intent);
            }
        });
        adapter5.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickData(baseQuickAdapter,view,i);
            }
        });
        all_rcy5.setAdapter(adapter5);
        // Pull-to-refresh and load-more both act on whichever tab the type field names at that
        // moment.
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting page back to 1 makes initData clear the tab's list before refilling it,
                // instead of appending a duplicate first page.
                page=1;
                initData(type);
                // Called right after initData returns, without waiting for any network callback.
                // The blocking loading dialog covers the wait instead.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next ten IDs. initData pulls page back if this goes past the end.
                // For example, with 8 IDs, page 2 resets to 1 and nothing is loaded or cleared.
                page++;
                initData(type);
                // Like the refresh, load-more is finished at once, and the appended rows arrive
                // later through the callbacks.
                refreshLayout.finishLoadMore();
            }
        });
        // Each shortcut tile opens one activity with no extras, after the same fast-click and
        // login checks as the publish button.
        guangchang_tiyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    startActivity(new Intent(getContext(), MyFriendActivity.class));
                }
            }
        });
        // Opens GuZhuXian_Activity once the fast-click and login checks pass.
        guangchang_guzhuxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    startActivity(new Intent(getContext(),GuZhuXian_Activity.class));
                }
            }
        });
        // Opens WeiBaoActivity once the fast-click and login checks pass.
        guangchang_weibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    startActivity(new Intent(getContext(), WeiBaoActivity.class));
                }
            }
        });
        // Opens AnzhuangActivity once the fast-click and login checks pass.
        guangchang_anzhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    if(!AppUtil.getIsDengLu()){
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    startActivity(new Intent(getContext(), AnzhuangActivity.class));
                }
            }
        });
        // Each tab handler shows only its own list and sets the others to GONE. It makes its label
        // #333333, bold and size 18, makes the rest #666666, normal and size 16, then stores the
        // tab key and reloads from page 1. In initData, the keys quanbu, xinwen, anquan, wenda and
        // tucao map to all_rcy1 through all_rcy5 and adapter1 through adapter5.
        rl_quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five img_ markers are set INVISIBLE in every tab handler, including the
                // selected tab's own marker.
                img_quanbu.setVisibility(View.INVISIBLE);
                img_xinwen.setVisibility(View.INVISIBLE);
                img_anquan.setVisibility(View.INVISIBLE);
                img_wenda.setVisibility(View.INVISIBLE);
                img_tucao.setVisibility(View.INVISIBLE);
                all_rcy1.setVisibility(View.VISIBLE);
                all_rcy2.setVisibility(View.GONE);
                all_rcy3.setVisibility(View.GONE);
                all_rcy4.setVisibility(View.GONE);
                all_rcy5.setVisibility(View.GONE);
                text_quanbu.setTextColor(Color.parseColor("#333333"));
                text_xinwen.setTextColor(Color.parseColor("#666666"));
                text_anquan.setTextColor(Color.parseColor("#666666"));
                text_wenda.setTextColor(Color.parseColor("#666666"));
                text_tucao.setTextColor(Color.parseColor("#666666"));
                text_quanbu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_xinwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_anquan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_wenda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_quanbu.setTextSize(18);
                text_xinwen.setTextSize(16);
                text_anquan.setTextSize(16);
                text_wenda.setTextSize(16);
                text_tucao.setTextSize(16);
                // The tab key is stored before the load, because later refreshes, load-mores and
                // delete callbacks rely on this field.
                type="quanbu";
                // The reset is needed because initData clears a list only on page 1. Without it, a
                // page number left over from the previous tab would be fetched for this tab and
                // appended to rows already shown.
                page=1;
                initData(type);
            }
        });
        rl_xinwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_quanbu.setVisibility(View.INVISIBLE);
                img_xinwen.setVisibility(View.INVISIBLE);
                img_anquan.setVisibility(View.INVISIBLE);
                img_wenda.setVisibility(View.INVISIBLE);
                img_tucao.setVisibility(View.INVISIBLE);
                all_rcy1.setVisibility(View.GONE);
                // Only all_rcy2 becomes visible. The hidden lists keep their rows while GONE and
                // are cleared only when their own tab loads page 1 again.
                all_rcy2.setVisibility(View.VISIBLE);
                all_rcy3.setVisibility(View.GONE);
                all_rcy4.setVisibility(View.GONE);
                all_rcy5.setVisibility(View.GONE);
                text_quanbu.setTextColor(Color.parseColor("#666666"));
                text_xinwen.setTextColor(Color.parseColor("#333333"));
                text_anquan.setTextColor(Color.parseColor("#666666"));
                text_wenda.setTextColor(Color.parseColor("#666666"));
                text_tucao.setTextColor(Color.parseColor("#666666"));
                text_quanbu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_xinwen.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_anquan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_wenda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_quanbu.setTextSize(16);
                text_xinwen.setTextSize(18);
                text_anquan.setTextSize(16);
                text_wenda.setTextSize(16);
                text_tucao.setTextSize(16);
                // Key, page reset and load follow the same order as in the quanbu handler.
                type="xinwen";
                page=1;
                initData(type);
            }
        });
        rl_anquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_quanbu.setVisibility(View.INVISIBLE);
                img_xinwen.setVisibility(View.INVISIBLE);
                img_anquan.setVisibility(View.INVISIBLE);
                img_wenda.setVisibility(View.INVISIBLE);
                img_tucao.setVisibility(View.INVISIBLE);
                all_rcy1.setVisibility(View.GONE);
                all_rcy2.setVisibility(View.GONE);
                // all_rcy3 is the anquan list, filled through adapter3.
                all_rcy3.setVisibility(View.VISIBLE);
                all_rcy4.setVisibility(View.GONE);
                all_rcy5.setVisibility(View.GONE);
                text_quanbu.setTextColor(Color.parseColor("#666666"));
                text_xinwen.setTextColor(Color.parseColor("#666666"));
                text_anquan.setTextColor(Color.parseColor("#333333"));
                text_wenda.setTextColor(Color.parseColor("#666666"));
                text_tucao.setTextColor(Color.parseColor("#666666"));
                text_quanbu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_xinwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_anquan.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_wenda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_quanbu.setTextSize(16);
                text_xinwen.setTextSize(16);
                text_anquan.setTextSize(18);
                text_wenda.setTextSize(16);
                text_tucao.setTextSize(16);
                type="anquan";
                page=1;
                initData(type);
            }
        });
        rl_wenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_quanbu.setVisibility(View.INVISIBLE);
                img_xinwen.setVisibility(View.INVISIBLE);
                img_anquan.setVisibility(View.INVISIBLE);
                img_wenda.setVisibility(View.INVISIBLE);
                img_tucao.setVisibility(View.INVISIBLE);
                all_rcy1.setVisibility(View.GONE);
                all_rcy2.setVisibility(View.GONE);
                all_rcy3.setVisibility(View.GONE);
                // all_rcy4 is the wenda list, filled through adapter4.
                all_rcy4.setVisibility(View.VISIBLE);
                all_rcy5.setVisibility(View.GONE);
                text_quanbu.setTextColor(Color.parseColor("#666666"));
                text_xinwen.setTextColor(Color.parseColor("#666666"));
                text_anquan.setTextColor(Color.parseColor("#666666"));
                text_wenda.setTextColor(Color.parseColor("#333333"));
                text_tucao.setTextColor(Color.parseColor("#666666"));
                text_quanbu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_xinwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_anquan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_wenda.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_quanbu.setTextSize(16);
                text_xinwen.setTextSize(16);
                text_anquan.setTextSize(16);
                text_wenda.setTextSize(18);
                text_tucao.setTextSize(16);
                type="wenda";
                page=1;
                initData(type);
            }
        });
        rl_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_quanbu.setVisibility(View.INVISIBLE);
                img_xinwen.setVisibility(View.INVISIBLE);
                img_anquan.setVisibility(View.INVISIBLE);
                img_wenda.setVisibility(View.INVISIBLE);
                img_tucao.setVisibility(View.INVISIBLE);
                all_rcy1.setVisibility(View.GONE);
                all_rcy2.setVisibility(View.GONE);
                all_rcy3.setVisibility(View.GONE);
                all_rcy4.setVisibility(View.GONE);
                // all_rcy5 is the tucao list, filled through adapter5.
                all_rcy5.setVisibility(View.VISIBLE);
                text_quanbu.setTextColor(Color.parseColor("#666666"));
                text_xinwen.setTextColor(Color.parseColor("#666666"));
                text_anquan.setTextColor(Color.parseColor("#666666"));
                text_wenda.setTextColor(Color.parseColor("#666666"));
                text_tucao.setTextColor(Color.parseColor("#333333"));
                text_quanbu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_xinwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_anquan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_wenda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_quanbu.setTextSize(16);
                text_xinwen.setTextSize(16);
                text_anquan.setTextSize(16);
                text_wenda.setTextSize(16);
                text_tucao.setTextSize(18);
                type="tucao";
                page=1;
                initData(type);
            }
        });
    }
    /**
     * Handles taps on a row's child views for all five adapters. It applies the fast-click and
     * login checks, reads the row's bean by position, then branches on the tapped view's id. Ids
     * other than the three below do nothing.
     */
    public void clickData(BaseQuickAdapter baseQuickAdapter, View view, int i){
        if(!KeyboardUtils.isFastClick()) {
            if(!AppUtil.getIsDengLu()){
                Toaster.show("请登录后，再查看！");
                return;
            }
            GuangChangBean.ResponselistDTO bean= (GuangChangBean.ResponselistDTO) baseQuickAdapter.getItem(i);
            int id = view.getId();
            // The avatar opens UserActivity for the post's author, passing Manageid as ID and
            // Managename as NAME.
            if (id == R.id.headlogod) {
                intent=new Intent(getContext(), UserActivity.class);
                intent.putExtra("ID",bean.Manageid);
                intent.putExtra("NAME",bean.Managename);
                startActivity(intent);
            } else if (id == R.id.ll_msg) {
                intent=new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID",bean.TieZiId);
                intent.putExtra("type","guangchang");
                startActivity(intent);
            } else if (id == R.id.tv_jubao) {
                MessageDialog.show("删除帖子", "确定要删除帖子吗？", "确定", "取消")
                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                JSONObject object= null;
                                try {
                                    object = new JSONObject();
                                    object.put("method", "reMoveTieZi");
                                    object.put("id", bean.TieZiId);
                                    // A reply code of 0 counts as success. Any other code only
                                    // shows a failure toast and leaves the list unchanged.
                                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            // On success the current tab is reloaded from page
                                            // 1 so the deleted post drops out of the list.
                                            if (this.code == 0) {
                                                page=1;
                                                initData(type);
                                                Toaster.delayedShow("帖子删除成功！", 3000);
                                            }else{
                                                Toaster.show("帖子删除失败！");
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // A JSONException while building the request is rethrown
                                    // unchecked instead of being shown to the user.
                                    throw new RuntimeException(e);
                                }
                                return false;
                            }
                        }).setMessageTextInfo(new TextInfo().setFontColor(Color.parseColor("#333333")));
            }
        }
    }
    /**
     * Loads one page for the given tab key, which shadows the type field. The callbacks capture
     * this parameter, so replies append to the adapter of the tab that was active when the request
     * went out, even if the user has switched tabs since. page, by contrast, is read from the
     * field whenever a reply arrives.
     */
    public void initData(String type){
        // A new dialog is created and shown on every call. setCancelable(false) means the user
        // cannot close it, so only a dismiss in a callback or an early return below closes it.
        customDialog = new CustomDialog(getContext());
        customDialog.setCancelable(false);
        customDialog.show();
        // Only the first page empties the tab's list, on screen too; later pages append to what is
        // already shown. An unknown type clears nothing.
        if(page==1){
            if(type.equals("quanbu")){
                adapter1.setNewData(null);
            }else if(type.equals("xinwen")){
                adapter2.setNewData(null);
            }else if(type.equals("anquan")){
                adapter3.setNewData(null);
            }else if(type.equals("wenda")){
                adapter4.setNewData(null);
            }else if(type.equals("tucao")){
                adapter5.setNewData(null);
            }
        }
        try{
            // The list request sends TYPE guangchang, method getTieZiList and the tab key as
            // STYPE. A success reply's obj is parsed as a JSON array whose entries are read with
            // getString and used as post IDs.
            JSONObject json=new JSONObject();
            json.put("TYPE","guangchang");

            json.put("method", "getTieZiList");
            json.put("STYPE", type);
            NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (this.code == 0) {
                        try {
                            JSONArray array=new JSONArray((String) obj);
                            int end;
                            int start;
                            // the list holds post IDs; each page shows ten of them
                            if(array.length()<=10){
                                // Ten or fewer IDs make a single page covering all of them. Any
                                // later page request sets page back to 1 and returns, leaving the
                                // list as it is.
                                end=array.length();
                                start=0;
                                if(page>1){
                                    page=1;
                                    customDialog.dismiss();
                                    return;
                                }
                            }else {
                                // Past the last page, page goes back to the last page and nothing
                                // is loaded. For example, 25 IDs give 3, so page 4 resets to 3 and
                                // returns, while page 3 goes on to the tail branch.
                                if(page>(array.length()/10)+1){
                                    page=(array.length()+9)/10;
                                    customDialog.dismiss();
                                    return;
                                }else if(page>(array.length()/10)){
                                    end= array.length();
                                }else{
                                    // Full pages end at a multiple of ten: page 2 of 25 IDs gives
                                    // start 10 and end 20.
                                    end=page*10;
                                }
                                start=(page-1)*10;
                            }
                            Log.d("帖子翻页记录","i="+start+"size="+end);
                            // end is the loop's exclusive end index, not a count. Each ID gets
                            // its own getTieZiByID request, so one page becomes several separate
                            // requests whose results are added one at a time. A page with no IDs
                            // (an empty tab, or one past a multiple of ten) only closes the dialog.
                            if(start>=end){
                                customDialog.dismiss();
                            }
                            for(int i=start;i<end;i++){
                                // A fresh one-element list and bean are made for each ID and
                                // captured by that ID's callback, so each reply fills and appends
                                // only its own post.
                                List<GuangChangBean.ResponselistDTO> list=new ArrayList<>();
                                GuangChangBean.ResponselistDTO bean=new GuangChangBean.ResponselistDTO();
                                String ID=array.getString(i);
                                JSONObject object=new JSONObject();
                                object.put("ID",ID);
                                // USERID, the logged-in user's phone, is sent only when
                                // AppUtil.user is set. Otherwise the request goes out without it.
                                if(AppUtil.user!=null){
                                    object.put("USERID",AppUtil.user.getPhone());
                                }
                                object.put("type","guangchang");
                                object.put("arr",false);
                                json.put("STYPE", type);
                                object.put("method", "getTieZiByID");
                                NetControl.SendMessage(object,new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.d("帖子列表数据",this.code+this.obj.toString());
                                        if(this.code==0){
                                            try {
                                                // Each field is read with getString, so a reply
                                                // missing any one of them throws a JSONException,
                                                // which is rethrown unchecked and that post is not
                                                // added.
                                                JSONObject jo=new JSONObject((String) obj);
                                                bean.TieZiId=ID;
                                                bean.Manageid=jo.getString("Manageid");
                                                bean.Managename=jo.getString("Managename");
                                                bean.Managelogo=jo.getString("Managelogo");
                                                bean.STYPE=jo.getString("STYPE");
                                                bean.title=jo.getString("title");
                                                bean.data=jo.getString("data");
                                                // Surrounding whitespace is trimmed from pic before
                                                // it is stored.
                                                bean.pic=jo.getString("pic").trim();
                                                // zan arrives as a string that holds its own JSON
                                                // object, so it is parsed a second time to get zan
                                                // and zanNum.
                                                JSONObject zanJo=new JSONObject(jo.getString("zan"));
                                                GuangChangBean.ResponselistDTO.ZanDTO zanBean=new GuangChangBean.ResponselistDTO.ZanDTO();
                                                zanBean.zan=zanJo.getString("zan");
                                                zanBean.zanNum=zanJo.getString("zanNum");
                                                bean.zan=zanBean;
                                                // cdate is set to an empty string rather than read
                                                // from the reply.
                                                bean.cdate="";
                                                bean.pingruns=jo.getString("pingruns");
                                                list.add(bean);
                                                // The row goes to the adapter of the captured tab
                                                // key, using the same key-to-adapter mapping as the
                                                // page-1 clear. An unknown key adds it nowhere.
                                                if(type.equals("quanbu")){
                                                    adapter1.addData(list);
                                                }else if(type.equals("xinwen")){
                                                    adapter2.addData(list);
                                                }else if(type.equals("anquan")){
                                                    adapter3.addData(list);
                                                }else if(type.equals("wenda")){
                                                    adapter4.addData(list);
                                                }else if(type.equals("tucao")){
                                                    adapter5.addData(list);
                                                }
                                                // Every successful reply dismisses the dialog, so it
                                                // closes when the first post arrives, while other
                                                // posts on the page may still be loading.
                                                customDialog.dismiss();
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }
                                        }else{
                                            // A failed post request only closes the dialog. That
                                            // post is left out of the page, and the rest of the
                                            // page still fills in.
                                            customDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed ID list is only printed as a stack trace, and no rows
                            // are added.
                            e.printStackTrace();
                        }

                    }else{
                        // A failed list request adds nothing. On page 1 the tab's list therefore
                        // stays empty after the clear above.
                        customDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){

        }

    }
}
