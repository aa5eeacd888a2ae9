package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.talrelin.youtiapp.Core.PinYinUtil;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends AppCompatActivity {
    private TextView zuijin,tongxunlu;
    private View gang1,gang2;
    private CustomDialog customDialog;
    private LinearLayout tiyouData;
    private Boolean isZuiJin=false;
    private ScrollView scrollView;

    private TextView headerA,headerB,headerC,headerD,headerE,headerF,headerG,headerH,headerI,headerJ,headerK,headerL,headerM
            ,headerN,headerO,headerP,headerQ,headerR,headerS,headerT,headerU,headerV,headerW,headerX,headerY,headerZ;
    private LinearLayout sectionA,sectionB,sectionC,sectionD,sectionE,sectionF,sectionG,sectionH,sectionI,sectionJ,sectionK,
            sectionL,sectionM,sectionN,sectionO,sectionP,sectionQ,sectionR,sectionS,sectionT,sectionU,sectionV,sectionW,sectionX,
            sectionY,sectionZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriend);
        AppUtil.setViewStyle(this,true);
        findViewById(R.id.myfriend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zuijin=findViewById(R.id.myfriend_zuijin);
        tongxunlu=findViewById(R.id.myfriend_tongxunlu);
        gang1=findViewById(R.id.myfriend_gang1);
        gang2=findViewById(R.id.myfriend_gang2);
        tiyouData=findViewById(R.id.tiyou_data);
        findViewById(R.id.myfriend_liaotian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zuijin.setTextColor(Color.parseColor("#f00056"));
                gang1.setVisibility(View.VISIBLE);
                tongxunlu.setTextColor(Color.parseColor("#999999"));
                gang2.setVisibility(View.INVISIBLE);
                isZuiJin=false;
                initTongxunLu();
            }
        });
        findViewById(R.id.myfriend_mulu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zuijin.setTextColor(Color.parseColor("#999999"));
                gang1.setVisibility(View.INVISIBLE);
                tongxunlu.setTextColor(Color.parseColor("#f00056"));
                gang2.setVisibility(View.VISIBLE);
                isZuiJin=true;
                initZuiJin();
            }
        });
        initTongxunLu();
    }
    private LinearLayout lay=null;
    private void initZuiJin(){
        customDialog=new CustomDialog(MyFriendActivity.this);
        customDialog.setCancelable(false);
        customDialog.show();
        tiyouData.removeAllViews();
        LinearLayout view= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_nearliaotian,null);
        lay=view.findViewById(R.id.nearfrinds);
        tiyouData.addView(view);
        try {
            JSONObject object=new JSONObject();
            object.put("method","getNearFriends");
            object.put("ID", AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0){
                        try {
                            JSONArray jarr=new JSONArray((String)obj);
                            viewNear(jarr,lay);
                            customDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            customDialog.dismiss();
                        }
                    }else{
                        customDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){

        }
    }
    private void viewNear(JSONArray jarr,LinearLayout lay){
        for(int i=0;i<jarr.length();i++){
            try {
                JSONObject jo = jarr.getJSONObject(i);
                final String id = jo.getString("USERID");
                final String name = jo.getString("NAME");
                jo.getString("SEX");
                jo.getString("AGE");
                final View view = LayoutInflater.from(this).inflate(R.layout.layout_friend2, null);
                final ImageView logo = view.findViewById(R.id.friend2_headlogo);
                User.getCurentLogo(id, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            if (obj != null && !obj.equals("")) {
                                String phoneLogo = (String) obj;
                                byte[] decodedString = Base64.getDecoder().decode(phoneLogo);
                                Bitmap logoImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                logo.setImageBitmap(ImageTools.getRoundImage(logoImage));
                            }
                        }
                    }
                });
                final TextView friend_name = view.findViewById(R.id.friend2_name);
                friend_name.setText(name);
                final TextView riqi = view.findViewById(R.id.friend2_date);
                final TextView neirong = view.findViewById(R.id.neardata);

                JSONObject object = new JSONObject();
                object.put("method", "getLastNear");
                object.put("SAYID", id);
                object.put("LISTENID", AppUtil.user.getPhone());
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject((String) obj);
                                String shuju = jsonObject.getString("SHUJU");
                                shuju = new String(shuju.getBytes("GBK"), "UTF-8");
                                shuju = shuju.substring(0, shuju.length() - 1);
                                neirong.setText(shuju);
                                String rq = jsonObject.getString("RIQI");
                                rq = rq.replace("=", " ");
                                riqi.setText(rq);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFriendActivity.this, LiantianActivity.class);
                        intent.putExtra("ID", id);
                        intent.putExtra("title", name);
                        startActivityForResult(intent, 100);
                    }
                });
                view.setTag(id);
                lay.addView(view);
            }catch (Exception e){

            }
        }
        xinxiaoxi();
    }
    private void xinxiaoxi(){
        if(isZuiJin){//最近联系即新消息
            int count=lay.getChildCount();
            for(int i=0;i<count;i++){
                LinearLayout ll=(LinearLayout)lay.getChildAt(i);
                final TextView xiaoxi=ll.findViewById(R.id.friend2_xiaoxi);
                final String id=(String)ll.getTag();
                try {
                    JSONObject object=new JSONObject();
                    object.put("method","getALLListenNewcountByID");
                    object.put("SAYID",id);
                    object.put("LISTENID",AppUtil.user.getPhone());
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0){
                                String str=(String)obj;
                                if(Integer.parseInt(str)>0){
                                    xiaoxi.setText(str);
                                    xiaoxi.setVisibility(View.VISIBLE);
                                }else{
                                    xiaoxi.setVisibility(View.INVISIBLE);
                                }
                            }else{
                                xiaoxi.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }catch (Exception e){
                }
            }
        }
    }
    private void initTongxunLu(){
        customDialog=new CustomDialog(MyFriendActivity.this);
        customDialog.setCancelable(false);
        customDialog.show();
        tiyouData.removeAllViews();
        LinearLayout view= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_friend,null);
        LinearLayout lay=view.findViewById(R.id.tongxunlu_chongyong);
        view.removeView(lay);
        tiyouData.addView(lay);
        getView(lay);
        try {
            JSONObject object=new JSONObject();
            object.put("method", "getFriends");
            object.put("ID", AppUtil.user.getPhone());
            object.put("t","friend");
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(code==0){
                        try {
                            JSONArray jarr=new JSONArray((String)obj);
                            viewTiyou(jarr);
                            customDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            customDialog.dismiss();
                        }
                    }else{
                        customDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){

        }
    }
    private void viewTiyou(JSONArray jarr){
        for(int i=jarr.length()-1;i>=0;i--){
            try{
                JSONObject jo=jarr.getJSONObject(i);
                final String id=jo.getString("USERID");
                final String name=jo.getString("NAME");
                jo.getString("SEX");
                jo.getString("AGE");
                String py=PinYinUtil.getFirst(name);
                py=py.substring(0,1).toUpperCase();
                final View friend= LayoutInflater.from(this).inflate(R.layout.layout_friend0,null);
                final ImageView logo=friend.findViewById(R.id.friend_headlogo);
                User.getCurentLogo(id, new Handler(), new MyCallBack(){
                    @Override
                    public void run() {
                        super.run();
                        if(code==0) {
                            if (obj != null && !obj.equals("")) {
                                String phoneLogo = (String) obj;
                                byte[] decodedString = Base64.getDecoder().decode(phoneLogo);
                                Bitmap logoImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                logo.setImageBitmap(ImageTools.getRoundImage(logoImage));
                            }
                        }
                    }
                });
                final TextView friend_name=friend.findViewById(R.id.friend_name);
                friend_name.setText(name);
                TextView guanzhu=friend.findViewById(R.id.friend_no);
                guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject object=new JSONObject();
                        try {
                            object.put("method","guanZhu");
                            object.put("MYID", AppUtil.user.getPhone());
                            object.put("USERID",id);
                            object.put("flag",false);
                            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                @Override
                                public void run() {
                                    super.run();
                                    if(code==0&&friend.getParent()!=null){
                                        LinearLayout lay=(LinearLayout)friend.getParent();
                                        lay.removeView(friend);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyFriendActivity.this,LiantianActivity.class);
                        intent.putExtra("ID",id);
                        intent.putExtra("title",name);
                        startActivityForResult(intent,100);
                    }
                });
                switch (py){
                    case "A":
                        headerA.setVisibility(View.VISIBLE);
                        sectionA.addView(friend);
                        break;
                    case "B":
                        headerB.setVisibility(View.VISIBLE);
                        sectionB.addView(friend);
                        break;
                    case "C":
                        headerC.setVisibility(View.VISIBLE);
                        sectionC.addView(friend);
                        break;
                    case "D":
                        headerD.setVisibility(View.VISIBLE);
                        sectionD.addView(friend);
                        break;
                    case "E":
                        headerE.setVisibility(View.VISIBLE);
                        sectionE.addView(friend);
                        break;
                    case "F":
                        headerF.setVisibility(View.VISIBLE);
                        sectionF.addView(friend);
                        break;
                    case "G":
                        headerG.setVisibility(View.VISIBLE);
                        sectionG.addView(friend);
                        break;
                    case "H":
                        headerH.setVisibility(View.VISIBLE);
                        sectionH.addView(friend);
                        break;
                    case "I":
                        headerI.setVisibility(View.VISIBLE);
                        sectionI.addView(friend);
                        break;
                    case "J":
                        headerJ.setVisibility(View.VISIBLE);
                        sectionJ.addView(friend);
                        break;
                    case "K":
                        headerK.setVisibility(View.VISIBLE);
                        sectionK.addView(friend);
                        break;
                    case "L":
                        headerL.setVisibility(View.VISIBLE);
                        sectionL.addView(friend);
                        break;
                    case "M":
                        headerM.setVisibility(View.VISIBLE);
                        sectionM.addView(friend);
                        break;
                    case "N":
                        headerN.setVisibility(View.VISIBLE);
                        sectionN.addView(friend);
                        break;
                    case "O":
                        headerO.setVisibility(View.VISIBLE);
                        sectionO.addView(friend);
                        break;
                    case "P":
                        headerP.setVisibility(View.VISIBLE);
                        sectionP.addView(friend);
                        break;
                    case "Q":
                        headerQ.setVisibility(View.VISIBLE);
                        sectionQ.addView(friend);
                        break;
                    case "R":
                        headerR.setVisibility(View.VISIBLE);
                        sectionR.addView(friend);
                        break;
                    case "S":
                        headerS.setVisibility(View.VISIBLE);
                        sectionS.addView(friend);
                        break;
                    case "T":
                        headerT.setVisibility(View.VISIBLE);
                        sectionT.addView(friend);
                        break;
                    case "U":
                        headerU.setVisibility(View.VISIBLE);
                        sectionU.addView(friend);
                        break;
                    case "V":
                        headerV.setVisibility(View.VISIBLE);
                        sectionV.addView(friend);
                        break;
                    case "W":
                        headerW.setVisibility(View.VISIBLE);
                        sectionW.addView(friend);
                        break;
                    case "X":
                        headerX.setVisibility(View.VISIBLE);
                        sectionX.addView(friend);
                        break;
                    case "Y":
                        headerY.setVisibility(View.VISIBLE);
                        sectionY.addView(friend);
                        break;
                    // A name that starts with no letter A to Z (a digit, a symbol) is filed last, under Z.
                    case "Z":
                    default:
                        headerZ.setVisibility(View.VISIBLE);
                        sectionZ.addView(friend);
                        break;
                }
            }catch (Exception e){

            }
        }
    }
    private void getView(LinearLayout lay){
        scrollView=lay.findViewById(R.id.friend_scr);
        headerA=lay.findViewById(R.id.biaozhia);
        headerB=lay.findViewById(R.id.biaozhib);
        headerC=lay.findViewById(R.id.biaozhic);
        headerD=lay.findViewById(R.id.biaozhid);
        headerE=lay.findViewById(R.id.biaozhie);
        headerF=lay.findViewById(R.id.biaozhif);
        headerG=lay.findViewById(R.id.biaozhig);
        headerH=lay.findViewById(R.id.biaozhih);
        headerI=lay.findViewById(R.id.biaozhii);
        headerJ=lay.findViewById(R.id.biaozhij);
        headerK=lay.findViewById(R.id.biaozhik);
        headerL=lay.findViewById(R.id.biaozhil);
        headerM=lay.findViewById(R.id.biaozhim);
        headerN=lay.findViewById(R.id.biaozhin);
        headerO=lay.findViewById(R.id.biaozhio);
        headerP=lay.findViewById(R.id.biaozhip);
        headerQ=lay.findViewById(R.id.biaozhiq);
        headerR=lay.findViewById(R.id.biaozhir);
        headerS=lay.findViewById(R.id.biaozhis);
        headerT=lay.findViewById(R.id.biaozhit);
        headerU=lay.findViewById(R.id.biaozhiu);
        headerV=lay.findViewById(R.id.biaozhiv);
        headerW=lay.findViewById(R.id.biaozhiw);
        headerX=lay.findViewById(R.id.biaozhix);
        headerY=lay.findViewById(R.id.biaozhiy);
        headerZ=lay.findViewById(R.id.biaozhiz);
        sectionA=lay.findViewById(R.id.viewdata_a);
        sectionB=lay.findViewById(R.id.viewdata_b);
        sectionC=lay.findViewById(R.id.viewdata_c);
        sectionD=lay.findViewById(R.id.viewdata_d);
        sectionE=lay.findViewById(R.id.viewdata_e);
        sectionF=lay.findViewById(R.id.viewdata_f);
        sectionG=lay.findViewById(R.id.viewdata_g);
        sectionH=lay.findViewById(R.id.viewdata_h);
        sectionI=lay.findViewById(R.id.viewdata_i);
        sectionJ=lay.findViewById(R.id.viewdata_j);
        sectionK=lay.findViewById(R.id.viewdata_k);
        sectionL=lay.findViewById(R.id.viewdata_l);
        sectionM=lay.findViewById(R.id.viewdata_m);
        sectionN=lay.findViewById(R.id.viewdata_n);
        sectionO=lay.findViewById(R.id.viewdata_o);
        sectionP=lay.findViewById(R.id.viewdata_p);
        sectionQ=lay.findViewById(R.id.viewdata_q);
        sectionR=lay.findViewById(R.id.viewdata_r);
        sectionS=lay.findViewById(R.id.viewdata_s);
        sectionT=lay.findViewById(R.id.viewdata_t);
        sectionU=lay.findViewById(R.id.viewdata_u);
        sectionV=lay.findViewById(R.id.viewdata_v);
        sectionW=lay.findViewById(R.id.viewdata_w);
        sectionX=lay.findViewById(R.id.viewdata_x);
        sectionY=lay.findViewById(R.id.viewdata_y);
        sectionZ=lay.findViewById(R.id.viewdata_z);

        LinearLayout daohang=lay.findViewById(R.id.friend_daohang);
        setDaoHangClick(daohang);
    }
    private void setDaoHangClick(LinearLayout daohang){
        int count=daohang.getChildCount();
        for(int i=0;i<count;i++){
            daohang.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txt=(TextView)v;
                    String biaozhi=txt.getText().toString().trim();
                    int top=0;
                    switch (biaozhi){
                        case "A":
                            top=headerA.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "B":
                            top=headerB.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "C":
                            top=headerC.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "D":
                            top=headerD.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "E":
                            top=headerE.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "F":
                            top=headerF.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "G":
                            top=headerG.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "H":
                            top=headerH.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "I":
                            top=headerI.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "J":
                            top=headerJ.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "K":
                            top=headerK.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "L":
                            top=headerL.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "M":
                            top=headerM.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "N":
                            top=headerN.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "O":
                            top=headerO.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "P":
                            top=headerP.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "Q":
                            top=headerQ.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "R":
                            top=headerR.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "S":
                            top=headerS.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "T":
                            top=headerT.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "U":
                            top=headerU.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "V":
                            top=headerV.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "W":
                            top=headerW.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "X":
                            top=headerX.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "Y":
                            top=headerY.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                        case "Z":
                            top=headerZ.getTop();
                            scrollView.scrollTo(0,top);
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        xinxiaoxi();
    }
}
