/*
 * Lists the shops the current user has chats with and keeps each row's latest message up to date.
 * onCreate asks the server once for the user's shop IDs, and resetList repeats that request every
 * 10 seconds. addKefu handles each ID: getView looks for a row tagged with that ID, AddView builds
 * and inserts a new row when none exists, and an existing row is refreshed with the newest message
 * after the date it shows. Dates travel with '=' in place of spaces and are shown with spaces
 * again. All polling and the per-shop replies run through the shared handler, which onDestroy
 * clears.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//好友列表
public class KefuListActivity extends AppCompatActivity {
    /**
     * Shared by the 10-second poll in resetList and by the per-shop requests in addKefu and
     * AddView, which pass it to NetControl.SendMessage; onDestroy removes everything still queued
     * on it.
     */
    private Handler handler=new Handler();
    private ScrollView scrollView;
    private LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefulist);
        AppUtil.setViewStyle(this,true);
        scrollView=findViewById(R.id.kefulist_scroo);
        layout=findViewById(R.id.kefulist_data);
        findViewById(R.id.kefulist_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load sends the same getShopListByUserID request that resetList repeats, so
        // rows appear at once instead of after the first 10-second delay.
        try {
            JSONObject object=new JSONObject();
            object.put("method","getShopListByUserID");
            object.put("USERID",AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0)
                    {
                        try {
                            // The reply is a JSON array of shop ID strings; a parse error stops
                            // the loop, so the IDs after the bad entry wait for the next poll.
                            JSONArray jsonArray=new JSONArray((String) obj);
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                String shopId=jsonArray.getString(i);
                                // Each ID is handled on its own, so every poll sends one request
                                // per shop, whether the row is new or already shown.
                                addKefu(shopId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the polling chain, whose first run is 10 seconds after this call.
        resetList();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's 10-second poll reschedules itself; it ends with the screen.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Posts one delayed run on the shared handler. That run sends the shop-list request and calls
     * resetList again, so the list refreshes every 10,000 ms until the handler is cleared.
     */
    private void resetList()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object=new JSONObject();
                    object.put("method","getShopListByUserID");
                    object.put("USERID",AppUtil.user.getPhone());
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0)
                            {
                                try {
                                    JSONArray jsonArray=new JSONArray((String) obj);
                                    for (int i=0;i<jsonArray.length();i++)
                                    {
                                        String shopId=jsonArray.getString(i);
                                         addKefu(shopId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rescheduling happens whether or not the request succeeded, and right after
                // sending it, without waiting for the reply.
                resetList();
            }
        },10000);
    }
    /**
     * Chooses between two paths. With no row for the ID, it asks for the shop's logo and name and
     * lets AddView build the row. With a row already present, it asks for messages newer than the
     * date shown in that row and updates its date and text in place. Any exception is swallowed,
     * so a failed shop is simply tried again on the next poll.
     */
    private void addKefu(String shopId)
    {
        View view=getView(shopId);
        try {
            if(view==null)
            {
                JSONObject object=new JSONObject();
                object.put("method","getShoplogoByShopID");
                object.put("SHOPID",shopId);
                // The reply must be a JSON object that AddView can read; a parse failure drops it
                // without building a row.
                NetControl.SendMessage(object, handler, new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if(code==0)
                        {
                            try {
                                JSONObject object=new JSONObject((String) obj);
                                AddView(object);
                            }catch (Exception e)
                            {

                            }
                        }
                    }
                });
            }else
            {
                TextView riqi=view.findViewById(R.id.friend2_date);
                TextView neirong=view.findViewById(R.id.neardata);
                JSONObject object=new JSONObject();
                object.put("method","getUserDataByShopID");
                object.put("SHOPID",shopId);
                object.put("USERID",AppUtil.user.getPhone());
                object.put("FANGXIANG",1);
                // The row's displayed date is sent back as the lower bound, with each space turned
                // into '=' to match the wire format; a row whose date text "A B" is shown sends
                // "A=B".
                object.put("lastdate",riqi.getText().toString().trim().replace(" ","="));
                object.put("FLAG",false);
                NetControl.SendMessage(object, handler, new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if(code==0)
                        {
                            try {
                                JSONObject object=new JSONObject((String) obj);
                                // CurDate comes back in the wire format, so '=' is turned back
                                // into a space before display, the reverse of the step that built
                                // lastdate.
                                riqi.setText(object.getString("CurDate").replace("="," "));
                                // Only type "w" carries text that can be shown; any other type is
                                // shown as a fixed image placeholder.
                                if(object.getString("LeiXing").equals("w"))
                                {
                                    neirong.setText(StringUtil.bianmaZhuanhuan(object.getString("Data"),true));
                                }else
                                {
                                    neirong.setText("[图片信息]");
                                }
                            }catch (Exception e)
                            {

                            }
                        }
                    }
                });
            }
         }catch (Exception e)
        {
         }
    }
    /**
     * Builds one row from the shop object. The keys ShopID, ShopName and logo must all be present,
     * or getString throws and no row is added. The row loads its first message, opens the chat
     * screen when tapped, and is tagged with the shop ID so that later polls update it instead of
     * adding a second row.
     */
    private void AddView(JSONObject object)
    {
        try {
            String ShopID=object.getString("ShopID");
            String ShopName=object.getString("ShopName");
            String logoStr=object.getString("logo");
            View addview=LayoutInflater.from(this).inflate(R.layout.layout_friend2,null);
            ImageView headlogo=addview.findViewById(R.id.friend2_headlogo);
            if(logoStr!=null&&!logoStr.equals(""))
            {
                // The logo string is turned into a bitmap by AppUtil and rounded; an empty string
                // leaves the layout's default image.
                headlogo.setImageBitmap(ImageTools.getRoundImage(AppUtil.getBitmapForString(logoStr)));
            }
            TextView name=addview.findViewById(R.id.friend2_name);
            name.setText(ShopName);
            TextView riqi=addview.findViewById(R.id.friend2_date);
            TextView neirong=addview.findViewById(R.id.neardata);
            JSONObject getdata=new JSONObject();
            getdata.put("method","getUserDataByShopID");
            getdata.put("SHOPID",ShopID);
            getdata.put("USERID",AppUtil.user.getPhone());
            getdata.put("FANGXIANG",1);
            // An empty lastdate marks the first fetch for a new row, unlike the refresh in
            // addKefu, which sends the date the row already shows.
            getdata.put("lastdate","");
            getdata.put("FLAG",false);
            NetControl.SendMessage(getdata, handler, new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0)
                    {
                        try {
                            JSONObject object=new JSONObject((String) obj);
                            riqi.setText(object.getString("CurDate").replace("="," "));
                            if(object.getString("LeiXing").equals("w"))
                            {
                                neirong.setText(StringUtil.bianmaZhuanhuan(object.getString("Data"),true));
                            }else
                            {
                                neirong.setText("[图片信息]");
                            }
                        }catch (Exception e)
                        {
                        }
                    }else
                    {
                        // A non-zero code leaves the date and text empty until a later poll
                        // refreshes the row.
                        System.out.println("getUserDataByShopID::"+obj);
                    }
                }
            });
            // The tapped row passes the shop ID, name and raw logo string to KeFuwendaActivity,
            // with sel set to false.
            addview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(KefuListActivity.this, KeFuwendaActivity.class);
                    intent.putExtra("ShopPID",ShopID);
                    intent.putExtra("ShopName",ShopName);
                    intent.putExtra("logo",logoStr);
                    intent.putExtra("sel",false);
                    startActivity(intent);
                }
            });
            // getView finds rows only by this tag, so every row must carry its shop ID for polls
            // to refresh it.
            addview.setTag(ShopID);
            // Index 0 puts each newly found shop at the top, so the most recently added row is
            // shown first.
            layout.addView(addview,0);
        }catch (Exception e)
        {

        }
    }
    /**
     * Scans the rows in order and returns the first whose tag equals the ID, or null when none
     * matches or the layout is empty; matching compares the tag with equals.
     */
    private View getView(String shopId)
    {
        int childCount=layout.getChildCount();
        if(childCount<=0)
        {return null;}
        for (int i=0;i<childCount;i++)
        {
            View view=layout.getChildAt(i);
            if(view.getTag().equals(shopId))
            {
                return view;
            }
        }
        return null;
    }
}
