/*
 * Runs a chat between the current user and the contact whose ID and title come from the Intent.
 * onCreate wires the send button, loads recent history for a time window ending now, then starts
 * recive, which asks for the contact's new messages every second. Every message, whether sent,
 * loaded or received, goes through the same rule: the shared field date holds the time of the last
 * message added, and a bubble shows its own time only when it comes more than 3,000,000 ms (50
 * minutes) after that one. isruning ends the polling chain once the screen is destroyed.
 */
package com.talrelin.youtiapp.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//链天界面
public class LiantianActivity extends AppCompatActivity {
    private EditText editText;
    /**
     * simpleDateFormat gives the dash form used for display and for the history bounds;
     * simpleDateFormat1 parses the server's CURDATE, which uses slashes once '=' is turned back
     * into a space.
     */
    private SimpleDateFormat simpleDateFormat,simpleDateFormat1;
    /**
     * Time of the last message added to the screen; it is null until the first one, so the first
     * bubble always shows its time.
     */
    private Date date=null;
    /**
     * Checked after each poll in recive to decide whether to schedule the next one; onDestroy sets
     * it to false.
     */
    private Boolean isruning=true;
    private Handler handler=new Handler();
    private LinearLayout lay;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liantian);
        AppUtil.setViewStyle(this,true);
        editText=findViewById(R.id.saydata);
        scrollView=findViewById(R.id.liaotian_scrto);
        lay=findViewById(R.id.liaotian_data);
        simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        findViewById(R.id.liaotian_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title=findViewById(R.id.liaotian_title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.sayto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is removed, and empty input sends nothing.
                String data=editText.getText().toString().trim();
                if(!data.equals(""))
                {
                    try {
                        JSONObject object=new JSONObject();
                        object.put("method","say");
                        object.put("SAYID",AppUtil.user.getPhone());
                        // For a sent message this user is SAYID and the contact is LISTENID; the
                        // history request below uses the reverse roles.
                        object.put("LISTENID",getIntent().getStringExtra("ID"));
                        // A '|' is appended to the text sent, while the bubble shows the text
                        // without it.
                        object.put("DATA",data+"|");
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if(code==0)
                                {
                                    // The input is cleared and the bubble added only after a code
                                    // 0 reply, and the bubble's time comes from the device clock,
                                    // not from the server.
                                    editText.setText("");
                                    View view=LayoutInflater.from(LiantianActivity.this).inflate(R.layout.layout_tellview,null);
                                    TextView dateview=view.findViewById(R.id.tell_date);
                                    TextView neirong=view.findViewById(R.id.tell_data);
                                    if(date==null)
                                    {
                                        date=new Date();
                                        dateview.setText(simpleDateFormat.format(date));
                                    }else
                                    {
                                        Date msgDate=new Date();
                                        // Gaps are in milliseconds: a message 49 minutes after the
                                        // last one gives 2,940,000, which is not above 3,000,000,
                                        // so its time is hidden; after 51 minutes, 3,060,000 shows
                                        // it.
                                        if(msgDate.getTime()-date.getTime()>3000000L)
                                        {
                                            dateview.setText(simpleDateFormat.format(msgDate));
                                        }else
                                        {
                                            dateview.setVisibility(View.GONE);
                                        }
                                        // The last time moves forward even when this bubble's time
                                        // is hidden, so the gap is measured from the previous
                                        // message, not from the last time shown; messages 30
                                        // minutes apart never show a time after the first.
                                        date=msgDate;
                                    }
                                    neirong.setText(data);
                                    lay.addView(view);
                                    // Posting defers the scroll until the new bubble has been laid
                                    // out, so getTop returns its real position instead of 0.
                                    scrollView.post(() -> scrollView.scrollTo(0,view.getTop()));//布局后滚动到底部
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Loads history in which the contact is SAYID and this user is LISTENID, over a window
        // from begin to end with '=' in place of spaces.
        try {
            JSONObject object=new JSONObject();
            object.put("method","getHiSpeakData");
            object.put("SAYID",getIntent().getStringExtra("ID"));
            object.put("LISTENID",AppUtil.user.getPhone());
            Date bound=new Date();
            // end must be formatted before the shared Date is moved back, because the next line
            // changes that same object to get begin.
            object.put("end", simpleDateFormat.format(bound).replace(" ","="));
            // begin is end minus a fixed 300,392,448 ms.
            bound.setTime(bound.getTime()-300392448L);
            object.put("begin", simpleDateFormat.format(bound).replace(" ","="));
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0)
                    {
                        try {
                            JSONArray jsonArray=new JSONArray((String)obj);
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject message=jsonArray.getJSONObject(i);
                                String SAYID,DATA,date;
                                SAYID=message.getString("SAYID");
                                DATA=message.getString("DATA");
                                date=message.getString("CURDATE").replace("="," ");
                                // Messages whose sender is this user use the outgoing bubble
                                // layout; all others use the reply layout with a sender avatar.
                                if(SAYID.equals(AppUtil.user.getPhone()))
                                {
                                    View view=LayoutInflater.from(LiantianActivity.this).inflate(R.layout.layout_tellview,null);
                                    TextView dateview=view.findViewById(R.id.tell_date);
                                    TextView neirong=view.findViewById(R.id.tell_data);
                                    //判断时间，大于50分钟显示时间
                                    if(LiantianActivity.this.date==null)
                                    {
                                        // A CURDATE that does not match the slash format throws
                                        // ParseException, which the catch below handles by
                                        // dropping the rest of the batch, along with messages
                                        // already added.
                                        LiantianActivity.this.date=simpleDateFormat1.parse(date);
                                        dateview.setText(simpleDateFormat.format(LiantianActivity.this.date));
                                    }else
                                    {
                                        Date msgDate=simpleDateFormat1.parse(date);
                                        if(msgDate.getTime()-LiantianActivity.this.date.getTime()>3000000L)
                                        {
                                            dateview.setText(simpleDateFormat.format(msgDate));
                                        }else
                                        {
                                            dateview.setVisibility(View.GONE);
                                        }
                                        LiantianActivity.this.date=msgDate;
                                    }
                                    // The text is passed through StringUtil.bianmaZhuanhuan with
                                    // false before display.
                                    neirong.setText(StringUtil.bianmaZhuanhuan(DATA,false));
                                    lay.addView(view);
                                    scrollView.post(() -> scrollView.scrollTo(0,view.getTop()));//布局后滚动到底部
                                }else
                                {
                                    //是别的人发送的信息
                                    View view=LayoutInflater.from(LiantianActivity.this).inflate(R.layout.layout_answerview,null);
                                    TextView dateview=view.findViewById(R.id.answer_date);
                                    TextView neirong=view.findViewById(R.id.answer_data);
                                    //判断时间，大于50分钟显示时间
                                    if(LiantianActivity.this.date==null)
                                    {
                                        LiantianActivity.this.date=simpleDateFormat1.parse(date);
                                        dateview.setText(simpleDateFormat.format(LiantianActivity.this.date));
                                    }else
                                    {
                                        Date msgDate=simpleDateFormat1.parse(date);
                                        if(msgDate.getTime()-LiantianActivity.this.date.getTime()>3000000L)
                                        {
                                            dateview.setText(simpleDateFormat.format(msgDate));
                                        }else
                                        {
                                            dateview.setVisibility(View.GONE);
                                        }
                                        LiantianActivity.this.date=msgDate;
                                    }
                                    neirong.setText(StringUtil.bianmaZhuanhuan(DATA,false));
                                    ImageView img=view.findViewById(R.id.answerlogo);
                                    // The avatar is fetched once per message and fills the image
                                    // when the reply arrives, which may be after the bubble is
                                    // already on screen.
                                    User.getCurentLogo(SAYID, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            if(code==0)
                                            {
                                               // A null or empty reply leaves the layout's default
                                               // avatar.
                                               if(obj!=null&&!obj.equals(""))
                                               {
                                                   // The avatar arrives as a Base64 string, decoded
                                                   // with java.util.Base64, which Android provides only
                                                   // from API level 26.
                                                   byte[] bytes= Base64.getDecoder().decode((String)obj);
                                                   Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0, bytes.length);
                                                   img.setImageBitmap(ImageTools.getRoundImage(bitmap));
                                               }
                                            }
                                        }
                                    });
                                    // Bubbles are appended in the array's order, so the server
                                    // order decides the on-screen order and the gap checks above.
                                    lay.addView(view);
                                    scrollView.post(() -> scrollView.scrollTo(0,view.getTop()));//布局后滚动到底部
                                }
                            }
                         } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recive();
    }
    /**
     * Polls every 1,000 ms for the contact's new messages and appends each as a reply bubble. The
     * next poll is scheduled right after the request is sent, not when the reply arrives.
     * onDestroy does not remove the pending post, so the run already queued still sends its
     * request and then stops the chain, because isruning is false.
     */
    private void recive()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求服务器数据
                try {
                    JSONObject object=new JSONObject();
                    object.put("method","getListenNewData");
                    object.put("LISTENID",AppUtil.user.getPhone());
                    object.put("SAYID",getIntent().getStringExtra("ID"));
                    // Unlike the other requests here, this one passes the shared handler.
                    NetControl.SendMessage(object, handler, new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0)
                            {
                                try {
                                    JSONArray jsonArray=new JSONArray((String)obj);
                                    for (int i=0;i<jsonArray.length();i++)
                                    {
                                        JSONObject message=jsonArray.getJSONObject(i);
                                        String SAYID,DATA,date;
                                        SAYID=message.getString("SAYID");
                                        DATA=message.getString("DATA");
                                        date=message.getString("CURDATE").replace("="," ");
                                        //是别的人发送的信息
                                        View view=LayoutInflater.from(LiantianActivity.this).inflate(R.layout.layout_answerview,null);
                                        TextView dateview=view.findViewById(R.id.answer_date);
                                        TextView neirong=view.findViewById(R.id.answer_data);
                                        //判断时间，大于50分钟显示时间
                                        if(LiantianActivity.this.date==null)
                                        {
                                            // New messages use the same shared last time as
                                            // history and sent messages, so a reply within 50
                                            // minutes of the last history entry hides its time.
                                            LiantianActivity.this.date=simpleDateFormat1.parse(date);
                                            dateview.setText(simpleDateFormat.format(LiantianActivity.this.date));
                                        }else
                                        {
                                            Date msgDate=simpleDateFormat1.parse(date);
                                            if(msgDate.getTime()-LiantianActivity.this.date.getTime()>3000000L)
                                            {
                                                dateview.setText(simpleDateFormat.format(msgDate));
                                            }else
                                            {
                                                dateview.setVisibility(View.GONE);
                                            }
                                            LiantianActivity.this.date=msgDate;
                                        }
                                        neirong.setText(StringUtil.bianmaZhuanhuan(DATA,false));
                                        ImageView img=view.findViewById(R.id.answerlogo);
                                        // Each polled message fetches the sender's avatar again,
                                        // even when the sender is always the same contact.
                                        User.getCurentLogo(SAYID, new Handler(), new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                if(code==0)
                                                {
                                                    if(obj!=null&&!obj.equals(""))
                                                    {
                                                        byte[] bytes= Base64.getDecoder().decode((String)obj);
                                                        Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0, bytes.length);
                                                        img.setImageBitmap(ImageTools.getRoundImage(bitmap));
                                                    }
                                                }
                                            }
                                        });
                                        lay.addView(view);
                                        scrollView.post(() -> scrollView.scrollTo(0,view.getTop()));//布局后滚动到底部
                                    }
                                } catch (JSONException | ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads the flag after the request has been sent, so each tick sends one request
                // before the chain can stop.
                if(isruning)
                {
                    recive();
                }
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only stops future rescheduling; requests already sent may still reply after this.
        isruning=false;
    }
}
