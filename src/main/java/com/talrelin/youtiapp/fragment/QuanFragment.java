/*
 * Runs the community screen inside MainActivity. It has two tabs, a public square and the
 * signed-in user's own area, and both are drawn into one container and rebuilt from server
 * requests sent through NetControl. The square first fetches a list of post IDs and inflates one
 * empty card per ID. It then requests each post and fills the card at the same index when the
 * reply arrives, while also feeding an InfoBean list to a RecyclerView adapter. The mine tab shows
 * the user's head image, follow and fan counts, and either their posts or their comments. String
 * tags "1"/"0" on the tab labels record the selected tab, and isFa tells pending reply loops
 * whether the posts list is still wanted.
 */
package com.talrelin.youtiapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.MainActivity;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.adapter.GuangGaoBannerAdapter;
import com.talrelin.youtiapp.adapter.QuanListAdapter;
import com.talrelin.youtiapp.bean.InfoBean;
import com.talrelin.youtiapp.view.AnzhuangActivity;
import com.talrelin.youtiapp.view.Friend_Activity;
import com.talrelin.youtiapp.view.GuZhuXian_Activity;
import com.talrelin.youtiapp.view.GuangChangfabuActivity;
import com.talrelin.youtiapp.view.MyFriendActivity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;
import com.talrelin.youtiapp.view.WeiBaoActivity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanFragment extends Fragment {


    /**
     * Root of fragment_quan, inflated in onCreateView; setClick looks up all tab views through it,
     * so it must be set first.
     */
    private View view;
    private ImageView fabu;
    private TextView guangchang, wode;
    private LinearLayout viewGroup;
    /**
     * True while the "my posts" list is the one on screen. The square tab, the comments sub-tab
     * and stop() clear it, and the posts reply loop in initMyfabu checks it before each detail
     * request.
     */
    private Boolean isFa = true;
    /**
     * Raised by each load of the "mine" lists; the replies of an earlier load are dropped.
     */
    private int load = 0;
    /**
     * Container inside the square layout holding one layout_tiezi card per post ID; a card's child
     * index is the post's position in the ID list.
     */
    private LinearLayout dataGroup;
    private RecyclerView all_rcy;
    /**
     * Shared between the square requests and QuanListAdapter. initguangchangview empties it and
     * each post reply appends to it, so its order follows reply arrival, not ID order.
     */
    private ArrayList<InfoBean> infoList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Only the refresh listener changes this: reset to 0 on pull-down, raised by one on load-more.
     */
    private int page = 0;
    /**
     * List view of the square layout that initRly fills; all_rcy is the same id, looked up earlier
     * in the fragment's own layout.
     */
    private RecyclerView all_rly;

    private Banner guanggaoBanner;

    private MainActivity mainActivity;

    /**
     * Keeps the host for intents and toasts; onCreate replaces it with the attached activity
     * anyway.
     */
    public QuanFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The system recreates the fragment through this constructor; onCreate then takes
     * mainActivity from the host.
     */
    public QuanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException. Taking it here
        // also covers the no-argument constructor, where the field would otherwise stay null.
        mainActivity = (MainActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The banner is found here, but only initView configures it.
        view = inflater.inflate(R.layout.fragment_quan, container, false);
        guanggaoBanner = view.findViewById(R.id.guanggao_banner);
        setClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("生命周期", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("生命周期", "onStart");
        //初始化
        // Reloads the selected tab; the mine tab needs a logged-in user, as its click checks.
        if (wode.getTag().equals("1") && AppUtil.user != null) {
            // wode's tag must already be non-null here, because equals is called on it before any
            // click has set it. Without a user, the square is shown even if mine was selected.
            initWode();
        } else {
            initguangchang();
        }
    }

    /**
     * Fills the advert banner with three fixed mipmap images through GuangGaoBannerAdapter, then
     * turns on auto-looping, adds a circle indicator and starts the rotation.
     */
    private void initView() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guangchang_guanggao_icon);
        list.add(R.mipmap.anzhuang_guanggao_icon);
        list.add(R.mipmap.weibao_guanggao_icon);
        GuangGaoBannerAdapter gad = new GuangGaoBannerAdapter(getContext(), list);
        //轮播图广告
        guanggaoBanner.setAdapter(gad);
        guanggaoBanner.isAutoLoop(true);
        //指示器
        guanggaoBanner.setIndicator(new CircleIndicator(getContext()));
        //开始轮播
        guanggaoBanner.start();
    }

    //设置广场、我的切换及发布按钮点击
    private void setClick() {
        // Tab state lives only in the tags: "1" marks the selected label and "0" the other. Both
        // click handlers and onStart read them.
        viewGroup = view.findViewById(R.id.view_group);
        guangchang = view.findViewById(R.id.quan_guangchang);
        wode = view.findViewById(R.id.quan_wode);
        fabu = view.findViewById(R.id.quan_fabu);
        all_rcy = view.findViewById(R.id.all_rcy);
        guangchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab already selected returns here, so the square is not inflated
                // and requested again.
                if (guangchang.getTag().equals("1")) {
                    return;
                }
                // Selected label becomes 20sp dark grey, the other 16sp light grey; the mine
                // handler applies the mirror image.
                guangchang.setTextColor(Color.parseColor("#333333"));
                guangchang.setTextSize(20);
                guangchang.setTag("1");
                wode.setTextColor(Color.parseColor("#7e7e7e"));
                wode.setTextSize(16);
                wode.setTag("0");
                fabu.setVisibility(View.VISIBLE);
                //初始化广场界面
                initguangchang();
            }
        });
        wode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes before the tag check, so a logged-out user gets the toast
                // even though nothing would change.
                if (AppUtil.user == null) {
                    Toast.makeText(mainActivity, "请立即登录，再查看！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (wode.getTag().equals("1")) {
                    return;
                }
                guangchang.setTextColor(Color.parseColor("#7e7e7e"));
                guangchang.setTextSize(16);
                guangchang.setTag("0");
                wode.setTextColor(Color.parseColor("#333333"));
                wode.setTextSize(20);
                wode.setTag("1");
                // initWode sets the publish button to GONE straight after, so it ends up hidden on
                // the mine tab.
                fabu.setVisibility(View.VISIBLE);
                //初始化我的界面
                initWode();
            }
        });
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a user; without one only a toast is shown.
                if (AppUtil.user == null) {
                    Toast.makeText(mainActivity, "请登录后，再发布！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //在广场页时跳转到发布界面
                if (guangchang.getTag().equals("1")) {
                    // Publishing only starts from the square tab; on the mine tab the click does
                    // nothing after the login check.
                    Intent intent = new Intent(mainActivity, GuangChangfabuActivity.class);
                    intent.putExtra("type", "guangchang");
                    // Started for a result with request code 100 and type "guangchang".
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    //初始化广场
    private void initguangchang() {
        // Clearing isFa makes any "my posts" reply loop still running stop issuing detail
        // requests.
        isFa = false;
        // The square is rebuilt from scratch each time: old views go, a fresh layout_guangchang is
        // inflated, and all listeners are bound again.
        viewGroup.removeAllViews();
        View guangchangView = View.inflate(getActivity(), R.layout.layout_guangchang, null);
        TextView rebangTv = guangchangView.findViewById(R.id.guang_rebang);
        ImageView rebangImg = guangchangView.findViewById(R.id.guang_rebangimg);
        TextView tuijianTv = guangchangView.findViewById(R.id.guang_tuijian);
        TextView zhishiTv = guangchangView.findViewById(R.id.guang_zhishi);
        TextView anquanTv = guangchangView.findViewById(R.id.guang_anquan);
        TextView tucaoTv = guangchangView.findViewById(R.id.guang_tucao);
        ImageView tuijianImg = guangchangView.findViewById(R.id.guang_tuijianimg);
        RelativeLayout anzhuangLayout = guangchangView.findViewById(R.id.guangchang_anzhuang);
        RelativeLayout weibaoLayout = guangchangView.findViewById(R.id.guangchang_weibao);
        RelativeLayout guzhuxianLayout = guangchangView.findViewById(R.id.guangchang_guzhuxian);
        RelativeLayout tiyouLayout = guangchangView.findViewById(R.id.guangchang_tiyou);


        // The refresh listener only moves page and ends the gesture at once, so the spinner closes
        // without any new request.
        refreshLayout = guangchangView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=0;
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                refreshLayout.finishLoadMore();
            }
        });

        // Opens MyFriendActivity with no login check, unlike the three tiles below.
        tiyouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //健友
                Intent intent = new Intent(mainActivity, MyFriendActivity.class);
                mainActivity.startActivity(intent);
            }
        });

        // The guzhuxian, weibao and anzhuang tiles each open their activity only for a logged-in
        // user and otherwise toast a login prompt.
        guzhuxianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //股助线
                if (AppUtil.user != null) {
                    Intent intent = new Intent(mainActivity, GuZhuXian_Activity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mainActivity, "请登录后，再查看！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        weibaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.user != null) {
                    Intent intent = new Intent(mainActivity, WeiBaoActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mainActivity, "请登录后，再查看！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        anzhuangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.user != null) {
                    Intent intent = new Intent(mainActivity, AnzhuangActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mainActivity, "请登录后，再查看！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each call binds a click on its first label only and dims the other four. The rebang
        // label passes 0, which shows the publish button; the other four pass 1, which hides it.
        setSelectTv(rebangTv, tuijianTv, zhishiTv, anquanTv, tucaoTv, 0);
        setSelectTv(tuijianTv, rebangTv, zhishiTv, anquanTv, tucaoTv, 1);
        setSelectTv(zhishiTv, tuijianTv, rebangTv, anquanTv, tucaoTv, 1);
        setSelectTv(anquanTv, tuijianTv, rebangTv, zhishiTv, tucaoTv, 1);
        setSelectTv(tucaoTv, tuijianTv, rebangTv, zhishiTv, anquanTv, 1);
        // all_rly and dataGroup must be set before initguangchangview runs, since its replies
        // write into both.
        all_rly = guangchangView.findViewById(R.id.all_rcy);
        dataGroup = guangchangView.findViewById(R.id.guangchang_viewdata);
        viewGroup.addView(guangchangView);
        // Sends the ID-list request right after the layout is attached.
        initguangchangview();
    }

    /**
     * Binds a click on tv1 that makes it 16sp bold dark and sets tv2–tv5 to 14sp grey. type 1
     * hides the publish button; any other value shows it.
     */
    private void setSelectTv(TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, int type) {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTypeface(null, Typeface.BOLD);
                tv1.setTextSize(16);
                tv2.setTextSize(14);
                tv3.setTextSize(14);
                tv4.setTextSize(14);
                tv5.setTextSize(14);
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#666666"));
                tv3.setTextColor(Color.parseColor("#666666"));
                tv4.setTextColor(Color.parseColor("#666666"));
                tv5.setTextColor(Color.parseColor("#666666"));
                if (type == 1) {
                    fabu.setVisibility(View.GONE);
                } else {
                    fabu.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    //初始化广场帖子列表
    private void initRly() {
        Log.e("测试", "列表111");
        // Vertical scrolling is turned off on the manager, so the list never scrolls on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        all_rly.setLayoutManager(layoutManager);
        // A new adapter over the shared infoList is built on every call; initguangchangview calls
        // this once per post reply, so the adapter is replaced each time.
        QuanListAdapter adapter = new QuanListAdapter(getContext(), infoList);
        all_rly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Tapping an item opens TieBaActivity with the post's ID and type. Tapping its head opens
        // UserActivity with the author's Manageid and Managename, and any exception there is
        // swallowed.
        adapter.setOnClike(new QuanListAdapter.OnClike() {
            @Override
            public void setOnClike(InfoBean bean) {
                //进入贴子中
                Intent intent = new Intent(mainActivity, TieBaActivity.class);
                intent.putExtra("ID", bean.getId());
                intent.putExtra("type", bean.getType());
                startActivity(intent);
            }

            @Override
            public void setHeadOnclike(InfoBean bean) {
                try {
                    Intent intent = new Intent(mainActivity, UserActivity.class);
                    intent.putExtra("ID", bean.getManageid());
                    intent.putExtra("NAME", bean.getManagename());
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * Two-stage load. The first request returns a JSON array of post IDs; then one getTieZiByID
     * request per ID fills the card at that index. Replies can arrive in any order because each
     * carries its own index.
     */
    public void initguangchangview() {
        //初始化列表信息
        dataGroup.removeAllViews();
        // Both the cards and the adapter list are emptied before requesting, so a reload does not
        // stack on the previous contents.
        infoList.clear();
        try {
            JSONObject object = new JSONObject();
            object.put("TYPE", "guangchang");
            object.put("method", "getTieZiList");
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            // The reply body is expected to be a JSON array of ID strings;
                            // anything else throws JSONException and is only printed.
                            JSONArray array = new JSONArray((String) obj);
                            Log.d("广场帖子列表", array.toString());
                            // Placeholders are inflated before any detail request, so createView
                            // can find the card for index cnum whichever reply comes first. For 3
                            // IDs, children 0, 1 and 2 exist before the first reply.
                            addviews(dataGroup, array.length());
                            // The loop stops issuing requests as soon as the square tab is no
                            // longer selected; requests already sent still run their callbacks.
                            for (int i = 0; i < array.length() && guangchang.getTag().equals("1"); i++) {
                                //id 数组
                                String ID = array.getString(i);
                                JSONObject object3 = new JSONObject();
                                object3.put("ID", ID);
                                // USERID is only sent for a logged-in user; it is the user's phone
                                // value.
                                if (AppUtil.user != null) {
                                    object3.put("USERID", AppUtil.user.getPhone());
                                }
                                object3.put("type", "guangchang");
                                object3.put("arr", false);
                                object3.put("method", "getTieZiByID");
                                Log.d("广场帖子列表", "2222===" + object3.toString());
                                // Captures the loop index for the callback, which needs the card
                                // position of this ID.
                                int cnum = i;
                                NetControl.SendMessage(object3, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (code == 0) {
                                            try {
                                                ArrayList<Bitmap> list = new ArrayList<>();
                                                JSONObject object8 = new JSONObject((String) obj);
                                                Log.d("广场帖子列表", "2222===" + object8.toString());
                                                // flag true makes createView fill the author row and
                                                // bind the follow, head and like clicks.
                                                createView(object8, ID, dataGroup, true, "guangchang", cnum);
                                                // The "zan" field holds the like state: whether the
                                                // user has liked ("zan") and the count ("zanNum").
                                                JSONObject object9 = new JSONObject(object8.getString("zan"));
                                                // Built with an empty bitmap list; Managelogo is
                                                // passed as the raw JSON value.
                                                infoList.add(new InfoBean(object8.getString("Manageid"), object8.getString("Managename"), object8.getString("title"), object8.getString("data"), object8.getString("pingruns"), new InfoBean.ZanBean(object9.getString("zan"), object9.getString("zanNum")), object8.get("Managelogo"), ID, "guangchang", list));
                                                // A missing key in the reply throws JSONException
                                                // before this line, so that post reaches neither
                                                // infoList nor the adapter.
                                                initRly();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-zero code shows the reply body as a toast.
                        Toast.makeText(mainActivity, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends length empty layout_tiezi cards; with length 0 nothing is added and the group stays
     * empty.
     */
    private void addviews(LinearLayout dataGroup, int length) {
        for (int i = 0; i < length; i++) {
            View view = View.inflate(mainActivity, R.layout.layout_tiezi, null);
            dataGroup.addView(view);
        }
    }

    /**
     * Fills the card at index cnum of group from one post's JSON and binds its clicks, then
     * returns it. flag true is the square mode, with author row, follow, head and like clicks;
     * false hides the author row. leixing is the post type passed on to TieBaActivity and the like
     * request.
     */
    private View createView(JSONObject jo, String ID, LinearLayout group, Boolean flag, String leixing, int cnum) {
        View childAt = group.getChildAt(cnum);
        // Returns null when the group has no child at that index, e.g. after the group was cleared
        // by a newer load, so a late reply then changes nothing.
        if (childAt == null) {
            return null;
        }
        TextView nameTv = childAt.findViewById(R.id.managename);
        TextView titleTv = childAt.findViewById(R.id.tiezi_title);
        ImageView headImg = null;
        TextView dataTv = childAt.findViewById(R.id.tiezi_data);
        ImageView dian = childAt.findViewById(R.id.tiedi_but);
        TextView zanNum = childAt.findViewById(R.id.tiedi_zannum);
        TextView pingNumTv = childAt.findViewById(R.id.tiedi_pingnum);
        LinearLayout picLayout = childAt.findViewById(R.id.tiezi_tuji);
        TextView guanzhuTv = null;
        // Without a user, getPhone throws NullPointerException and is swallowed here. The follow
        // label then keeps its layout visibility and the head gets no click, but both views are
        // already found.
        try {
            headImg = childAt.findViewById(R.id.headlogod);
            guanzhuTv = childAt.findViewById(R.id.lijiguanzhu);
            if (jo.getString("Manageid").equals(AppUtil.user.getPhone())) {
                // On the user's own post the follow label stays in place but invisible, and no
                // head click is bound.
                guanzhuTv.setVisibility(View.INVISIBLE);
            } else {
                guanzhuTv.setVisibility(View.VISIBLE);
                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //进入他人主页
                            Intent intent = new Intent(mainActivity, UserActivity.class);
                            intent.putExtra("ID", jo.getString("Manageid"));
                            intent.putExtra("NAME", jo.getString("Managename"));
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
        // The follow click is bound whenever the label was found, even on own posts. It repeats
        // the login and own-post checks before sending.
        if (flag && guanzhuTv != null) {
            guanzhuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.user == null || AppUtil.user.getPhone() == null) {
                        Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //关注
                    try {
                        String manageid = jo.getString("Manageid");
                        if (manageid.equals(AppUtil.user.getPhone())) {
                            return;
                        }
                        JSONObject object = new JSONObject();
                        object.put("method", "guanZhu");
                        object.put("MYID", AppUtil.user.getPhone());
                        object.put("USERID", manageid);
                        // Sends guanZhu from MYID to USERID with flag true; only code 0 shows a
                        // toast, and the label does not change.
                        object.put("flag", true);
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    Toast.makeText(mainActivity, "已关注！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        try {
            if (flag && headImg != null) {
                // The head image is drawn only in square mode. It is skipped for an empty string,
                // and a decode failure is printed without stopping the rest of the card.
                String imgdata = jo.getString("Managelogo");
                if (imgdata != null && !imgdata.equals("")) {
                    try {
                        // java.util.Base64's basic decoder rejects line breaks, so "\r\n" pairs
                        // are removed first. The decoded bitmap is rounded, then circle-cropped by
                        // Glide.
                        byte[] decode = Base64.getDecoder().decode(imgdata.replace("\r\n", ""));
                        Glide.with(getContext()).asBitmap().load(ImageTools.getRoundImage(BitmapFactory.decodeByteArray(decode, 0, decode.length))).apply(RequestOptions.circleCropTransform()).into(headImg);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                nameTv.setText(jo.getString("Managename"));
            }
            titleTv.setText(jo.getString("title"));
            dataTv.setText(jo.getString("data"));
            // "pic" holds a JSON array of Base64 images. Each becomes a layout_tietu tile with its
            // close button hidden.
            JSONArray array = new JSONArray(jo.getString("pic"));
            Log.d("我的发布数据", jo.getString("pic").toString());
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    View view = View.inflate(mainActivity, R.layout.layout_tietu, null);
                    ImageView close = view.findViewById(R.id.imgclose);
                    close.setVisibility(View.GONE);
                    ImageView dataImg = view.findViewById(R.id.imgdata);
                    String s = array.getString(i);
                    // These strings are not stripped of line breaks. A decode failure falls to the
                    // outer catch, which leaves the remaining pictures, comment count and like
                    // state unset.
                    byte[] data = Base64.getDecoder().decode(s);
                    Glide.with(getContext()).asBitmap().load(BitmapFactory.decodeByteArray(data, 0, data.length)).apply(RequestOptions.circleCropTransform()).into(dataImg);
                    picLayout.addView(view);
                }
            }
            pingNumTv.setText(jo.getString("pingruns"));
            JSONObject zan = jo.getJSONObject("zan");
            // The like icon is chosen by the string "true" in zan.zan: filled tiedic_3 if it
            // matches, outline tiedi_3 for anything else.
            if (zan.getString("zan").equals("true")) {
                dian.setImageDrawable(mainActivity.getDrawable(R.drawable.tiedic_3));
            } else {
                dian.setImageDrawable(mainActivity.getDrawable(R.drawable.tiedi_3));
            }
            // Any exception in this block is swallowed, so a card can be left half filled with
            // whatever was set before the failing key.
            zanNum.setText(zan.getString("zanNum"));
        } catch (Exception e) {
        }
        //点赞
        if (flag) {
            // Liking is bound only in square mode and needs a user. It sends dianZan with the post
            // ID, the user's phone and the post type.
            dian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.user == null) {
                        Toast.makeText(mainActivity, "请立即登录，再点赞！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("method", "dianZan");
                        object.put("TIEZIID", ID);
                        object.put("USERID", AppUtil.user.getPhone());
                        object.put("type", leixing);
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                // Code 0 is taken as liked: filled icon and count plus one. Any
                                // other code is taken as unliked: outline icon and count minus
                                // one. So a failed request also lowers the shown count.
                                if (code == 0) {
                                    dian.setImageDrawable(mainActivity.getDrawable(R.drawable.tiedic_3));
                                    znum(zanNum, true);
                                } else {
                                    dian.setImageDrawable(mainActivity.getDrawable(R.drawable.tiedi_3));
                                    znum(zanNum, false);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // In mine mode the author row, the parent of the head image, is hidden. A missing
                // head view throws and is swallowed.
                LinearLayout ll = (LinearLayout) headImg.getParent();
                ll.setVisibility(View.GONE);
            } catch (Exception ignored) {

            }
        }
        // The whole card opens TieBaActivity with this post's ID and type, in both modes.
        childAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入贴子中
                Intent intent = new Intent(mainActivity, TieBaActivity.class);
                intent.putExtra("ID", ID);
                intent.putExtra("type", leixing);
                startActivity(intent);
            }
        });
        return childAt;
    }


    /**
     * Adds or removes one from the number shown in zanNum. Text "12" with b true becomes "13", and
     * empty text with b false becomes "-1". Text that is not an integer throws
     * NumberFormatException.
     */
    private void znum(TextView zanNum, boolean b) {
        String num = zanNum.getText().toString().trim();
        int x = 0;
        if (!num.equals("")) {
            x = Integer.parseInt(num);
        }
        if (b) {
            x = x + 1;
        } else {
            x = x - 1;
        }
        zanNum.setText(x + "");
    }


    private void initWode() {
        isFa = true;
        // Needs AppUtil.user to be non-null; both callers check it first. The publish button is
        // hidden on this tab.
        fabu.setVisibility(View.GONE);
        viewGroup.removeAllViews();
        View inflate = LayoutInflater.from(mainActivity).inflate(R.layout.layout_quan_my, null);
        viewGroup.addView(inflate);
        ImageView logo = inflate.findViewById(R.id.quan_myhead);
        // A head bitmap cached on the user is used directly. Otherwise it is fetched once, and
        // setHeadlogo caches it so later visits skip the request.
        if (AppUtil.user.getHeadlogo() != null) {
            logo.setImageBitmap(ImageTools.getRoundImage(AppUtil.user.getHeadlogo()));
        } else {
            User.getCurentLogo(AppUtil.user.getPhone(), new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // Only a code 0 reply with a non-empty Base64 body is decoded; otherwise the
                    // layout's default image stays.
                    if (code == 0 && obj != null && !obj.equals("")) {
                        byte[] decode = Base64.getDecoder().decode((String) obj);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        logo.setImageBitmap(ImageTools.getRoundImage(bitmap));
                        // The rounded bitmap is set directly and then loaded again through Glide
                        // with a circle crop into the same view.
                        Glide.with(getContext()).asBitmap().load(ImageTools.getRoundImage(bitmap)).apply(RequestOptions.circleCropTransform()).into(logo);
                        AppUtil.user.setHeadlogo(bitmap);
                    }
                }
            });
        }
        TextView textView = inflate.findViewById(R.id.quan_nicheng);
        textView.setText(AppUtil.user.getName());
        // Starts the follow and fan count requests for this layout.
        initfriend(inflate);
        RelativeLayout fabuLayout = inflate.findViewById(R.id.quan_myfabu);
        View fad = inflate.findViewById(R.id.quan_fa_di);
        TextView fv = inflate.findViewById(R.id.quan_fa_view);
        RelativeLayout pingrunLayout = inflate.findViewById(R.id.quan_mypingrun);
        View pingd = inflate.findViewById(R.id.quan_ping_di);
        TextView pingv = inflate.findViewById(R.id.quan_ping_view);
        LinearLayout qlay = inflate.findViewById(R.id.quan_my_view);
        // Switches the sub-tab to my posts, with the underline on "fa" and dark text, then reloads
        // the list; isFa is set before the load so its reply loop may run.
        fabuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fad.setVisibility(View.VISIBLE);
                fv.setTextColor(Color.parseColor("#333333"));
                pingd.setVisibility(View.INVISIBLE);
                pingv.setTextColor(Color.parseColor("#666666"));
                isFa = true;
                //请求我发布的数据
                initMyfabu(qlay);
            }
        });
        // Switches to my comments. Clearing isFa stops a posts reply loop still running, and the
        // new load raises the counter, so older post replies are dropped.
        pingrunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fad.setVisibility(View.INVISIBLE);
                fv.setTextColor(Color.parseColor("#666666"));
                pingd.setVisibility(View.VISIBLE);
                pingv.setTextColor(Color.parseColor("#333333"));
                isFa = false;
                //我评润的
                initMypingrun(qlay);
            }
        });
        // The posts sub-tab is the default each time the mine tab is built.
        initMyfabu(qlay);
    }

    /**
     * Lists the user's comments from getMyPingRunList as layout_pinglun rows with the name row
     * hidden. Each row opens the commented post in TieBaActivity.
     */
    private void initMypingrun(LinearLayout qlay) {
        qlay.removeAllViews();
        // Takes a new load number. If another list is loaded before the reply, mine no longer
        // equals load and this reply is ignored.
        int mine = ++load;
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getMyPingRunList");
            object.put("userid", AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0 && mine == load) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            Log.d("我的发布", array.toString());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    View view = View.inflate(mainActivity, R.layout.layout_pinglun, null);
                                    // The name row is hidden by hiding the parent of the username
                                    // view.
                                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.username).getParent();
                                    ll.setVisibility(View.GONE);
                                    TextView pingdata = view.findViewById(R.id.pingdata);
                                    String pd = jsonObject.getString("pingdata");
                                    // The comment text is encoded as GBK and those bytes are read
                                    // back as UTF-8 before display.
                                    pingdata.setText(new String(pd.getBytes("gbk"), "utf-8"));
                                    byte[] bs = pd.getBytes("utf-8");
                                    StringBuilder builder = new StringBuilder();
                                    for (int q = 0; q < bs.length; q++) {
                                        builder.append((int) bs[q] + " ");
                                    }
                                    TextView pingdateTv = view.findViewById(R.id.pingdate);

                                    // pingdate uses "=" between date and time. It is replaced by a
                                    // space, parsed as "yyyy/MM/dd HH:mm:ss" and shown as date
                                    // only in "yyyy-MM-dd". A parse failure stops the loop,
                                    // leaving the rows added so far.
                                    Date pingDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(jsonObject.getString("pingdate").replace("=", " "));
                                    pingdateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(pingDate));
                                    qlay.addView(view);
                                    //点击查看评论的贴子
                                    String leixing = jsonObject.getString("type");
                                    // The value of this item's "username" key is what
                                    // TieBaActivity receives as the post ID.
                                    String ID = jsonObject.getString("username");
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //进入贴子中
                                            Intent intent = new Intent(mainActivity, TieBaActivity.class);
                                            intent.putExtra("ID", ID);
                                            intent.putExtra("type", leixing);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the user's own posts. getMyTieZiList returns objects with "id" and "type"; one
     * placeholder card per item is inflated, and one getTieZiByID request per item fills its card
     * in mine mode.
     */
    private void initMyfabu(LinearLayout qlay) {
        qlay.removeAllViews();
        // Same load-number check as the comments list: a reply or detail reply from an older load
        // is ignored.
        int mine = ++load;
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getMyTieZiList");
            object.put("userid", AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0 && mine == load) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            // Placeholders are inflated up front so each detail reply fills its
                            // own index in any arrival order.
                            addviews(qlay, array.length());
                            for (int i = 0; i < array .length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // Returns once the posts list is no longer wanted; cards already
                                // inflated stay as empty placeholders.
                                if (!isFa) {
                                    return;
                                }
                                //id 数组
                                String ID = jsonObject.getString("id");
                                JSONObject object3 = new JSONObject();
                                object3.put("ID", ID);
                                if (AppUtil.user != null) {
                                    object3.put("USERID", AppUtil.user.getPhone());
                                }
                                String leixing = jsonObject.getString("type");
                                object3.put("type", leixing);
                                // Unlike the square request, this one sends "flag" false and the
                                // post's own type.
                                object3.put("flag", false);
                                object3.put("method", "getTieZiByID");
                                int cnum = i;
                                NetControl.SendMessage(object3, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The load check is repeated here, because the sub-tab may
                                        // have changed while this detail request was pending.
                                        if (code == 0 && mine == load) {
                                            //解析layout

                                            try {
                                                JSONObject object8 = new JSONObject((String) obj);
                                                // flag false: the author row is hidden and no like
                                                // or follow clicks are bound; tapping the card still
                                                // opens the post.
                                                createView(object8, ID, qlay, false, leixing, cnum);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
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

    /**
     * Sends two getFriends requests for the user, with t "guanzhu" for follows and "fensi" for
     * fans. Each count is the length of the returned array.
     */
    private void initfriend(View inflate) {
        try {
            TextView guan = inflate.findViewById(R.id.guanzhu_v);
            TextView guanNum = inflate.findViewById(R.id.guanzhunum);
            TextView fensi = inflate.findViewById(R.id.fensi_v);
            TextView fensiNum = inflate.findViewById(R.id.fensinum);

            JSONObject object = new JSONObject();
            object.put("method", "getFriends");
            object.put("ID", AppUtil.user.getPhone());
            object.put("t", "guanzhu");
            // The two replies are independent and may arrive in either order. Any exception while
            // building the requests is swallowed, leaving both counts unset.
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray jarr = new JSONArray((String) obj);
                            Log.d("我的发布", jarr.toString());
                            // The count label's click is bound only after a successful reply, so
                            // until then tapping it does nothing in this code.
                            guanNum.setText("" + jarr.length());
                            //查看我的关注
                            guan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mainActivity, Friend_Activity.class);
                                    intent.putExtra("title", "我的关注");
                                    // The full array goes to Friend_Activity as JSON text with the
                                    // title.
                                    intent.putExtra("data", jarr.toString());
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            JSONObject fensiObject = new JSONObject();
            fensiObject.put("method", "getFriends");
            fensiObject.put("ID", AppUtil.user.getPhone());
            fensiObject.put("t", "fensi");
            NetControl.SendMessage(fensiObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray jarr = new JSONArray((String) obj);
                            // Same as the follow count, for fans.
                            fensiNum.setText("" + jarr.length());
                            fensi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mainActivity, Friend_Activity.class);
                                    intent.putExtra("title", "我的粉丝");
                                    intent.putExtra("data", jarr.toString());
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by other code to stop a running "my posts" reply loop from issuing further detail
     * requests; it does not cancel requests already sent.
     */
    public void stop() {
        isFa = false;
    }

}
