/*
 * Lists the posts of type anzhuang in two stages. getTieZiList returns an array of post IDs, then
 * one getTieZiByID request per ID returns that post's details. Because those replies can arrive in
 * any order, one placeholder row per ID is inflated first, and each reply fills the row at its own
 * index, which keeps server order. Each filled row wires a follow button (guanZhu), a like button
 * (dianZan), a profile tap to UserActivity and a row tap to TieBaActivity. Returning from any
 * activity started here reloads the whole list.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnzhuangActivity extends AppCompatActivity {
    /**
     * Holds one pre-inflated layout_tiezi row per post ID, in list order. createView finds its row
     * by index.
     */
    LinearLayout dataGroup;
    /**
     * Cleared in onDestroy so the ID loop in init stops sending detail requests. Replies to
     * requests already sent still reach createView.
     */
    private boolean flag=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anzhuang);
        AppUtil.setViewStyle(this, true);
        // setclick also assigns dataGroup and runs the first init, so the list starts loading from
        // here.
        setclick();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag=false;
    }

    private void setclick()
    {
        findViewById(R.id.anzhuang_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must be assigned before init runs, since init clears and fills this container.
        dataGroup = findViewById(R.id.anzhuang_viewdata);
        init();
        findViewById(R.id.anzhuang_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AnzhuangActivity.this,GuangChangfabuActivity.class);
                intent.putExtra("type","anzhuang");
                // The request code is not checked; onActivityResult reloads for every result.
                startActivityForResult(intent,100);
            }
        });
    }
    private void init()
    {
        // Clearing first keeps a reload from stacking new placeholders under old rows, which would
        // break the index-based filling.
        dataGroup.removeAllViews();
        try {
            JSONObject jo=new JSONObject();
            jo.put("TYPE","anzhuang");
            jo.put("method","getTieZiList");
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0)
                    {
                        try {
                            JSONArray array=new JSONArray((String) obj);
                            // Placeholders are created before any detail request goes out, so each
                            // reply can look up its row by index. For example, with 3 IDs, rows 0
                            // to 2 exist, and the reply for the second ID fills row 1 even if it
                            // arrives first.
                            addviews(dataGroup,array.length());
                            for (int i=0;i<array.length();i++)
                            {
                                if(flag==false)
                                {
                                    break;
                                }
                                String ID=array.getString(i);
                                JSONObject j=new JSONObject();
                                j.put("ID",ID);
                                // USERID is sent only when someone is logged in. Anonymous viewers
                                // send the request without it.
                                if(AppUtil.user!=null)
                                {
                                    j.put("USERID",AppUtil.user.getPhone());
                                }
                                j.put("type","anzhuang");
                                j.put("flag",false);
                                j.put("method","getTieZiByID");
                                // An effectively final copy of i, needed because the anonymous
                                // callback captures it. It is the row index this reply fills.
                                int cnum=i;
                                NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if(code==0)
                                        {
                                            try {
                                                JSONObject o=new JSONObject((String) obj);
                                                createView(o,ID,dataGroup,cnum);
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
                    else {
                        // On any non-zero code, obj is shown directly as the toast text.
                        Toast.makeText(AnzhuangActivity.this,(String) obj,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Inflates length blank post rows in order. Their fields and listeners are set later by
     * createView.
     */
    private void addviews(LinearLayout dataGroup,int length)
    {
        for (int i=0;i<length;i++)
        {
            dataGroup.addView(View.inflate(this,R.layout.layout_tiezi,null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including when the user backs out of
        // GuangChangfabuActivity without posting.
        init();
    }

    /**
     * Fills the placeholder row at index cnum instead of creating a view, and returns that same
     * row.
     */
    private View createView(JSONObject jo,String ID,LinearLayout group,int cnum) {
        View childAt = group.getChildAt(cnum);
        ImageView headlogo=childAt.findViewById(R.id.headlogod);
        TextView lijiguanzhu=childAt.findViewById(R.id.lijiguanzhu);
        try {
            // For someone else's post, the follow label is shown and the avatar opens that
            // poster's UserActivity. For the user's own post the label is hidden. If AppUtil.user
            // is null, getPhone throws into the empty catch, so the label keeps its layout default
            // and the avatar gets no click handler.
            if(!jo.getString("Manageid").equals(AppUtil.user.getPhone()))
            {
                lijiguanzhu.setVisibility(View.VISIBLE);
                headlogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent=new Intent(AnzhuangActivity.this,UserActivity.class);
                            intent.putExtra("ID",jo.getString("Manageid"));
                            intent.putExtra("NAME",jo.getString("Managename"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }
            else {
                lijiguanzhu.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){

        }

        TextView name=childAt.findViewById(R.id.managename);
        TextView title=childAt.findViewById(R.id.tiezi_title);
        TextView data=childAt.findViewById(R.id.tiezi_data);
        ImageView dian=childAt.findViewById(R.id.tiedi_but);
        TextView zanNum=childAt.findViewById(R.id.tiedi_zannum);
        TextView pingNum=childAt.findViewById(R.id.tiedi_pingnum);
        LinearLayout pic=childAt.findViewById(R.id.tiezi_tuji);
        // Login is checked here at tap time rather than when the row is built, because the
        // listener is attached whether or not anyone is logged in.
        lijiguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.user==null)
                {
                    Toast.makeText(AnzhuangActivity.this,"请先登录！",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String userid=jo.getString("Manageid");
                    // Following yourself is refused without a message.
                    if(userid.equals(AppUtil.user.getPhone()))
                    {
                        return;
                    }
                    JSONObject o=new JSONObject();
                    o.put("method","guanZhu");
                    o.put("MYID",AppUtil.user.getPhone());
                    o.put("USERID",userid);
                    o.put("flag",true);
                    NetControl.SendMessage(o, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // Only code 0 shows the confirmation. Other codes are ignored, and the
                            // label text is not changed either way.
                            if(code==0)
                            {
                                Toast.makeText(AnzhuangActivity.this,"已关注！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            String logo = jo.getString("Managelogo");
            if(logo!=null&&!logo.equals(""))
            {
                try{
                    // CR and LF pairs are removed first because the basic java.util.Base64 decoder
                    // rejects characters outside its alphabet. Any decode failure here only skips
                    // the avatar.
                    byte[] decode = Base64.getDecoder().decode(logo.replace("\r\n",""));
                    // The bitmap is rounded by ImageTools, then circle-cropped by Glide into the
                    // avatar.
                    Glide.with(getApplicationContext()).asBitmap().load(ImageTools.getRoundImage(BitmapFactory.decodeByteArray(decode, 0, decode.length))).apply(RequestOptions.circleCropTransform()).into(headlogo);
                }catch (Exception e){
                    System.out.println(e.getMessage());
                }
            }
            name.setText(jo.getString("Managename"));
            title.setText(jo.getString("title"));
            data.setText(jo.getString("data"));
            // pic is a JSON array stored as a string, and each element is a base64 image. Each
            // image gets its own layout_tietu view with the close icon hidden, so the gallery is
            // display-only.
            JSONArray picarray=new JSONArray(jo.getString("pic"));
            if(picarray.length()>0)
            {
                for (int i=0;i<picarray.length();i++)
                {
                    View viewpic = View.inflate(this, R.layout.layout_tietu, null);
                    ImageView imgview = viewpic.findViewById(R.id.imgclose);
                    imgview.setVisibility(View.GONE);
                    ImageView imgdata = viewpic.findViewById(R.id.imgdata);
                    byte[] decode = Base64.getDecoder().decode(picarray.getString(i));
                    Glide.with(getApplicationContext()).asBitmap().load(BitmapFactory.decodeByteArray(decode, 0, decode.length)).into(imgdata);
                    pic.addView(viewpic);
                }
            }
            pingNum.setText(jo.getString("pingruns"));
            // zan is a nested object. A zan string equal to "true" selects the filled like icon,
            // and zanNum gives the count text.
            JSONObject zan = jo.getJSONObject("zan");
            if(zan.getString("zan").equals("true"))
            {
                dian.setImageDrawable(getDrawable(R.drawable.tiedic_3));
            }
            else {
                dian.setImageDrawable(getDrawable(R.drawable.tiedi_3));
            }
            zanNum.setText(zan.getString("zanNum"));
        }catch (Exception e){

        }
        // Attached outside the try above, so the like button works even if filling the row failed
        // partway.
        dian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the like request is never built.
                if(AppUtil.user==null)
                {
                    Toast.makeText(AnzhuangActivity.this,"请立即登录，再点赞！",Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject j=new JSONObject();
                try {
                    j.put("method","dianZan");
                    j.put("TIEZIID",ID);
                    j.put("USERID",AppUtil.user.getPhone());
                    j.put("type","anzhuang");
                    NetControl.SendMessage(j, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // Code 0 shows the filled icon and adds one to the count. Any other
                            // code shows the empty icon and subtracts one. The count is adjusted
                            // on screen only, without reloading the post.
                            if(code==0)
                            {
                                dian.setImageDrawable(getDrawable(R.drawable.tiedic_3));
                                znum(zanNum,true);
                            }
                            else {
                                dian.setImageDrawable(getDrawable(R.drawable.tiedi_3));
                                znum(zanNum,false);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping anywhere else on the row opens TieBaActivity with this post's ID and the
        // anzhuang type.
        childAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AnzhuangActivity.this,TieBaActivity.class);
                intent.putExtra("ID",ID);
                intent.putExtra("type","anzhuang");
                startActivity(intent);
            }
        });
        return childAt;
    }

    /**
     * Adjusts the displayed count by one, starting from its current text. Blank text counts as 0,
     * so "12" with true becomes "13", and blank with false becomes "-1". Non-numeric text makes
     * parseInt throw.
     */
    private void znum(TextView zanNum, boolean b) {
        String trim = zanNum.getText().toString().trim();
        int num=0;
        if(!trim.equals(""))
        {
            num=Integer.parseInt( trim);
        }
        if(b)
        {
            num++;
        }
        else {
            num--;
        }
        zanNum.setText(num+"");
    }

}
