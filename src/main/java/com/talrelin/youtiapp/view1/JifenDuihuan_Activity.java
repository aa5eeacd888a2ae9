/*
 * Lists point-exchange items in a two-column grid, shows the user's point balance, and opens the
 * order screen for an item the balance covers. onCreate sends two separate requests: getJiFen
 * fills in the balance, and getAppDuiHuanItems has init build rows of two cells before initView
 * fills them, using getView to map an item index to its cell. Each cell then fetches its own image
 * with getGuiGeimg, and only after that reply are its image and exchange button made clickable.
 * The balance TextView is the only store of the point total; the exchange check reads it and
 * onActivityResult lowers it after a successful order.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenDuihuan_Activity extends AppCompatActivity {
    /**
     * Holds the balance as text, which is parsed as an int wherever points are compared or
     * subtracted.
     */
    private TextView myJifen;
    /**
     * A vertical container of horizontal rows, each holding two item cells.
     */
    private LinearLayout core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenduihuan);
        AppUtil.setViewStyle(this,true);
        myJifen = findViewById(R.id.myjifen_num);
        core = findViewById(R.id.duihuan_core);
        //为关闭按钮添加监听器
        findViewById(R.id.jifenduihuan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取用户积分
        try {
            JSONObject object = new JSONObject();
            object.put("method","getJiFen");
            object.put("ID",AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(this.code == 0){
                        // obj is the balance as a string and is shown unchanged; any failure code
                        // shows 0.
                        myJifen.setText((String)this.obj);
                    }else{
                        myJifen.setText("0");
                    }
                }
            });
        }catch (Exception e){

        }
        //获取积分兑换品的数据
        try {
            JSONObject object = new JSONObject();
            object.put("method","getAppDuiHuanItems");
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if(this.code == 0){
                        try {
                            JSONArray jsons = new JSONArray((String)this.obj);
                            // init must run before initView because getView expects the row for
                            // every index to exist already.
                            init(jsons.length());
                            initView(jsons);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }catch (Exception e){

        }
    }

    private void initView(JSONArray jsons) {
        for(int i = 0;i<jsons.length(); i++){
            try {
                JSONObject js = jsons.getJSONObject(i);
                View view = getView(i);
                final TextView sname = view.findViewById(R.id.sname1);
                String SName = js.getString("SNAME");
                sname.setText(SName);
                final TextView sguige = view.findViewById(R.id.guige_dui);
                String sGuige = js.getString("GUIGE");
                sguige.setText(sGuige);
                final TextView sjiage = view.findViewById(R.id.SJIAGE1);
                String snum = js.getString("NUM");
                sjiage.setText(snum+"积分");
                // Price and button are made visible only for cells that get an item; the spare
                // cell of an odd count is never filled.
                sjiage.setVisibility(View.VISIBLE);
                Button duihuanshamhpin = view.findViewById(R.id.duihuanshamhpin);
                duihuanshamhpin.setVisibility(View.VISIBLE);
                final ImageView img = view.findViewById(R.id.img1);
                JSONObject object = new JSONObject();
                final String sid = js.getString("ShopID");
                object.put("method","getGuiGeimg");
                object.put("ShopID",sid);
                object.put("SNAME",SName);
                object.put("GUIGE",sGuige);
                // One image request is sent per item. Replies can arrive in any order, and each is
                // tied to its own cell through the captured views.
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if(this.code == 0){
                            final String strimg = (String) this.obj;
                            Bitmap bit = AppUtil.getBitmapForString(strimg);
                            Bitmap bitmap = ImageTools.roundTop(bit);
                            img.setImageBitmap(bitmap);
                            // Click handlers are added only after the image arrives, so an item
                            // whose image request fails does not respond to taps.
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JifenDuihuan_Activity.this,ShangPinXiangQing_Activity.class );
                                    try {
                                        intent.putExtra("SHOPID",sid);
                                        intent.putExtra("SNAME", SName);
                                        startActivity(intent);
                                    }catch (Exception e){

                                    }
                                }
                            });
                            //为兑换按钮添加监听器
                            duihuanshamhpin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Compares with the balance text shown at the time of the tap;
                                    // for example, a cost of "300" against a balance of "250"
                                    // shows the shortage toast.
                                    if(Integer.parseInt(snum) > Integer.parseInt(myJifen.getText().toString().trim())){
                                        Toast.makeText(JifenDuihuan_Activity.this,"积分不足！！！",Toast.LENGTH_SHORT).show();
                                    }else {
                                        Intent intent = new Intent(JifenDuihuan_Activity.this, JifenDingDanActivity.class);
                                        intent.putExtra("shopid", sid);
                                        intent.putExtra("sname", SName);
                                        intent.putExtra("sguige", sGuige);
                                        intent.putExtra("num", snum);
                                        intent.putExtra("img", strimg);
                                        // Request code 88 pairs with the result code 88 that the
                                        // order screen sets on success.
                                        startActivityForResult(intent, 88);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * There are two cells per row, so index 5 gives row 2, column 1, which is the second cell of
     * the third row.
     */
    private View getView(int i) {
        int row = i / 2;
        int column = i % 2;
        LinearLayout rowLayout = (LinearLayout) core.getChildAt(row);
        return rowLayout.getChildAt(column);
    }

    private void init(int length) {
        // Rounds up, so 5 items give 2 + 1 = 3 rows and the last row has an unused second cell.
        int shangpinlen = length / 2;
        if(length % 2 > 0){
            shangpinlen ++;
        }
        for(int i = 0 ;i < shangpinlen; i++){
            LinearLayout linearLayout = new LinearLayout(JifenDuihuan_Activity.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Every row always gets two cells, even when only one item is left.
            linearLayout.addView(LayoutInflater.from(JifenDuihuan_Activity.this).inflate(R.layout.layout_jifenitem,null));
            linearLayout.addView(LayoutInflater.from(JifenDuihuan_Activity.this).inflate(R.layout.layout_jifenitem,null));
            core.addView(linearLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful order returns 88 with data; closing the order screen returns 100 and
        // leaves the balance as it is.
        if(requestCode == 88 && resultCode == 88 && data != null){
            String num = data.getStringExtra("num");
            int jifen = Integer.parseInt(myJifen.getText().toString().trim());
            int xiaohao = Integer.parseInt(num);
            // The balance is lowered locally rather than fetched again, so a shown 500 minus "120"
            // becomes 380.
            int shengyu = jifen - xiaohao;
            myJifen.setText(shengyu+"");
        }
    }
}
