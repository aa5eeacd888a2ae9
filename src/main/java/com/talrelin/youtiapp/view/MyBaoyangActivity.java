/*
 * Form that records one equipment entry in nine text fields and sends it to the server. Saving
 * needs a logged-in AppUtil.user and non-blank text in every field, checked in turn, plus a date
 * that parses as yyyy-MM-dd. It then sends one setBaoyang JSON message through
 * NetControl.SendMessage. A reply with code 0 clears the form through resetview, and any other
 * code shows the returned message. A second button opens BaoyangListActivity for a result, and
 * onActivityResult copies the returned values back into the form so they can be edited and saved
 * again.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class MyBaoyangActivity extends AppCompatActivity {
/**
 * All nine fields are read on save and all nine are cleared by resetview, but onActivityResult
 * writes only seven of them.
 */
private EditText userD,weibaoD,pinpai,leixing,xinghao,changbianhao,changjia,neibianhao,riqi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybaoyang);
        AppUtil.setViewStyle(this,true);
        userD=findViewById(R.id.use_danwei);
        weibaoD=findViewById(R.id.weibao_danwei);
        pinpai=findViewById(R.id.jiqi_pinpai);
        leixing=findViewById(R.id.jiqi_leixing);
        xinghao=findViewById(R.id.jiqi_xinghao);
        changbianhao=findViewById(R.id.jiqi_chuchangid);
        changjia=findViewById(R.id.jiqi_changjia);
        neibianhao=findViewById(R.id.neibu_id);
         riqi=findViewById(R.id.nianjian_date);
        findViewById(R.id.mybaoyang_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBaoyangActivity.this.finish();
            }
        });

        findViewById(R.id.baoyang_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The login check comes before validation because the request's UserID is read from
               // AppUtil.user.getPhone().
               if(AppUtil.user==null){Toast.makeText(MyBaoyangActivity.this,"请先登录，再操作！",Toast.LENGTH_SHORT).show();return;}
                // Fields are checked in screen order, and the first blank one stops the save with
                // its own toast. Because of trim(), a field holding only spaces counts as blank
                // too.
                String UserName= userD.getText().toString().trim();
                if(UserName==null||UserName.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入使用单位",Toast.LENGTH_SHORT).show();return;
                }
                String WeibaoName= weibaoD.getText().toString().trim();
                if(WeibaoName==null||WeibaoName.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入维保单位",Toast.LENGTH_SHORT).show();return;
                }
                String ShebeiPinpai= pinpai.getText().toString().trim();
                if(ShebeiPinpai==null||ShebeiPinpai.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入设备品牌",Toast.LENGTH_SHORT).show();return;
                }
                String ShebeiLeixing= leixing.getText().toString().trim();
                if(ShebeiLeixing==null||ShebeiLeixing.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入设备类型",Toast.LENGTH_SHORT).show();return;
                }
                String ShebeiXinghao= xinghao.getText().toString().trim();
                if(ShebeiXinghao==null||ShebeiXinghao.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入产品型号",Toast.LENGTH_SHORT).show();return;
                }
                String ChuchangNum= changbianhao.getText().toString().trim();
                if(ChuchangNum==null||ChuchangNum.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入出厂编号",Toast.LENGTH_SHORT).show();return;
                }
                String ZhizaoChangjia= changjia.getText().toString().trim();
                if(ZhizaoChangjia==null||ZhizaoChangjia.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入制造厂家",Toast.LENGTH_SHORT).show();return;
                }
                String InsideNum= neibianhao.getText().toString().trim();
                if(InsideNum==null||InsideNum.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入内部编号",Toast.LENGTH_SHORT).show();return;
                }
                String NianjianDate= riqi.getText().toString().trim();
                if(NianjianDate==null||NianjianDate.equals("")){
                    Toast.makeText(MyBaoyangActivity.this,"请输入检验日期",Toast.LENGTH_SHORT).show();return;
                }
                try{
                    // The default SimpleDateFormat is lenient and only needs the text to begin
                    // with a parsable date. A month of 13 rolls into the next year instead of
                    // failing, and characters after the day are ignored. Text that cannot be
                    // parsed at all throws ParseException, and its message is shown as the toast.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    sdf.parse(NianjianDate);
                }catch (Exception ex){Toast.makeText(MyBaoyangActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // JSONObject.put can throw JSONException; the outer catch turns it into a
                    // toast, and nothing is sent.
                    JSONObject json = new JSONObject();
                    json.put("method","setBaoyang");
                    json.put("UserID",AppUtil.user.getPhone());
                    json.put("UserName",UserName);
                    json.put("WeibaoName",WeibaoName);
                    json.put("ShebeiPinpai",ShebeiPinpai);
                    json.put("ShebeiLeixing",ShebeiLeixing);
                    json.put("ShebeiXinghao",ShebeiXinghao);
                    json.put("ChuchangNum",ChuchangNum);
                    json.put("ZhizaoChangjia",ZhizaoChangjia);
                    json.put("InsideNum",InsideNum);
                    // The single date field is sent under both BaoyangDate and NianjianDate.
                    json.put("BaoyangDate",NianjianDate);
                    json.put("NianjianDate",NianjianDate);
                    // The Handler is created on the main thread, so it belongs to the main looper.
                    // run() reads the inherited code and obj fields.
                    NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if(code==0){
                                // The form is cleared only after code 0, so a failed save keeps
                                // what the user typed.
                                resetview();
                                Toast.makeText(MyBaoyangActivity.this,"保养已保存！",Toast.LENGTH_SHORT).show();
                            }else{
                                // For a non-zero code, obj is cast to String, so the reply must
                                // carry a message string; any other type would throw
                                // ClassCastException here.
                                Toast.makeText(MyBaoyangActivity.this, (String) obj,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }catch (Exception ex){Toast.makeText(MyBaoyangActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();}
                 }
        });


        findViewById(R.id.baoyang_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(MyBaoyangActivity.this,BaoyangListActivity.class);
                // onActivityResult checks for request code 10001, and the list screen must also
                // reply with result code 10001 for any field to be filled.
                MyBaoyangActivity.this.startActivityForResult(intent,10001);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fields are filled only when both the request and result codes are 10001 and extras were
        // returned. WeibaoName and riqi are not returned, so they are not written here.
        if(requestCode==10001&&resultCode==10001&&data!=null){
            // getStringExtra returns null for a missing key, and setText(null) leaves that field
            // empty. Every field written here is overwritten, so text typed before opening the
            // list is replaced.
            String UserName=data.getStringExtra("UserName");
            String ShebeiPinpai=data.getStringExtra("ShebeiPinpai");
            String ShebeiXinghao=data.getStringExtra("ShebeiXinghao");
            String ShebeiLeixing=data.getStringExtra("ShebeiLeixing");
            String ChuchangNum=data.getStringExtra("ChuchangNum");
            String InsideNum=data.getStringExtra("InsideNum");
            String ZhizaoChangjia=data.getStringExtra("ZhizaoChangjia");
            userD.setText(UserName);
            pinpai.setText(ShebeiPinpai);
            leixing.setText(ShebeiLeixing);
            xinghao.setText(ShebeiXinghao);
            changbianhao.setText(ChuchangNum);
            changjia.setText(ZhizaoChangjia);
            neibianhao.setText(InsideNum);


        }
    }

    /**
     * Clears all nine fields, including the two that onActivityResult never fills, so the next
     * entry starts from a blank form. It is called only after a save returns code 0.
     */
    private void resetview(){
        userD.setText("");
        weibaoD.setText("");
        pinpai.setText("");
        leixing.setText("");
        xinghao.setText("");
        changbianhao.setText("");
        changjia.setText("");
        neibianhao.setText("");
        riqi.setText("");
    }

}
