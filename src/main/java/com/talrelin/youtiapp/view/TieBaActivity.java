/*
 * Shows one post's detail screen. The post is fetched with the "ID" and "type" intent extras, and
 * the reply fills the title, author, time, body, like count, category tag, follow button, picture
 * banner and comment list. A single send button posts either a top-level comment or a reply,
 * depending on the shared type field. The reply target is held in fatieUserId, BUSERID and cdate,
 * which a row's reply button or an RxBus event fills in. After a successful post or delete, init()
 * runs again and reloads the whole post from the server. Each request goes through
 * NetControl.SendMessage, and its MyCallBack treats code 0 as success.
 */
package com.talrelin.youtiapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.adapter.PingLunAdapter;
import com.talrelin.youtiapp.adapter.TiezieBannerAdapter;
import com.talrelin.youtiapp.bean.BannerBean;
import com.talrelin.youtiapp.bean.PingLunBean;
import com.talrelin.youtiapp.rxbus.RxBus;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TieBaActivity extends AppCompatActivity {
    private LinearLayout pingruns;
    private TextView zhengwen;
    private HorizontalScrollView hs;
    private TextView title,username,timeview;
    private EditText myemoji;
    private LinearLayout llRoot;
    private PingLunAdapter adapter;
    private RecyclerView rv_list;
    private CustomDialog customDialog;
    private Disposable disposable;
    /**
     * All three are set together by a reply trigger (row button or bus event) and are only sent
     * when type is 2 or 3. They keep their last values after a reply, so a later comment in mode 1
     * simply does not include them.
     */
    private String fatieUserId,BUSERID,cdate,userId; //发帖人ID,回复人的,回复时间
    /**
     * Shared mode flag, read in two places. The send button reads it to choose the request, and
     * init's response handler reads it to choose userId. Both read the value current when they
     * run, not the value when the request started.
     */
    private int type=1; //1 表示帖子评论，2表示帖子回复对原主评论，3表示帖子回复对回复消息进行评论
    /**
     * Reused across reloads and cleared before each refill. The picture popup looks up the image
     * string at the tapped position, so the list must match what the banner adapter is showing.
     */
    private ArrayList<BannerBean> bannerList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba);
        AppUtil.setViewStyle(this,true);
        llRoot=findViewById(R.id.ll_root);
        pingruns=findViewById(R.id.pingruns);
        myemoji=findViewById(R.id.emoji);
        rv_list=findViewById(R.id.rv_list);
        title=findViewById(R.id.tieba_title);
        username=findViewById(R.id.tieba_username);
        timeview=findViewById(R.id.tieba_cdate);
        zhengwen=findViewById(R.id.tieba_zhengwen);
        hs=findViewById(R.id.hscrollview);
        // Mode 3 is entered from outside this class through a bus event keyed "fatieUserId" that
        // carries a ResponselistDTO. Unlike the row button, this path takes BUSERID from the
        // event's own BUSERID field, while fatieUserId is the event's userid. cdate is the event's
        // pingdate with every "/" turned into "-".
        disposable= RxBus.getInstance().register(messageEvent -> {
            if ("fatieUserId".equals(messageEvent.getKey())) {
                PingLunBean.ResponselistDTO event=(PingLunBean.ResponselistDTO)messageEvent.getEvent();
                type = 3; //帖子回复对回复消息进行评论
                myemoji.setFocusable(true);
                showInputMethod(TieBaActivity.this,myemoji);
                fatieUserId = event.userid;
                BUSERID = event.BUSERID;
                cdate = event.pingdate.replace("/","-");
            }
        });
        // Returning false keeps the RecyclerView from scrolling by itself, so its rows move only
        // with whatever view contains it.
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext()){
            @Override
            public boolean canScrollVertically() {
                // 直接禁止垂直滑动
                return false;
            }
        };
        rv_list.setLayoutManager(layoutManager);
        adapter=new PingLunAdapter(R.layout.item_pinglun);
        // One listener for both child views of a row: "hui_fu_item" replies to the comment, and
        // "delete" removes it. The row is identified by its author id plus its timestamp.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // The tapped row's comment; its userid and pingdate identify it in both the reply
                // and delete requests.
                PingLunBean.ResponselistDTO item = (PingLunBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                if (view.getId() == R.id.hui_fu_item) {
                    type = 2; //dianji回复
                    myemoji.setFocusable(true);
                    showInputMethod(TieBaActivity.this,myemoji);
                    fatieUserId = item.userid;
                    // In mode 2 both ids are the comment author's userid, so the author is both
                    // the addressee (USERID) and the replied-to user (BUSERID).
                    BUSERID = item.userid;
                    // Only slashes are replaced here; a space in the pingdate stays a space,
                    // unlike the delete request below.
                    cdate = item.pingdate.replace("/","-");;
                } else if (view.getId() == R.id.delete) {
                        // The delete request names the comment by post ID, author userid, post
                        // type and timestamp. In PINGEDATE, "/" becomes "-" and a space becomes
                        // "=", so "a/b c" is sent as "a-b=c". On code 0 the post is reloaded;
                        // otherwise a failure toast shows.
                        JSONObject jo=new JSONObject();
                        try {
                            jo.put("method","reMovepingRun");
                            jo.put("TIEZIID",getIntent().getStringExtra("ID"));
                            jo.put("USERID",item.userid);
                            jo.put("TYPE",getIntent().getStringExtra("type"));
                            jo.put("PINGEDATE",item.pingdate.replaceAll("/","-").replaceAll(" ","="));
                            Log.e("评论文本",jo.toString());
                            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                                public void run() {
                                    super.run();
                                    if(this.code==0){
                                        init();
                                    }else {
                                        Toaster.show("发布失败！");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        });
        // The report link only shows a toast pointing to customer service; it sends nothing.
        findViewById(R.id.tv_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.show("请联系客服进行举报，我的-设置-24小时人工客服");
            }
        });
        rv_list.setAdapter(adapter);

        // Tapping the input returns to comment mode, so after a reply the next tap-and-send posts
        // a top-level comment again.
        myemoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
            }
        });

        // xian toggles the emoji panel (semoji), and the rows inside emojiview are wired by
        // setclick so each tapped symbol is appended to the input.
        ImageView xian=findViewById(R.id.xianshiemoji);
        LinearLayout emoji=findViewById(R.id.emojiview);
        ScrollView semoji=findViewById(R.id.semojiv);
        findViewById(R.id.pingrun).setOnClickListener(new View.OnClickListener() {
            //发布评论、回复
            @Override
            public void onClick(View v) {

                // Input is trimmed first, so whitespace-only text is rejected the same as empty
                // text.
                String message=myemoji.getText().toString().trim();
                if(message==null||message.equals("")){
                    Toaster.show("请填写发布内容");
                    return;
                }
                // Posting needs a signed-in user. The user's phone number serves as the user id in
                // every request here.
                if(AppUtil.user==null){
                    Toaster.show("请先登录！");
                    return;
                }
                JSONObject jo=new JSONObject();
                try {
                    // Mode 1 sends pingRun with the poster's own phone as USERID. Modes 2 and 3
                    // send repingRun with USERID set to the target comment's author (fatieUserId),
                    // HUSERID set to the replier, and BUSERID and PINGEDATE taken from the fields
                    // filled by the reply trigger.
                    jo.put("method",type==1?"pingRun":"repingRun");
                    jo.put("TIEZIID",getIntent().getStringExtra("ID"));
                    jo.put("USERID",type==1?AppUtil.user.getPhone():fatieUserId);
                    jo.put("TYPE",getIntent().getStringExtra("type"));
                    jo.put("DATA",message);
                    if(type==2||type==3){
                        jo.put("HUSERID",AppUtil.user.getPhone());
                        jo.put("BUSERID",BUSERID);
                        jo.put("PINGEDATE",cdate);
                    }
                    Log.e("评论文本",jo.toString());
                    // On success it reloads the post, closes the emoji panel, hides the keyboard,
                    // toasts by the current type and clears the input. The input is cleared only
                    // after a success, so a failed send keeps the typed text.
                    NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                        public void run() {
                            super.run();
                            if(this.code==0){
                                init();
                                semoji.setVisibility(View.GONE);
                                hideSoftKeyboard(TieBaActivity.this);
                                if(type==1){
                                    Toaster.show("评论已发布！");
                                }else{
                                    Toaster.show("回复已发布！");
                                }
                                myemoji.setText("");
                            }else {
                                Toaster.show("发布失败！");
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The icon follows the panel: memoji0 while it is shown, memoji1 while it is hidden.
        xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(semoji.getVisibility()==View.GONE){
                    semoji.setVisibility(View.VISIBLE);
                    xian.setImageDrawable(getResources().getDrawable(R.drawable.memoji0));
                }else{
                    semoji.setVisibility(View.GONE);
                    xian.setImageDrawable(getResources().getDrawable(R.drawable.memoji1));
                }
            }
        });
        // Emoji wiring is done once here. init() also runs again after every post or delete, so it
        // must be safe to repeat.
        setclick(emoji,myemoji);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus keeps its consumers until they are disposed, and this one acts on this screen.
        disposable.dispose();
    }
    /**
     * Uses the window token of whatever view holds focus; if nothing is focused, the call does
     * nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // 获取当前聚焦的视图
        View currentFocusedView = activity.getCurrentFocus();

        // 隐藏键盘
        if (currentFocusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Reloads the whole post. Each call shows a new non-cancelable progress dialog, which the
     * response callback dismisses in both the success and failure branches. The adapter's data is
     * cleared before the request, so the list stays empty until the response refills it. The close
     * and like listeners are set again on every call; setOnClickListener replaces the previous
     * one, so they do not stack.
     */
    private void init(){
        customDialog=new CustomDialog(this);
        customDialog.setCancelable(false);
        customDialog.show();
        adapter.getData().clear();
        findViewById(R.id.tieba_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            JSONObject jo=new JSONObject();
            jo.put("ID",getIntent().getStringExtra("ID"));
            // USERID is sent only when someone is signed in, presumably so the response's zan
            // state can reflect that user. Without it, the request still loads the post.
            if(AppUtil.user!=null){
                jo.put("USERID",AppUtil.user.getPhone());
            }
            jo.put("type",getIntent().getStringExtra("type"));
            jo.put("flag",true);
            jo.put("method","getTieZiByID");
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                public void run() {
                    super.run();
                    customDialog.dismiss();
                    if(this.code==0){
                        try {
                            JSONObject jo=new JSONObject((String) this.obj);
                            // userId follows whatever type holds when the response arrives. In
                            // comment mode (1) it is the signed-in user's phone (null when no one
                            // is signed in); in either reply mode it is the post's Manageid.
                            if(type==1){
                                userId=AppUtil.user!=null?AppUtil.user.getPhone():null;
                            }else {
                                userId=jo.getString("Manageid");
                            }
                            title.setText(jo.getString("title"));
                            username.setText(jo.getString("Managename"));
                            // Reverses the encoding used by delete: "/" becomes "-" and "="
                            // becomes a space, so "a/b=c" is shown as "a-b c".
                            timeview.setText(jo.getString("cdate").replaceAll("/","-").replaceAll("=", " "));
                            zhengwen.setText(jo.getString("data"));
                            JSONArray pingruns=jo.getJSONArray("pingruns");
                            Log.d("pinglunjsons",new Gson().toJson(pingruns.toString()));
                            TextView pingn=findViewById(R.id.tiebadi_pingnum);
                            // The count is the number of top-level comments in pingruns; replies
                            // fetched later do not change it.
                            pingn.setText(""+pingruns.length());
                            JSONObject za=jo.getJSONObject("zan");
                            ImageView dianzan=findViewById(R.id.tiebadi_but);
                            // zan is compared as the string "true". Any other value, including a
                            // JSON boolean printed differently, shows the empty icon.
                            if(za.getString("zan").equals("true")){
                                dianzan.setImageDrawable(getDrawable(R.drawable.tiedic_3));
                            }else {
                                dianzan.setImageDrawable(getDrawable(R.drawable.tiedi_3));
                            }
                            TextView zannum=findViewById(R.id.tiebadi_zannum);
                            zannum.setText(za.getString("zanNum"));
                            TextView tv_stype=findViewById(R.id.tv_stype);
                            // Only the four known STYPE values get a tag label. Any other value
                            // hides the tag view.
                            if(jo.getString("STYPE").equals("anquan")){
                                tv_stype.setText("#安全");
                            }else if(jo.getString("STYPE").equals("xinwen")){
                                tv_stype.setText("#新闻");
                            }else if(jo.getString("STYPE").equals("wenda")){
                                tv_stype.setText("#问答");
                            }else if(jo.getString("STYPE").equals("tucao")){
                                tv_stype.setText("#吐槽");
                            }else{
                                tv_stype.setVisibility(View.GONE);
                            }
                            TextView guanzhu=findViewById(R.id.tv_guanzhu);
                            String manageid=jo.getString("Manageid");
                            // The follow button is hidden when the author is the signed-in user.
                            // INVISIBLE keeps its space in the layout. Without a signed-in user it
                            // shows, and a tap asks to log in.
                            if(AppUtil.user==null||!manageid.equals(AppUtil.user.getPhone())) {
                                guanzhu.setVisibility(View.VISIBLE);
                            }else {
                                guanzhu.setVisibility(View.INVISIBLE);
                            }
                            // The listener is set on each reload and captures this load's
                            // manageid. When the follow callback runs, the button is restyled as
                            // followed: grey text, yiguanzhu background and the followed label.
                            guanzhu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(AppUtil.user==null||AppUtil.user.getPhone()==null){
                                        Toast.makeText(getApplicationContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                                    }else {
                                        try {
                                            // Following oneself is blocked here too.
                                            if (manageid.equals(AppUtil.user.getPhone())) {
                                                return;
                                            }
                                            JSONObject jo = new JSONObject();
                                            jo.put("method", "guanZhu");
                                            jo.put("MYID", AppUtil.user.getPhone());
                                            jo.put("USERID", manageid);
                                            jo.put("flag", true);
                                            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                                                public void run() {
                                                    super.run();
                                                    guanzhu.setBackgroundResource(R.drawable.yiguanzhu);
                                                    guanzhu.setTextColor(Color.parseColor("#ADADAD"));
                                                    guanzhu.setText("已关注");
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                            Banner tubanner=findViewById(R.id.banner_item);
                            // pic holds a JSON array inside a string, so it is parsed a second
                            // time. Each entry becomes a BannerBean whose image is that entry and
                            // whose other two fields are empty.
                            JSONArray picS=new JSONArray(jo.getString("pic"));
                            LinearLayout tuview=findViewById(R.id.tieba_tu);
                            if(picS.length()>0){
                                bannerList.clear();
                                for(int i=0;i<picS.length();i++){
                                    bannerList.add(new BannerBean(picS.getString(i),"",""));
                                }

                                TiezieBannerAdapter tiezieBannerAdapter=new TiezieBannerAdapter(getApplicationContext(),bannerList);
                                tubanner.setAdapter(tiezieBannerAdapter);
                                // Auto-loop is off so the banner only moves when swiped; the
                                // circle indicator shows which picture is current.
                                tubanner.isAutoLoop(false);
                                tubanner.setIndicator(new CircleIndicator(getApplicationContext()));
                                tubanner.start();
                                tiezieBannerAdapter.setOnClike(new TiezieBannerAdapter.OnClike() {
                                    @Override
                                    public void onclike(int postion, String imgurl, String linkUrl) {
                                        // isFastClick filters rapid repeat taps so a double tap
                                        // does not open two popups.
                                        if(!KeyboardUtils.isFastClick()){
                                            View f= View.inflate(TieBaActivity.this,R.layout.layout_tupianview,null);
                                            // Full-screen popup with a half-transparent black
                                            // background. The interceptor returns false, so
                                            // touches go through to the popup as usual. Tapping
                                            // the large image dismisses the popup.
                                            PopupWindow pop =new PopupWindow(f,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                                            pop.setTouchInterceptor(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    return false;
                                                }
                                            });
                                            ImageView datu=f.findViewById(R.id.datu);

                                            // The tapped position indexes bannerList, the same
                                            // list handed to the banner adapter, and the stored
                                            // string is turned into a Bitmap by AppUtil.
                                            Bitmap bit = AppUtil.getBitmapForString((String) bannerList.get(postion).getImg());
                                            datu.setImageBitmap(bit);
                                            ColorDrawable dw=new ColorDrawable();
                                            dw.setColor(Color.parseColor("#80000000"));
                                            pop.setBackgroundDrawable(dw);
                                            pop.showAtLocation((View) findViewById(R.id.tieba_tu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                                            f.findViewById(R.id.datu).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    pop.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });

                            }else {
                                // With no pictures the whole horizontal picture strip is hidden.
                                hs.setVisibility(View.GONE);
                            }
                            // Builds one ResponselistDTO per comment from username, userid,
                            // pingdata and pingdate. The complete list is handed to the adapter
                            // once, at the last index: with three comments, addData runs at i = 2
                            // with all three. With an empty array nothing is added, and the list
                            // cleared at the start of init stays empty.
                            JSONArray array = jo.getJSONArray("pingruns");
                            Log.e("获取回复评论列表", "圈子：============" +new Gson().toJson(array));
                            List<PingLunBean.ResponselistDTO> responselist=new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                PingLunBean.ResponselistDTO responselistDTO=new PingLunBean.ResponselistDTO();
                                JSONObject j = array.getJSONObject(i);
                                responselistDTO.username = j.getString("username");
                                responselistDTO.userid = j.getString("userid");
                                responselistDTO.pingdata = j.getString("pingdata");
                                responselistDTO.pingdate = j.getString("pingdate");
                                responselist.add(responselistDTO);
                                if (i == array.length() - 1) {
                                    adapter.addData(responselist);
                                }
                                try {
                                    final int finalI = i;
                                    final JSONObject json = new JSONObject();
                                    // Asks for one comment's replies, identified by post ID, the
                                    // comment author's userid, post type and the pingdate with "/"
                                    // turned into "-" (spaces kept).
                                    json.put("TIEZIID", getIntent().getStringExtra("ID"));
                                    json.put("USERID", j.getString("userid"));
                                    json.put("TYPE", getIntent().getStringExtra("type"));
                                    json.put("method", "getRepingRuns");
                                    json.put("PINGEDATE", j.getString("pingdate").replaceAll("/", "-"));
                                    // Each reply request waits 1000 ms on a fresh Handler before
                                    // it is sent; all comments' requests are scheduled in the same
                                    // pass of the loop.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                                                public void run() {
                                                    super.run();
                                                    try {
                                                        Log.e("获取回复评论列表", "圈子：============" + j.getString("pingdate") + (String) this.obj);
                                                    } catch (JSONException e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                    if (this.code == 0) {
                                                        try {
                                                            // Each reply object must have DATA, HUSERID,
                                                            // HUSENAME, BUSERID, HLOGO, BLOGO, BUSENAME and
                                                            // CREATEDATE. A missing key throws JSONException,
                                                            // which is caught below and stops reading the rest
                                                            // of that response.
                                                            List<PingLunBean.ResponselistDTO.HuiFuListDTO> hlist=new ArrayList<>();
                                                            JSONArray array = new JSONArray((String) this.obj);
                                                            for (int i = 0; i < array.length(); i++) {
                                                                JSONObject jo = array.getJSONObject(i);
                                                                PingLunBean.ResponselistDTO.HuiFuListDTO h=new PingLunBean.ResponselistDTO.HuiFuListDTO();
                                                                h.DATA = jo.getString("DATA");
                                                                h.HUSERID = jo.getString("HUSERID");
                                                                h.HUSENAME = jo.getString("HUSENAME");
                                                                h.BUSERID = jo.getString("BUSERID");
                                                                h.HLOGO = jo.getString("HLOGO");
                                                                h.BLOGO = jo.getString("BLOGO");
                                                                h.BUSENAME = jo.getString("BUSENAME");
                                                                h.CREATEDATE = jo.getString("CREATEDATE");

                                                                responselistDTO.username = j.getString("username");
                                                                responselistDTO.userid = j.getString("userid");
                                                                responselistDTO.pingdata = j.getString("pingdata");
                                                                responselistDTO.pingdate = j.getString("pingdate");
                                                                hlist.add(h);
                                                                responselistDTO.list =hlist;
                                                                responselist.add(finalI,responselistDTO);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }, 1000);
                                } catch (Exception e) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        // A failed load only closes the dialog; the screen keeps whatever it
                        // showed before, with the comment list already cleared.
                        customDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){

        }

        // Liking needs a signed-in user. The response code decides the result: code 0 shows the
        // filled icon and adds one to the displayed count; any other code shows the empty icon and
        // subtracts one. The count is changed locally rather than reloaded.
        ImageView dian=findViewById(R.id.tiebadi_but);
        TextView zanNum=findViewById(R.id.tiebadi_zannum);
        dian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.user==null){
                    Toast.makeText(TieBaActivity.this,"请立即登录，再点赞！",Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jo=new JSONObject();
                try {
                    jo.put("method","dianZan");
                    jo.put("TIEZIID",getIntent().getStringExtra("ID"));
                    jo.put("USERID",AppUtil.user.getPhone());
                    jo.put("type",getIntent().getStringExtra("type"));
                    NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                        public void run() {
                            super.run();
                            if(this.code==0){
                                dian.setImageDrawable(getResources().getDrawable(R.drawable.tiedic_3));
                                znum(zanNum,true);
                            }else {
                                dian.setImageDrawable(getResources().getDrawable(R.drawable.tiedi_3));
                                znum(zanNum,false);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Adjusts the number shown in the given view instead of asking the server. An empty text
     * counts as 0. For example, "5" with true becomes "6", and "" with false becomes "-1". Text
     * that is not an integer throws NumberFormatException.
     */
    private void znum(TextView zannum,boolean a){
        String zannums = zannum.getText().toString().trim();
        int znum=0;
        if(!zannums.equals("")){
            znum = Integer.parseInt(zannums);
        }
        if(a){
            znum+=1;
        }else{
            znum-=1;
        }
        zannum.setText(""+znum);
    }
    /**
     * Builds the post view by hand from a post JSON. The title, author and body are set directly;
     * the time is re-formatted; pictures are decoded from Base64 into image views; and each
     * comment becomes an inflated layout_pinglun row added to the pingruns container.
     */
    private void createView(JSONObject jo){
        try {
            TextView title=findViewById(R.id.tieba_title);
            title.setText(jo.getString("title"));
            username.setText(jo.getString("Managename"));
            TextView time=findViewById(R.id.tieba_cdate);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // cdate must match "yyyy/MM/dd HH:mm:ss" once "=" becomes a space. A ParseException
            // lands in the outer catch, which ends the rest of this method without a message.
            Date date = simpleDateFormat.parse(jo.getString("cdate").replace("=", " "));
            time.setText(new SimpleDateFormat("MM.dd HH:mm").format(date));
            TextView zhengwen=findViewById(R.id.tieba_zhengwen);
            zhengwen.setText(jo.getString("data"));
            JSONArray picS=new JSONArray(jo.getString("pic"));
            HorizontalScrollView hs=findViewById(R.id.hscrollview);
            LinearLayout tuview=findViewById(R.id.tieba_tu);
            if(picS.length()>0){
                for(int i=0;i<picS.length();i++){
                    ImageView imageView=new ImageView(this);
                    // Each picture is as wide as the scroll view and as tall as its parent.
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(hs.getWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The decoded bytes are kept in the closure, so the popup decodes the same
                    // bytes again for the full-size view.
                    byte[] bit = Base64.getDecoder().decode(picS.getString(i));
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(bit,0,bit.length));
                    tuview.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View f= View.inflate(TieBaActivity.this,R.layout.layout_tupianview,null);
                            PopupWindow pop =new PopupWindow(f,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                            pop.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                            ImageView datu=f.findViewById(R.id.datu);
                            datu.setImageBitmap(BitmapFactory.decodeByteArray(bit,0,bit.length));
                            ColorDrawable dw=new ColorDrawable();
                            dw.setColor(Color.parseColor("#80000000"));
                            pop.setBackgroundDrawable(dw);
                            pop.showAtLocation((View) findViewById(R.id.tieba_tu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                            f.findViewById(R.id.datu).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pop.dismiss();
                                }
                            });
                        }
                    });
                }
            }else {
                hs.setVisibility(View.GONE);
            }
            JSONArray pingruns=jo.getJSONArray("pingruns");
            TextView pingn=findViewById(R.id.tiebadi_pingnum);
            pingn.setText(""+pingruns.length());
            JSONObject za=jo.getJSONObject("zan");
            ImageView dianzan=findViewById(R.id.tiebadi_but);
            if(za.getString("zan").equals("true")){
                dianzan.setImageDrawable(getDrawable(R.drawable.tiedic_3));
            }else {
                dianzan.setImageDrawable(getDrawable(R.drawable.tiedi_3));
            }
            TextView zannum=findViewById(R.id.tiebadi_zannum);
            zannum.setText(za.getString("zanNum"));
            if(pingruns.length()>0){
                for (int i=0;i<pingruns.length();i++){
                    try {
                        final JSONObject json=new JSONObject();
                        json.put("TIEZIID",getIntent().getStringExtra("ID"));
                        json.put("USERID",userId);
                        json.put("TYPE",getIntent().getStringExtra("type"));
                        json.put("method","getRepingRuns");
                        json.put("PINGEDATE",cdate);
                        Log.e("获取回复评论列表", "参数：============" + json.toString());
                        NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                            public void run() {
                                super.run();
                                Log.e("获取回复评论列表", "圈子：============" + this.code + (String) this.obj);
                                if (this.code == 0) {
                                    try {
                                        JSONObject jo = new JSONObject((String) this.obj);
                                        createView(jo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                    JSONObject j=pingruns.getJSONObject(i);
                    View f=View.inflate(this,R.layout.layout_pinglun,null);
                    AppUtil.user.getHeadlogo();
                    TextView username=f.findViewById(R.id.username);
                    username.setText(j.getString("username"));
                    TextView data=f.findViewById(R.id.pingdata);
                    String datas = j.getString("pingdata");
                   data.setText(new String(datas.getBytes("gbk"),"utf-8"));
                    byte[] bytes = datas.getBytes("utf-8");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int ii = 0; ii < bytes.length; ii++) {
                        stringBuilder.append((int) bytes[ii] + " ");
                    }
                    System.out.println(stringBuilder.toString());
                    TextView pingdate=f.findViewById(R.id.pingdate);
                    Date parse = simpleDateFormat.parse(j.getString("pingdate").replace("=", " "));
                    // Comment times are shown as date only, "yyyy-MM-dd", after parsing with the
                    // same pattern as the post time.
                    pingdate.setText(new SimpleDateFormat("yyyy-MM-dd").format(parse));
                    // This row's reply button sets mode 2 and fatieUserId only; BUSERID and cdate
                    // keep whatever values they last had.
                    f.findViewById(R.id.hui_fu_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           showInputMethod(TieBaActivity.this,myemoji);
                           type = 2;
                            Log.e("帖子评论" , "type=== " + j.toString());
                            try {
                                fatieUserId = j.getString("userid").toString();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    this.pingruns.addView(f);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The forced toggle that follows makes the
     * keyboard appear even if the implicit request is ignored.
     */
    public static void showInputMethod(final Activity activity, final EditText etInput) {
        // INPUT_METHOD_SERVICE is the Context constant, reachable here because the class extends
        // an Activity.
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Expects every child of pl to be a LinearLayout and every grandchild to be a TextView; any
     * other child type throws ClassCastException. A tap appends that TextView's text to the input
     * and moves the cursor to the end: "ab" plus "c" gives "abc" with the cursor at 3.
     */
    private void setclick(LinearLayout pl,EditText input){
        int lins=pl.getChildCount();
        for(int i=0;i<lins;i++){
            LinearLayout line= (LinearLayout) pl.getChildAt(i);
            int tvs =line.getChildCount();
            for(int j=0;j<tvs;j++){
                TextView text= (TextView) line.getChildAt(j);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String oldtext=input.getText().toString();
                        oldtext+=text.getText().toString();
                        input.setText(oldtext);
                        input.setSelection(input.getText().toString().length());
                    }
                });
            }
        }
    }

    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
}
