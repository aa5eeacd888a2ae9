/*
 * Runs a customer-service chat screen between the signed-in user and one shop. onCreate decides
 * which shop to talk to, either from intent extras or from a getShoplogo request. Only after that
 * does it start three steps in order: initZuiJin loads the stored history, reciveNew polls for new
 * shop replies every second, and initFaSong wires the send button. Every message row is inflated
 * into the same LinearLayout, and all paths share the date field, so a timestamp shows only when
 * more than fifty minutes separate a message from the one before it. onDestroy clears isruning to
 * end the polling loop.
 */
package com.talrelin.youtiapp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeFuwendaActivity extends AppCompatActivity {
    /**
     * Shop id used by every chat request; it is set from the ShopPID extra or from the ShopID
     * field of the getShoplogo reply before any chat request is built.
     */
    private String shopPid;
    private String ShopName;
    /**
     * Used only as the SHOPID of the getShoplogo lookup; later requests use shopPid instead.
     */
    private String shopid = null;
    /**
     * Stays null when no logo string is given, and answer rows then keep whatever avatar their
     * layout holds.
     */
    private Bitmap logo = null;
    /**
     * One formatter both parses server times and formats displayed ones, so CurDate must match
     * this pattern once '=' is swapped for a space.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Time of the last message appended by any path; each new row compares against it and then
     * replaces it, so the gap is measured from the previous message, not from the last shown
     * stamp.
     */
    private Date date = null;
    private ScrollView scrollView;
    private LinearLayout lay;
    private EditText editText;
    private TextView title;
    /**
     * Cleared in onDestroy; the polling runnable and the history callback check it before touching
     * the views.
     */
    private Boolean isruning = true;
    /**
     * Finds the views, then picks where the shop details come from using the boolean sel extra,
     * which defaults to true when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefuwenda);
        AppUtil.setViewStyle(this, true);
        title = findViewById(R.id.kefu_title);
        editText = findViewById(R.id.Usersaydata);
        scrollView = findViewById(R.id.kefuwenda_scrto);
        lay = findViewById(R.id.Userliaotian_data);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        findViewById(R.id.kefu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Boolean seller = getIntent().getBooleanExtra("sel",true);
        if(seller){
            shopid = getIntent().getStringExtra("SHOPID");
            try {
                JSONObject obj = new JSONObject();
                obj.put("method", "getShoplogo");
                obj.put("SHOPID", shopid);
                Log.d("人工客服", "商品信息" + obj.toString());
                // The three start calls run inside this reply. If the lookup does not return code
                // 0, or its JSON lacks a field, no history is loaded, no polling starts and the
                // send button gets no listener.
                NetControl.SendMessage(obj, handler, new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        Log.d("人工客服", "商品信息" + code + "==" + obj);
                        if (code == 0) {
                            try {
                                // obj here is the callback's reply, read as a JSON string, not the
                                // request object of the same name in the enclosing scope.
                                JSONObject object = new JSONObject((String) obj);
                                shopPid = object.getString("ShopID");
                                ShopName = object.getString("ShopName");
                                title.setText(ShopName);
                                // An empty logo string leaves logo null.
                                if(!object.getString("logo").equals(""))
                                    logo = ImageTools.getRoundImage(AppUtil.getBitmapForString(object.getString("logo")));
                                // History first, then polling, then sending: all three use
                                // shopPid, which is only known at this point.
                                initZuiJin();
                                reciveNew();
                                initFaSong();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }else{shopPid = getIntent().getStringExtra("ShopPID");
        String name = getIntent().getStringExtra("ShopName");
        ShopName = name;
        title.setText(name);
        String logoStr = getIntent().getStringExtra("logo");
        if(logoStr!=null && !logoStr.equals("")){
            logo = ImageTools.getRoundImage(AppUtil.getBitmapForString(logoStr));
        }
        initZuiJin();
        reciveNew();
        initFaSong();
        }

    }

    /**
     * Wires the send button. The trimmed text is encoded for the server and sent with
     * setKeFuAnswer, and only after a code 0 reply is it shown as the user's own bubble and
     * cleared from the box.
     */
    private void initFaSong() {
        editText = findViewById(R.id.Usersaydata);
        findViewById(R.id.Usersayto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before shopPid is known do nothing.
                if(shopPid!=null){
                    hideSoftKeyboard(KeFuwendaActivity.this);
                    String key = editText.getText().toString().trim();
                    // Spaces become '|' and each line break becomes the marker '囧&', with CRLF
                    // replaced first so it yields one marker, not two. With the trailing '|' added
                    // below, "hi there" goes out as "hi|there|". The history loader reverses both
                    // swaps for the user's own text.
                    String data = key.replace(" ","|").replace("\r\n","囧&").replace("\r","囧&").replace("\n","囧&");
                    // Empty or all-blank input sends nothing, since key was trimmed.
                    if(!key.equals("")){
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("method", "setKeFuAnswer");
                            obj.put("SHOPID", shopPid);
                            obj.put("USERID", AppUtil.user.getPhone());
                            // FANG 0 and TYPE w are fixed values; history rows with Fangxiang 0
                            // and LeiXing w are drawn with the same tell layout used here.
                            obj.put("FANG", 0);
                            obj.put("TYPE", "w");
                            obj.put("DATA", data + "|");
                            Log.d("人工客服", obj.toString());
                            NetControl.SendMessage(obj, handler, new MyCallBack() {
                                @Override
                                public void run() {
                                    super.run();
                                    Log.d("人工客服", code + obj.toString());
                                    if (code == 0) {
                                        // The bubble shows key, the trimmed text before encoding,
                                        // not data.
                                        View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_tellview, null);
                                        TextView date_text = view.findViewById(R.id.tell_date);
                                        TextView data_text = view.findViewById(R.id.tell_data);
                                        // Sent rows use the device clock, while history and polled
                                        // rows use the server's CurDate, yet all feed the same
                                        // date field.
                                        Date d = new Date();
                                        // The first message on screen always shows its time. After
                                        // that the limit is 50*60*1000 = 3,000,000 ms: a message
                                        // 40 minutes after the previous one (2,400,000 ms) hides
                                        // its stamp, and one 51 minutes after (3,060,000 ms) shows
                                        // it.
                                        if(date==null){
                                            date = d;
                                            date_text.setText(simpleDateFormat.format(date));
                                        }else{
                                            long time = d.getTime()-date.getTime();
                                            if(time>50*60*1000){
                                                date_text.setText(simpleDateFormat.format(d));
                                            }else{
                                                date_text.setVisibility(View.GONE);
                                            }
                                            // Updated whether or not the stamp was shown.
                                            date=d;
                                        }
                                        data_text.setText(key);
                                        lay.addView(view);
                                        toend();
                                        // The box is cleared only after a code 0 reply, so a
                                        // failed send keeps the typed text.
                                        editText.setText("");
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }


            }
        });
    }

    /**
     * 用于隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {

        // Does nothing when no view has focus, since the window token comes from the focused view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


   /**
    * Created with the activity, so it runs the polling and scroll posts on the main thread; it is
    * also handed to NetControl.SendMessage with each request.
    */
   private final Handler handler = new Handler();

    /**
     * Polls for new shop replies once per second for as long as isruning stays true. Each tick
     * sends readUserNew with FANGXIANG 1 and then posts the next tick straight away, without
     * waiting for the reply.
     */
    private void reciveNew(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After onDestroy the tick returns without rescheduling, which ends the loop.
                if(!isruning)
                    return;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("method", "readUserNew");
                    obj.put("SHOPID", shopPid);
                    obj.put("USERID", AppUtil.user.getPhone());
                    obj.put("FANGXIANG",1);
                    NetControl.SendMessage(obj, handler, new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // Every row in this reply is drawn on the shop's side with the logo;
                            // LeiXing w is text, anything else is an image.
                            if (code == 0) {
                                try {
                                    JSONArray array = new JSONArray((String) obj);
                                    for(int i=0;i<array.length();i++){
                                        JSONObject datasObject = array.getJSONObject(i);
                                        String data = datasObject.getString("Data");
                                        String date ;
                                        // The '=' between date and time is swapped for a space so
                                        // the string fits the formatter pattern.
                                        date = datasObject.getString("CurDate").replace("="," ");
                                        if(datasObject.getString("LeiXing").equals("w")) {
                                            View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_answerview, null);
                                            TextView date_text = view.findViewById(R.id.answer_date);
                                            TextView data_text = view.findViewById(R.id.answer_data);
                                            // Same stamp rule as for sent messages: show the first
                                            // time, then only after a gap over 3,000,000 ms, and
                                            // always move date forward.
                                            if(KeFuwendaActivity.this.date==null) {
                                                KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                                date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                            }else{
                                                Date d = simpleDateFormat.parse(date);
                                                long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                                if(time>50*60*1000){
                                                    date_text.setText(simpleDateFormat.format(d));
                                                }else{
                                                    date_text.setVisibility(View.GONE);
                                                }
                                                KeFuwendaActivity.this.date=d;
                                            }
                                            // Shop text is shown after bianmaZhuanhuan with false,
                                            // without the '|' and '囧&' swaps applied to the user's
                                            // own history.
                                            data_text.setText(StringUtil.bianmaZhuanhuan(data,false));
                                            ImageView logoView = view.findViewById(R.id.answerlogo);
                                            if(KeFuwendaActivity.this.logo!=null)
                                                logoView.setImageBitmap(KeFuwendaActivity.this.logo);
                                            KeFuwendaActivity.this.lay.addView(view);
                                            toend();
                                        }else{
                                            View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_tupian_answer,null);
                                            TextView date_text = view.findViewById(R.id.answer_date);
                                            ImageView data_image = view.findViewById(R.id.answer_tuopian);
                                            if(KeFuwendaActivity.this.date==null) {
                                                KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                                date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                            }else{
                                                Date d = simpleDateFormat.parse(date);
                                                long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                                if(time>50*60*1000){
                                                    date_text.setText(simpleDateFormat.format(d));
                                                }else{
                                                    date_text.setVisibility(View.GONE);
                                                }
                                                KeFuwendaActivity.this.date=d;
                                            }
                                            // Images go through bianmaZhuanhuan with true and then
                                            // getBitmapForString; a tap opens Tupian_Activity with
                                            // the same converted string as data.
                                            data_image.setImageBitmap(AppUtil.getBitmapForString(StringUtil.bianmaZhuanhuan(data,true)));
                                            data_image.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(KeFuwendaActivity.this, Tupian_Activity.class);
                                                    intent.putExtra("data", StringUtil.bianmaZhuanhuan(data,true));
                                                    startActivity(intent);
                                                }
                                            });
                                            ImageView logoView = view.findViewById(R.id.answerlogo);
                                            if(logo!=null)
                                                logoView.setImageBitmap(logo);
                                            lay.addView(view);
                                            toend();
                                        }
                                    }

                                } catch (JSONException | ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                } catch (Exception e) {

                }


                // Re-posting instead of looping keeps the main thread free between ticks; each run
                // schedules exactly one further run.
                reciveNew();
            }
        },1000);
    }

    /**
     * Scrolls to the bottom one second later, giving layout time to count newly added rows in
     * lay's height; ScrollView clamps the offset to the content.
     */
    private void toend(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,lay.getHeight());
            }
        },1000);
    }


    /**
     * Loads the whole stored conversation once with readUserHistory and draws each row by two
     * fields. Fangxiang 0 is the user's side, using the tell layouts, and any other value is the
     * shop's side with the logo; LeiXing w is text, anything else is an image.
     */
    private void initZuiJin() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("method", "readUserHistory");
            obj.put("SHOPID", shopPid);
            obj.put("USERID", AppUtil.user.getPhone());
            NetControl.SendMessage(obj, handler, new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        // Skips drawing when the reply arrives after onDestroy.
                        if(!isruning)
                            return;
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            for(int i=0;i<array.length();i++){
                                JSONObject datasObject = array.getJSONObject(i);
                                String fangxiang = datasObject.getString("Fangxiang");
                                String data = datasObject.getString("Data");
                                String date ;
                                date = datasObject.getString("CurDate").replace("="," ");
                                if(datasObject.getString("LeiXing").equals("w")){
                                    if(fangxiang.equals("0")){
                                        View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_tellview, null);
                                        TextView date_text = view.findViewById(R.id.tell_date);
                                        TextView data_text = view.findViewById(R.id.tell_data);
                                        if(KeFuwendaActivity.this.date==null) {
                                            KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                            date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                        }else{
                                            Date d = simpleDateFormat.parse(date);
                                            long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                            if(time>50*60*1000){
                                                date_text.setText(simpleDateFormat.format(d));
                                            }else{
                                                date_text.setVisibility(View.GONE);
                                            }
                                            KeFuwendaActivity.this.date=d;
                                        }
                                        // Only the user's own text is decoded back: '|' becomes a
                                        // space and '囧&' a newline, reversing the encoding done in
                                        // initFaSong.
                                        data_text.setText(StringUtil.bianmaZhuanhuan(data,false).replace("|"," ").replace("囧&","\n"));
                                        lay.addView(view);
                                    }else{
                                        View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_answerview, null);
                                        TextView date_text = view.findViewById(R.id.answer_date);
                                        TextView data_text = view.findViewById(R.id.answer_data);
                                        if(KeFuwendaActivity.this.date==null) {
                                            KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                            date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                        }else{
                                            Date d = simpleDateFormat.parse(date);
                                            long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                            if(time>50*60*1000){
                                                date_text.setText(simpleDateFormat.format(d));
                                            }else{
                                                date_text.setVisibility(View.GONE);
                                            }
                                            KeFuwendaActivity.this.date=d;
                                        }
                                        data_text.setText(StringUtil.bianmaZhuanhuan(data,false));
                                        ImageView logoView = view.findViewById(R.id.answerlogo);
                                        if(KeFuwendaActivity.this.logo!=null)
                                            logoView.setImageBitmap(KeFuwendaActivity.this.logo);
                                        KeFuwendaActivity.this.lay.addView(view);
                                    }
                                }else {
                                    if(fangxiang.equals("0")){
                                        // User-sent images get neither a tap listener nor the
                                        // logo; only shop-side images open Tupian_Activity.
                                        View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_tupian_tell,null);
                                        TextView date_text = view.findViewById(R.id.tell_date);
                                        ImageView data_image = view.findViewById(R.id.tupian_tell_data);
                                        if(KeFuwendaActivity.this.date==null) {
                                            KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                            date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                        }else{
                                            Date d = simpleDateFormat.parse(date);
                                            long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                            if(time>50*60*1000){
                                                date_text.setText(simpleDateFormat.format(d));
                                            }else{
                                                date_text.setVisibility(View.GONE);
                                            }
                                            KeFuwendaActivity.this.date=d;
                                        }
                                        data_image.setImageBitmap(AppUtil.getBitmapForString(StringUtil.bianmaZhuanhuan(data,true)));
                                        lay.addView(view);
                                    }else{
                                        View view = LayoutInflater.from(KeFuwendaActivity.this).inflate(R.layout.layout_tupian_answer,null);
                                        TextView date_text = view.findViewById(R.id.answer_date);
                                        ImageView data_image = view.findViewById(R.id.answer_tuopian);
                                        if(KeFuwendaActivity.this.date==null) {
                                            KeFuwendaActivity.this.date =simpleDateFormat.parse(date);
                                            date_text.setText(simpleDateFormat.format(KeFuwendaActivity.this.date));
                                        }else{
                                            Date d = simpleDateFormat.parse(date);
                                            long time = d.getTime()- KeFuwendaActivity.this.date.getTime();
                                            if(time>50*60*1000){
                                                date_text.setText(simpleDateFormat.format(d));
                                            }else{
                                                date_text.setVisibility(View.GONE);
                                            }
                                            KeFuwendaActivity.this.date=d;
                                        }
                                        data_image.setImageBitmap(AppUtil.getBitmapForString(StringUtil.bianmaZhuanhuan(data,true)));
                                        data_image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(KeFuwendaActivity.this,Tupian_Activity.class);
                                                intent.putExtra("data",StringUtil.bianmaZhuanhuan(data,true));
                                                startActivity(intent);
                                            }
                                        });
                                        ImageView logoView = view.findViewById(R.id.answerlogo);
                                        if(KeFuwendaActivity.this.logo!=null)
                                            logoView.setImageBitmap(KeFuwendaActivity.this.logo);
                                        KeFuwendaActivity.this.lay.addView(view);
                                    }
                                }

                            }
                            // One scroll after all rows are added; it is skipped if a row fails to
                            // parse.
                            toend();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Only flips the flag: the tick already posted still runs once and stops there, and a
        // pending toend post still fires.
        super.onDestroy();
        isruning = false;
    }
}
