/*
 * Shows a list of flash-sale items loaded from the server and, when a row or its button is tapped,
 * opens Dialogs.showMsDialog for that item. The dialog's countdown callback opens a full-screen
 * popup of the user's saved shipping addresses; checking one box unchecks the others, and OK
 * copies the chosen row's text and JSON into the xiang_adress111 view. The confirm callback reads
 * that view back: it sends a MiaoSha request, and on a "true" reply builds a one-unit order at the
 * flash price, posts it with HttpUtil.tradeGreate and opens the returned payment URL in
 * WebActivity. The address view's text and tag are the only state linking the popup to the order,
 * so an address has to be picked before confirming.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.JsonUtils;
import com.talrelin.youtiapp.adapter.XianShiMiaoShaAdapter;
import com.talrelin.youtiapp.bean.XianShiMiaoShaBean;
import com.talrelin.youtiapp.dialog.Dialogs;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XianShiMiaoShaActivity extends AppCompatActivity {

    /**
     * Kept as a field so the OK and backdrop listeners created inside onCountDown can dismiss it;
     * each countdown callback replaces it with a new popup.
     */
    private  PopupWindow popWindow;
    private XianShiMiaoShaAdapter adapter;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xian_shi_miao_sha);
        AppUtil.setViewStyle(XianShiMiaoShaActivity.this,true);
        rvList=findViewById(R.id.rv_list);
        // Rows stay empty until initData's callback hands the parsed list to setNewData.
        adapter=new XianShiMiaoShaAdapter(R.layout.item_xianshimiaosha);
        rvList.setAdapter(adapter);

        findViewById(R.id.New_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shared by the row click and the child click below, so both open the same dialog; the
        // item is taken from the adapter by position i.
        BaseQuickAdapter.OnItemClickListener onRow = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                XianShiMiaoShaBean.ResponselistDTO bean=(XianShiMiaoShaBean.ResponselistDTO)baseQuickAdapter.getItem(i);

                // The bean is passed to the dialog as its second argument and is also captured by
                // the callbacks, which read its ID, ShopID, SNAME, GUIGE and MIAOSHAJIA when
                // ordering.
                Dialogs.showMsDialog(new Dialogs.onDialogClick() {

                    public void onCancel() {
                    }

                    public void onCountDown() {
                        super.onCountDown();
                        // Found through the activity's findViewById, the same lookup onConfirm
                        // uses, so both callbacks work on one view whose text and tag carry the
                        // picked address.
                        final TextView adress = findViewById(R.id.xiang_adress111);
                        View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_adress, null);
                        // The final true makes the popup focusable; with MATCH_PARENT in both
                        // directions it covers the whole window, so the translucent backdrop set
                        // below fills the screen.
                        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        // Returning false never consumes a touch, so events go on to the popup's
                        // normal handling.
                        popWindow.setTouchInterceptor(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        final LinearLayout dizhidata = popView.findViewById(R.id.dizhidatas);
                        // Cleared before any rows are added; rows are only added from the address
                        // request's callback, one per JSON element.
                        dizhidata.removeAllViews();

                        try {
                            JSONObject j = new JSONObject();
                            j.put("method", "getShouHuoDiZhi");
                            j.put("ID", AppUtil.user.getPhone());
                            // Asks for the addresses stored under the user's phone; on code 0 the
                            // reply is a JSON array string, and each object becomes a row through
                            // createView, whose tag keeps the whole object.
                            NetControl.SendMessage(j, new Handler(), new MyCallBack() {

                                public void run() {
                                    super.run();
                                    if (code == 0) {
                                        try {
                                            JSONArray array = new JSONArray((String) obj);
                                            int len = array.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject j = array.getJSONObject(i);
                                                createView(j, dizhidata);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                        // Opens the address editor with "xin" set to true and request code 100;
                        // the popup stays open meanwhile.
                        popView.findViewById(R.id.xiang_tiandizhi).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), ShouHuoXinXiActivity.class);
                                intent.putExtra("xin", true);
                                startActivityForResult(intent, 100);
                            }
                        });
                        popView.findViewById(R.id.xiang_adress_ok).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // getShouAdress returns the first checked row or null; with none
                                // checked the address view is left as it was, but the popup is
                                // still dismissed.
                                View view = getShouAdress(dizhidata);
                                if (view != null) {
                                    TextView cuserdizhi = view.findViewById(R.id.cuserdizhi);
                                    adress.setText(cuserdizhi.getText().toString().trim());
                                    // The tag is the JSONObject createView stored on the row;
                                    // onConfirm reads its shouhuorenName, shouhuorenPhone and
                                    // shouhuoDizhi keys.
                                    adress.setTag(view.getTag());
                                }
                                popWindow.dismiss();
                            }
                        });
                        // Tapping the root layout closes the popup without changing the address
                        // view.
                        popView.findViewById(R.id.box_root).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                popWindow.dismiss();
                            }
                        });
                        ColorDrawable bgclor = new ColorDrawable();
                        // The alpha byte 0x80 is 128 of 255, about half-transparent black over the
                        // screen behind.
                        bgclor.setColor(Color.parseColor("#80000000"));
                        popWindow.setBackgroundDrawable(bgclor);
                        popWindow.setOutsideTouchable(true);
                        popWindow.setFocusable(true);
                        // showAtLocation uses the anchor only to find its window; the popup sits
                        // at the bottom centre of that window with no offset.
                        popWindow.showAtLocation(adress, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    public void onConfirm() {
                        TextView adress = findViewById(R.id.xiang_adress111);
                        // While the text still equals the placeholder prompt no address has been
                        // picked, so the method stops with a toast before any request or tag read.
                        if (adress.getText().toString().trim().equals("请选择收货地址")) {
                            Toast.makeText(getApplicationContext(), "请选择收货地址！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {

                            JSONObject j = new JSONObject();
                            j.put("method", "MiaoSha");
                            // The item's ID names what is bought and the phone number names the
                            // buyer.
                            j.put("ID", bean.ID);
                            j.put("USERID", AppUtil.user.getPhone());
                            Log.d("限时秒杀", j.toString());
                            NetControl.SendMessage(j, new Handler(), new MyCallBack() {

                                public void run() {
                                    super.run();
                                    Log.d("限时秒杀", obj + "" + code);

                                    if (code == 0) {
                                        // Success needs transport code 0 and the reply text to be
                                        // exactly "true"; any other reply and any nonzero code
                                        // both show the same toast.
                                        if (obj.toString().equals("true")) {
                                            Toast.makeText(getApplicationContext(), "秒杀成功！正在下单...", Toast.LENGTH_SHORT).show();
                                            JSONObject object = new JSONObject();
                                            JSONObject post = new JSONObject();
                                            try {
                                                object.put("ShopID" , bean.ShopID);
                                                object.put("SName" , bean.SNAME);
                                                object.put("SGuige" , bean.GUIGE);
                                                // Quantity is always "1", the price is the flash
                                                // price MIAOSHAJIA, and the coupon ID is left empty.
                                                object.put("ShuLiang" , "1");
                                                object.put("JiaGe" , bean.MIAOSHAJIA);
                                                object.put("YouHuiID" , "");

                                                JSONArray array = new JSONArray();
                                                array.put(object);

                                                // Set by the popup's OK handler from the chosen row,
                                                // so its keys match the ones createView read.
                                                JSONObject dizhiJson = (JSONObject) adress.getTag();
                                                String shouhuorenName = dizhiJson.getString("shouhuorenName");
                                                String shouhuorenPhone = dizhiJson.getString("shouhuorenPhone");
                                                String shouhuoDizhi = dizhiJson.getString("shouhuoDizhi");
                                                post.put("UserID", AppUtil.user.getPhone());
                                                post.put("UserName", shouhuorenName);
                                                post.put("UserPhone", shouhuorenPhone);
                                                post.put("UserAdress", shouhuoDizhi);
                                                post.put("goods", array);

                                                HttpUtil.tradeGreate(post, new Handler(), new MyCallBack() {
                                                    @Override
                                                    public void run() {
                                                        super.run();
                                                        // This code is the callback's transport status; the
                                                        // reply then carries its own string code, which
                                                        // shadows it inside the try. For example
                                                        // {"code":"0","data":{"paymentUrl":...}} opens
                                                        // WebActivity with that URL as "url", while any
                                                        // other code shows the "data" string as a toast.
                                                        if (code == 0 && obj != null && !"".equals(obj)) {
                                                            try {
                                                                JSONObject reply = new JSONObject((String) obj);
                                                                String code = reply.getString("code");
                                                                if ("0".equals(code)) {
                                                                    //去支付页面
                                                                    JSONObject dataObj = reply.getJSONObject("data");
                                                                    String paymentUrl = dataObj.getString("paymentUrl");
                                                                    System.out.println(paymentUrl);
                                                                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                                                                    intent.putExtra("url", paymentUrl);
                                                                    startActivity(intent);
                                                                } else {
                                                                    //报错提示
                                                                    String data = reply.getString("data");
                                                                    Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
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
                                        }else{
                                            Toast.makeText(getApplicationContext(), "暂不支持秒杀，请咨询电话客服！", Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Toast.makeText(getApplicationContext(), "暂不支持秒杀，请咨询电话客服！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } catch (Exception e) {
                        }

                    }

                },bean);
            }
        };
        adapter.setOnItemClickListener(onRow);
        // The row's 抢购 button is registered as a child click: it opens the same sheet as the row.
        adapter.setOnItemChildClickListener((a, view, i) -> onRow.onItemClick(a, view, i));


        initData();
    }



    /**
     * Unchecks every row except the given one, which keeps at most one box checked. Unchecking
     * fires each row's listener with isChecked false, which does nothing, so the calls do not
     * recurse.
     */
    private void setTrue(LinearLayout dizhidata, View view) {
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i<childCount; i++) {
            View childAt = dizhidata.getChildAt(i);
            if(!childAt.equals(view)){
                CheckBox cusermo = childAt.findViewById(R.id.cusermo);
                cusermo.setChecked(false);
            }
        }
    }
    /**
     * Scans rows in display order and returns the first with a checked box; an empty list or no
     * checked box gives null.
     */
    private View getShouAdress(LinearLayout dizhidata) {
        int childCount = dizhidata.getChildCount();
        for (int i = 0; i<childCount; i++) {
            View childAt = dizhidata.getChildAt(i);
            CheckBox cusermo = childAt.findViewById(R.id.cusermo);
            if(cusermo.isChecked()){
                return childAt;
            }
        }
        return null;
    }


    /**
     * Tags and adds the row before parsing, so a missing key or a non-integer isMoren still leaves
     * a row on screen, with its text views empty or partly filled and its box in the layout's
     * default state.
     */
    private void createView(JSONObject j, LinearLayout dizhidata) {
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_shouhuoinfo1,null);
        v.setTag(j);
        dizhidata.addView(v);
        try {
            String shouhuorenName = j.getString("shouhuorenName");
            String shouhuorenPhone = j.getString("shouhuorenPhone");
            String shouhuoDizhi = j.getString("shouhuoDizhi");
            int isMoren = j.getInt("isMoren");

            TextView user = v.findViewById(R.id.cusername);
            TextView phone = v.findViewById(R.id.cuserphone);
            TextView adress = v.findViewById(R.id.cuserdizhi);
            user.setText(shouhuorenName);
            phone.setText(shouhuorenPhone);
            adress.setText(shouhuoDizhi);

            CheckBox cusermo = v.findViewById(R.id.cusermo);
            // Any isMoren of 1 or more marks the row as the default address. Because this runs
            // before the listener is attached, it never calls setTrue; if two entries are marked,
            // both stay checked and getShouAdress returns the earlier one.
            if(isMoren>=1){
                cusermo.setChecked(true);
            }else{
                cusermo.setChecked(false);
            }

            cusermo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check, never an uncheck, clears the other rows, so tapping the
                    // checked box again can leave none selected.
                    if(isChecked){
                        setTrue(dizhidata,v);
                    }
                }
            });


        }catch (Exception e){

        }
    }



    /**
     * Loads the flash-sale list with a getMiaoShaList request; on code 0 the reply is a JSON array
     * string whose objects are each mapped to a ResponselistDTO by JsonUtils.parseJSON.
     */
    public void initData(){
        try{

            JSONObject j=new JSONObject();
            j.put("method" , "getMiaoShaList");

            Log.d("限时秒杀",j.toString());

            NetControl.SendMessage(j, new Handler(), new MyCallBack(){
                public void run() {
                    super.run();
                    Log.d("限时秒杀",""+code);
                    if(code==0){
                        try{
                            JSONArray array=new JSONArray((String) obj);
                            Log.d("限时秒杀",array.toString()+"");
                            List<XianShiMiaoShaBean.ResponselistDTO> dtoList=new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                try {
                                    XianShiMiaoShaBean.ResponselistDTO dto= JsonUtils.parseJSON(array.getJSONObject(i).toString(),
                                            XianShiMiaoShaBean.ResponselistDTO.class);
                                    dtoList.add(dto);
                                }catch (JSONException e){
                                    // The rethrown exception is caught by the outer catch, so one
                                    // unreadable element leaves the adapter's current rows
                                    // unchanged instead of showing a partial list.
                                    throw new RuntimeException(e);
                                }
                            }
                            Log.d("新人福利数据",dtoList.toString());
                            // Replaces the adapter's whole list with the new items.
                            adapter.setNewData(dtoList);
                        }catch (Exception e){

                        }
                    }
                }

            });

        }catch (Exception e){

        }
    }

}
