/*
 * Shows a points-redemption order for one item passed in through the Intent extras, lets the user
 * pick a shipping address from a popup, and submits the order to the server. setclick wires up the
 * address row and the submit button. The popup fetches the user's addresses over NetControl and
 * builds one row per address through createView; setTrue keeps at most one row's checkbox ticked,
 * and getShouAdress reads back the ticked row. The chosen address is copied into three TextViews
 * that the submit handler later checks and sends. On success the activity finishes with result 88
 * and the spent points in "num", and the close button finishes with 100.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started for a result by the exchange list, which reads result 88 to lower the points it shows.
 */
public class JifenDingDanActivity extends AppCompatActivity {
    /**
     * A new window is made on every tap of the address row, and the confirm button dismisses the
     * latest one.
     */
    private PopupWindow popWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifendingdan);
        AppUtil.setViewStyle(this,true);
        findViewById(R.id.jifendingdan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 100 is not the 88 the caller checks for, so closing here leaves the
                // caller's point total unchanged.
                setResult(100);
                finish();
            }
        });
        TextView suoxujifen = findViewById(R.id.suoxujifen);
        // "num" is the item's point cost as a string, and it is reused below for the quantity line
        // and the submitted order.
        suoxujifen.setText(getIntent().getStringExtra("num"));
        ImageView imglogo = findViewById(R.id.imglogo);
        // "img" carries the same image string the list got from getGuiGeimg, so it is decoded here
        // again instead of being fetched again.
        Bitmap bimg = AppUtil.getBitmapForString(getIntent().getStringExtra("img"));
        imglogo.setImageBitmap(ImageTools.getRoundJiaImage_10(bimg));
        ((TextView)findViewById(R.id.dName)).setText(getIntent().getStringExtra("sname"));
        ((TextView)findViewById(R.id.dGuige)).setText("型号:"+getIntent().getStringExtra("sguige"));
        ((TextView)findViewById(R.id.dNum)).setText(getIntent().getStringExtra("num") + "积分 X1  ");
        // Runs after setContentView because it looks up the address and submit views by id.
        setclick();
    }

    private void setclick() {
        // These three TextViews hold the order's address state, since the submit handler reads its
        // values back from their text.
        LinearLayout addresss = findViewById(R.id.shouhuoadress);
        TextView dizhi = findViewById(R.id.adress_0);
        TextView shouhuoren = findViewById(R.id.adress_1);
        TextView shouhuoPhone = findViewById(R.id.adress_2);
        addresss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh popup and fetches the address list again, so the rows
                // match the server at the time of the tap.
                View popView = LayoutInflater.from(JifenDingDanActivity.this).inflate(R.layout.layout_adress,null);
                popWindow = new PopupWindow(popView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false passes every touch on to the popup's normal handling.
                        return false;
                    }
                });
                //第一步拿到视图首先拿到收货地址
                final LinearLayout dizhidata = popView.findViewById(R.id.dizhidatas);
                // Clears the new container before it is filled by the reply.
                dizhidata.removeAllViews();
                try {
                    JSONObject object = new JSONObject();
                    object.put("method","getShouHuoDiZhi");
                    // The user's phone number is used as the account ID for the address lookup.
                    object.put("ID",AppUtil.user.getPhone());
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // A code of 0 means success, with obj holding a JSON array string; any
                            // other code leaves the list empty.
                            if(this.code == 0){
                                try {
                                    JSONArray diz = new JSONArray((String)this.obj);
                                    JSONObject jd ;
                                    for(int i = 0 ; i < diz.length() ; i ++){
                                        jd = diz.getJSONObject(i);
                                        // Rows are added in server order, and createView ticks any
                                        // row marked as the default.
                                        createView(jd,dizhidata);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }catch (Exception e){}
                //为编辑添加监听器
                TextView xiang_tiandizhi = popView.findViewById(R.id.xiang_tiandizhi);
                xiang_tiandizhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JifenDingDanActivity.this, ShouHuoXinXiActivity.class);
                        intent.putExtra("xin",true);
                        // Opens the address editor with "xin" set to true, and this handler leaves
                        // the popup open behind it.
                        startActivityForResult(intent,100);
                    }
                });
                //为确定按钮添加监听器，获得选择后的内容
                TextView xiang_adress_ok = popView.findViewById(R.id.xiang_adress_ok);
                xiang_adress_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the first ticked row. If none is ticked, the three address fields
                        // keep their earlier text and the popup still closes.
                        View view =  getShouAdress(dizhidata);
                        if(view != null){
                            TextView cuserdizhi = view.findViewById(R.id.cuserdizhi);
                            dizhi.setText(cuserdizhi.getText().toString().trim());
                            TextView cusername = view.findViewById(R.id.cusername);
                            TextView cuserphone = view.findViewById(R.id.cuserphone);
                            shouhuoren.setText(cusername.getText().toString().trim());
                            shouhuoPhone.setText(cuserphone.getText().toString().trim());
                        }
                        popWindow.dismiss();
                    }
                });
                ColorDrawable dw = new ColorDrawable();
                // #80000000 is black at about half opacity, which dims the screen behind the
                // full-screen popup.
                dw.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dw);
                // The popup is anchored to the address row, but its MATCH_PARENT size makes it
                // cover the whole screen.
                popWindow.showAtLocation((LinearLayout) findViewById(R.id.shouhuoadress), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //为提交按钮添加监听器
        final Button tijiaodingdan = findViewById(R.id.tijiaodingdan);
        tijiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is turned off first so repeated taps cannot send the order twice
                // while a request is pending; the validation and server-error paths turn it back
                // on.
                tijiaodingdan.setEnabled(false);
                String adress = dizhi.getText().toString().trim();
                String name = shouhuoren.getText().toString().trim();
                String phone = shouhuoPhone.getText().toString().trim();
                // All three fields must be non-empty; only the popup's confirm button fills them.
                if(adress.isEmpty() || name.isEmpty() || phone.isEmpty()){
                    tijiaodingdan.setEnabled(true);
                    Toast.makeText(JifenDingDanActivity.this,"请选择收货地址！！！",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        final String fen = getIntent().getStringExtra("num");
                        JSONObject object = new JSONObject();
                        object.put("method","jiFenDuiHuan");
                        object.put("ShopID",getIntent().getStringExtra("shopid"));
                        object.put("SName",getIntent().getStringExtra("sname"));
                        object.put("SGuige",getIntent().getStringExtra("sguige"));
                        object.put("jifen",fen);
                        // Quantity is fixed at 1 and JinE repeats the point cost, so a 120-point
                        // item sends jifen "120", ShuLiang "1" and JinE "120".
                        object.put("ShuLiang","1");
                        object.put("JinE",fen);
                        // org.json's put with a null value removes the key, so the request carries
                        // no YouHuiID entry.
                        object.put("YouHuiID",null);
                        object.put("Status","1");
                        object.put("Type","2");
                        object.put("UserID",AppUtil.user.getPhone());
                        object.put("UserName",name);
                        object.put("UserPhone",phone);
                        object.put("UserAdress",adress);
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                    // On success the spent points go back under "num" with result
                                    // 88; for example "120" is subtracted by the list from its
                                    // shown total.
                                    if(this.code == 0){
                                        Toast.makeText(JifenDingDanActivity.this,"订单已提交！",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.putExtra("num",fen);
                                        setResult(88,intent);
                                        finish();
                                    }else{
                                        tijiaodingdan.setEnabled(true);
                                        // On failure obj holds the server's message, which is
                                        // shown as it is.
                                        Toast.makeText(JifenDingDanActivity.this,(String)this.obj,Toast.LENGTH_SHORT).show();
                                    }
                            }
                        });
                    }catch (Exception e){

                    }

                }
            }
        });
    }

    /**
     * Returns the first child whose cusermo box is checked, or null when the list is empty or
     * nothing is ticked; every child is expected to be a layout_shouhuoinfo1 row.
     */
    private View getShouAdress(LinearLayout dizhidata){
        int coun = dizhidata.getChildCount();
        for(int i = 0; i< coun;i++){
            View view = dizhidata.getChildAt(i);
            CheckBox cusermo = view.findViewById(R.id.cusermo);
            if(cusermo.isChecked()){
                return view;
            }
        }
        return null;
    }

    private void createView(JSONObject j,LinearLayout dizhidata) {
        View view = LayoutInflater.from(JifenDingDanActivity.this).inflate(R.layout.layout_shouhuoinfo1,null);
        // The row is added before the JSON is read, so if a key is missing the row stays in the
        // list with only the fields set before that key.
        dizhidata.addView(view);
        try {
            String name = j.getString("shouhuorenName");
            String phone = j.getString("shouhuorenPhone");
            String dizhis = j.getString("shouhuoDizhi");
            int moren = j.getInt("isMoren");
            TextView cusername = view.findViewById(R.id.cusername);
            cusername.setText(name);
            TextView cphone = view.findViewById(R.id.cuserphone);
            cphone.setText(phone);
            TextView cuserdizhi = view.findViewById(R.id.cuserdizhi);
            cuserdizhi.setText(dizhis);
            CheckBox cusermo = view.findViewById(R.id.cusermo);
            // Any isMoren of 1 or more counts as the default. The listener is attached only below,
            // so setChecked here triggers no unticking; several marked rows can start ticked, and
            // getShouAdress takes the first.
            if(moren >= 1){
                cusermo.setChecked(true);
            }else{
                cusermo.setChecked(false);
            }
            cusermo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only ticking reacts, so unticking the single ticked row leaves no row
                    // selected.
                    if(isChecked){
                        setTrue(dizhidata,view);
                    }
                }
            });

        }catch (Exception e){
        }

    }

    /**
     * Unticks every other row to make the boxes act like radio buttons. Each untick calls that
     * row's listener with false, which does nothing, so the loop does not recurse.
     */
    private void setTrue(LinearLayout dizhidata,View checkedView) {
        int coun = dizhidata.getChildCount();
        for (int i = 0; i < coun; i++) {
            View view = dizhidata.getChildAt(i);
            // View does not override equals, so this compares by identity and skips only the row
            // that was just ticked.
            if(!view.equals(checkedView)){
                CheckBox cusermo = view.findViewById(R.id.cusermo);
                cusermo.setChecked(false);
            }
        }
    }


}
