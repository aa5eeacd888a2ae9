/*
 * Shows the signed-in user's profile strip and two lists that the user switches between: posts
 * they made and comments they wrote. initView wires both RecyclerViews, the pull-to-refresh
 * control and two tab headers. It then loads the profile (initInfo) and the posts; comments load
 * only when their tab is chosen. The shared field type decides which list refresh and load-more
 * act on, while page and pingLunPage hold each list's current page. All data comes from
 * NetControl.SendMessage with JSON requests keyed by the user's phone, and each reply is applied
 * in MyCallBack.run, which reads code and obj.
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
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.adapter.GuangChangAdapter;
import com.talrelin.youtiapp.adapter.PingLunAdapter;
import com.talrelin.youtiapp.bean.GuangChangBean;
import com.talrelin.youtiapp.bean.PingLunBean;
import com.talrelin.youtiapp.view.Friend_Activity;
import com.talrelin.youtiapp.view.TieBaActivity;
import com.talrelin.youtiapp.view.UserActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBuFragment extends Fragment {
    /**
     * Inflated root view. Every findViewById here runs against it, so initView and all the loaders
     * need onCreateView to have run first.
     */
    private View view;
    /**
     * Holds the last navigation Intent. Each click builds a new one before starting the activity.
     */
    private Intent intent;
    private SmartRefreshLayout refreshLayout;
    private GuangChangAdapter adapter;
    private PingLunAdapter pingLunAdapter;
    /**
     * 1-based page of the posts list. A value of 1 makes initMyFaBu clear the list before loading,
     * and the list callbacks move it back when it runs past the last page.
     */
    private int page = 1;
    /**
     * 1-based page of the comments list. Each load replaces the shown comments with just this
     * page.
     */
    private int pingLunPage = 1;
    /**
     * Active tab: 1 is posts, 2 is comments. Only the tab clicks set it, and the refresh listener
     * reads it to pick a loader.
     */
    private int type = 1;
    /**
     * Current user's phone, sent as the user id in every request. It is empty when there is no
     * user or no phone.
     */
    private String phone = "";

    /**
     * Takes no arguments; all user state is read from AppUtil when the view is created.
     */
    public static Fragment newInstance() {
        return new FaBuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        // view must be set before initView runs.
        view = inflater.inflate(R.layout.fragment_fa_bu, container, false);
        initView();
        return view;
    }

    private void initView() {
        // phone is read here, when the view is built, so the requests below use the user known at
        // that moment.
        if (AppUtil.user != null && AppUtil.user.getPhone() != null) {
            phone = AppUtil.user.getPhone();
        } else {
            phone = "";
        }
        RecyclerView all_rcy1 = view.findViewById(R.id.all_rcy1);
        all_rcy1.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GuangChangAdapter(R.layout.item_guangchang);
        // Tapping a row opens the post, the same as tapping its ll_msg child. The fast-click guard
        // drops repeated taps, and a signed-out user gets a toast and no navigation.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!KeyboardUtils.isFastClick()) {
                    if (!AppUtil.getIsDengLu()) {
                        Toaster.show("请登录后，再查看！");
                        return;
                    }
                    GuangChangBean.ResponselistDTO listDTO = (GuangChangBean.ResponselistDTO) adapter.getItem(position);
                    intent = new Intent(getContext(), TieBaActivity.class);
                    // TieBaActivity receives the post id as "ID" and the fixed type "guangchang".
                    intent.putExtra("ID", listDTO.TieZiId);
                    intent.putExtra("type", "guangchang");
                    startActivity(intent);
                }
            }
        });
        // Taps on a row's avatar, message area or delete view are sent to clickData, which
        // dispatches on the view id.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clickData(adapter, view, position);
            }
        });
        all_rcy1.setAdapter(adapter);

        RecyclerView all_rcy2 = view.findViewById(R.id.all_rcy2);
        all_rcy2.setLayoutManager(new LinearLayoutManager(getActivity()));
        pingLunAdapter = new PingLunAdapter(R.layout.item_pinglun);
        pingLunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        all_rcy2.setAdapter(pingLunAdapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Refresh reloads page 1 of the active tab, and load-more asks for the next page. Both end
        // the indicator right after sending the request, not when the reply arrives.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (type == 1) {
                    page = 1;
                    initMyFaBu();
                } else {
                    pingLunPage = 1;
                    initMyPingLun();
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (type == 1) {
                    // Example: page goes from 2 to 3, and initMyFaBu appends posts 20 to 29 if
                    // they exist; otherwise its callback moves page back.
                    page = page + 1;
                    initMyFaBu();
                } else {
                    pingLunPage = pingLunPage + 1;
                    initMyPingLun();
                }
                refreshLayout.finishLoadMore();
            }
        });
        RelativeLayout fabuTab = view.findViewById(R.id.quan_myfabu);
        RelativeLayout pingLunTab = view.findViewById(R.id.quan_mypingrun);
        TextView quan_fa_view = view.findViewById(R.id.quan_fa_view);
        TextView quan_ping_view = view.findViewById(R.id.quan_ping_view);

        // The posts tab changes only styling and visibility. The posts are not reloaded, so the
        // list keeps the rows it already had.
        fabuTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                quan_fa_view.setTextColor(Color.parseColor("#333333"));
                quan_ping_view.setTextColor(Color.parseColor("#666666"));
                quan_fa_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//粗体
                quan_ping_view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                quan_fa_view.setTextSize(18);
                quan_ping_view.setTextSize(16);
                all_rcy1.setVisibility(View.VISIBLE);
                all_rcy2.setVisibility(View.GONE);
            }
        });
        pingLunTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                quan_fa_view.setTextColor(Color.parseColor("#666666"));
                quan_ping_view.setTextColor(Color.parseColor("#333333"));
                quan_fa_view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                quan_ping_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//粗体
                quan_fa_view.setTextSize(16);
                quan_ping_view.setTextSize(18);
                all_rcy1.setVisibility(View.GONE);
                all_rcy2.setVisibility(View.VISIBLE);

                // Every switch to the comments tab reloads comments at the current pingLunPage.
                initMyPingLun();
            }
        });
        // Loads the profile, then the posts at the current page. On a new fragment page is 1, so
        // the posts list is cleared first.
        initInfo();
        initMyFaBu();
    }

    /**
     * Fills the avatar and nickname. Signed out, a placeholder name and image are shown. Signed
     * in, the name is set at once, the avatar is fetched asynchronously, and the follow counts are
     * loaded.
     */
    public void initInfo() {
        ImageView logo = view.findViewById(R.id.quan_myhead);
        TextView nameView = view.findViewById(R.id.quan_nicheng);
        if (!AppUtil.getIsDengLu()) {
            nameView.setText("请登录");
            logo.setImageResource(R.drawable.headlogo);
        } else {
            nameView.setText(AppUtil.user.getName());
            // The reply's obj is a Base64 string of image bytes. On a non-zero code or an empty
            // string the avatar view is left unchanged.
            User.getCurentLogo(phone, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0 && obj != null && !obj.equals("")) {
                        byte[] imgbyte = Base64.getDecoder().decode((String) obj);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                        // The view shows the rounded copy, but the unrounded bitmap is stored on
                        // AppUtil.user.
                        logo.setImageBitmap(ImageTools.getRoundImage(bitmap));
                        AppUtil.user.setHeadlogo(bitmap);
                    }
                }
            });
        }
        // The counts are fetched only when signed in, because their requests are keyed on phone.
        if (AppUtil.getIsDengLu()) {
            initFriend();
        }
    }

    /**
     * Handles taps inside a post row. It applies the same fast-click and sign-in checks as the row
     * tap, then branches on the tapped view's id.
     */
    public void clickData(BaseQuickAdapter adapter, View view, int position) {
        if (!KeyboardUtils.isFastClick()) {
            if (!AppUtil.getIsDengLu()) {
                Toaster.show("请登录后，再查看！");
                return;
            }
            GuangChangBean.ResponselistDTO listDTO = (GuangChangBean.ResponselistDTO) adapter.getItem(position);
            int id = view.getId();
            // The avatar opens UserActivity with the post author's id and name.
            if (id == R.id.headlogod) {
                intent = new Intent(getContext(), UserActivity.class);
                intent.putExtra("ID", listDTO.Manageid);
                intent.putExtra("NAME", listDTO.Managename);
                startActivity(intent);
            } else if (id == R.id.ll_msg) {
                intent = new Intent(getContext(), TieBaActivity.class);
                intent.putExtra("ID", listDTO.TieZiId);
                intent.putExtra("type", "guangchang");
                startActivity(intent);
            } else if (id == R.id.tv_jubao) {
                // The delete view only shows a confirmation dialog; reMoveTieZi is sent only when
                // the OK button is pressed.
                MessageDialog.show("删除帖子", "确定要删除帖子吗？", "确定", "取消")
                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog dialog, View v) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("method", "reMoveTieZi");
                                    object.put("id", listDTO.TieZiId);
                                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if (code == 0) {
                                                // After a successful delete the list is reloaded
                                                // from the first page.
                                                page = 1;
                                                initMyFaBu();
                                                // The success toast is shown after a 3000 ms delay.
                                                Toaster.delayedShow("帖子删除成功！", 3000);
                                            } else {
                                                Toaster.show("帖子删除失败！");
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                return false;
                            }
                        })
                        .setMessageTextInfo(new TextInfo().setFontColor(Color.parseColor("#333333")));
            }
        }
    }


    /**
     * Loads posts in two steps. First it fetches the list of the user's post ids. Then it sends
     * one getTieZiByID request for each id in the current page window, and each reply appends one
     * row.
     */
    private void initMyFaBu() {
        // Page 1 is a fresh load, so the old rows are dropped before the request is sent; later
        // pages append to them.
        if (page == 1) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getMyTieZiList");
            object.put("userid", phone);
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            // obj is a JSON array of post summaries, and each summary holds an id
                            // and a type.
                            JSONArray jsonArray = new JSONArray((String) obj);
                            // Pages of 10 posts; each post's details are fetched separately
                            int start = 0;
                            int end = 0;
                            // With 10 or fewer posts there is only one page. Load-more past it
                            // resets page to 1 and adds nothing, so the rows already shown stay.
                            if (jsonArray.length() <= 10) {
                                end = jsonArray.length();
                                if (page > 1) {
                                    page = 1;
                                    return;
                                }
                            } else {
                                // With more than 10 posts, the last page is (length + 9) / 10.
                                // Asking for a page beyond that sets page back to the last page and
                                // adds nothing. Example: 25 posts gives pages 1 to 3; asking for
                                // page 4 sets page to 3.
                                if (page > (jsonArray.length() / 10) + 1) {
                                    page = (jsonArray.length() + 9) / 10;
                                    return;
                                }
                                // Example with 25 posts: page 2 gives 25/10 = 2; page is not above
                                // 2, so end is 20 and start is 10 (posts 10 to 19). Page 3 is
                                // above 2, so end is 25 and start is 20, which loads the last 5
                                // posts.
                                end = page > jsonArray.length() / 10 ? jsonArray.length() : page * 10;
                                start = (page - 1) * 10;
                            }
                            for (int i = start; i < end; i++) {
                                // A new list and DTO are made in each iteration because each
                                // callback captures its own pair; sharing them would mix the rows.
                                List<GuangChangBean.ResponselistDTO> list = new ArrayList<GuangChangBean.ResponselistDTO>();
                                GuangChangBean.ResponselistDTO listDTO = new GuangChangBean.ResponselistDTO();
                                JSONObject tieziObj = jsonArray.getJSONObject(i);
                                String ID = tieziObj.getString("id");
                                // Request for one post's details. USERID is added only when a user
                                // object exists.
                                JSONObject object = new JSONObject();
                                object.put("ID", ID);
                                if (AppUtil.user != null) {
                                    object.put("USERID", phone);
                                }
                                object.put("type", tieziObj.getString("type"));
                                object.put("flag", false);
                                object.put("method", "getTieZiByID");
                                // The detail replies are handled independently, so rows are
                                // appended in the order the replies arrive, which may differ from
                                // index order. A reply with a non-zero code adds no row for that
                                // post.
                                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.d("我的发布数据列表", code + String.valueOf(obj));
                                        if (code == 0) {
                                            try {
                                                JSONObject object = new JSONObject((String) obj);
                                                listDTO.TieZiId = ID;
                                                listDTO.Manageid = object.getString("Manageid");
                                                listDTO.Managename = object.getString("Managename");
                                                listDTO.Managelogo = object.getString("Managelogo");
                                                listDTO.STYPE = object.getString("STYPE");
                                                listDTO.title = object.getString("title");
                                                listDTO.data = object.getString("data");
                                                listDTO.pic = object.getString("pic").trim();
                                                // "zan" holds a nested JSON string, so it is parsed
                                                // a second time into a ZanDTO.
                                                JSONObject zanObject = new JSONObject(object.getString("zan"));
                                                GuangChangBean.ResponselistDTO.ZanDTO zanDTO = new GuangChangBean.ResponselistDTO.ZanDTO();
                                                zanDTO.zan = zanObject.getString("zan");
                                                zanDTO.zanNum = zanObject.getString("zanNum");
                                                listDTO.zan = zanDTO;
                                                // The post date is left blank for these rows.
                                                listDTO.cdate = "";
                                                listDTO.pingruns = object.getString("pingruns");
                                                list.add(listDTO);
                                                adapter.addData(list);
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
                        // A failed list request empties the posts list, even during load-more.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always clears the list first, so the list shows exactly one page of comments at a time and
     * never accumulates pages.
     */
    private void initMyPingLun() {
        pingLunAdapter.getData().clear();
        pingLunAdapter.notifyDataSetChanged();
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getMyPingRunList");
            object.put("userid", phone);
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    Log.d("我的评论数据列表", code + String.valueOf(obj));
                    if (code == 0) {
                        try {
                            JSONArray pingLunArray = new JSONArray((String) obj);
                            // An empty array leaves the list empty and pingLunPage unchanged.
                            if (pingLunArray.length() > 0) {
                                // Past the last page, pingLunPage goes back to the last page, which shows
                                // again.
                                if ((pingLunPage - 1) * 10 >= pingLunArray.length()) {
                                    pingLunPage = (pingLunArray.length() + 9) / 10;
                                }
                                List<PingLunBean.ResponselistDTO> list = new ArrayList<PingLunBean.ResponselistDTO>();
                                // pingLunPage selects indices (pingLunPage-1)*10 up to pingLunPage*10-1.
                                // Example: pingLunPage = 2 covers comments 10 to 19.
                                for (int i = (pingLunPage - 1) * 10; i < pingLunPage * 10; i++) {
                                    PingLunBean.ResponselistDTO listDTO = new PingLunBean.ResponselistDTO();
                                    JSONObject pingLunObj = pingLunArray.getJSONObject(i);
                                    // These are the user's own comments, so the name and id come
                                    // from the current user, not from the reply.
                                    if (AppUtil.user != null) {
                                        listDTO.username = AppUtil.user.getName();
                                        listDTO.userid = AppUtil.user.getPhone();
                                    }
                                    // The comment text is encoded as GBK bytes, and those bytes
                                    // are read as UTF-8. An unsupported charset name raises
                                    // UnsupportedEncodingException, which the catch below handles.
                                    listDTO.pingdata = new String(pingLunObj.getString("pingdata").getBytes("gbk"), "utf-8");
                                    listDTO.pingdate = pingLunObj.getString("pingdate");
                                    list.add(listDTO);
                                    // Rows are added once, at whichever comes first: the last
                                    // comment in the array or the last slot of the page. Example:
                                    // with 14 comments and pingLunPage 2, i starts at 10 and the
                                    // list of 4 rows is added at i = 13.
                                    if (i == pingLunArray.length() - 1 || i == pingLunPage * 10 - 1) {
                                        pingLunAdapter.addData(list);
                                    }
                                }
                            }
                        } catch (JSONException | UnsupportedEncodingException e) {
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
     * Sends two independent getFriends requests: t "guanzhu" for the accounts the user follows and
     * t "fensi" for followers. Each reply sets a count and a click listener that passes the raw
     * JSON array to Friend_Activity.
     */
    private void initFriend() {
        try {
            TextView guan = view.findViewById(R.id.guanzhu_v);
            TextView guanNum = view.findViewById(R.id.guanzhunum);
            TextView fensi = view.findViewById(R.id.fensi_v);
            TextView fensiNum = view.findViewById(R.id.fensinum);

            JSONObject object = new JSONObject();
            object.put("method", "getFriends");
            object.put("ID", phone);
            object.put("t", "guanzhu");
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray jarr = new JSONArray((String) obj);
                            Log.d("我的发布", jarr.toString());
                            // The count is the array length. The click listener is attached only
                            // after a successful reply, so until then this code gives the label no
                            // click action.
                            guanNum.setText("" + jarr.length());
                            guan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!KeyboardUtils.isFastClick()) {
                                        Intent intent = new Intent(getContext(), Friend_Activity.class);
                                        intent.putExtra("title", "我的关注");
                                        intent.putExtra("data", jarr.toString());
                                        startActivity(intent);
                                    }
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
            fensiObject.put("ID", phone);
            fensiObject.put("t", "fensi");
            NetControl.SendMessage(fensiObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray jarr = new JSONArray((String) obj);
                            fensiNum.setText("" + jarr.length());
                            fensi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!KeyboardUtils.isFastClick()) {
                                        // Only the followers link checks sign-in again at tap
                                        // time.
                                        if (!AppUtil.getIsDengLu()) {
                                            Toaster.show("请登录后，再查看！");
                                            return;
                                        }
                                        Intent intent = new Intent(getContext(), Friend_Activity.class);
                                        intent.putExtra("title", "我的粉丝");
                                        intent.putExtra("data", jarr.toString());
                                        startActivity(intent);
                                    }
                                }
                            });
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
