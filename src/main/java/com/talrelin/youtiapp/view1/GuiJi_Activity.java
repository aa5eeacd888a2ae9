/*
 * Shows the shipment trace for the record whose ID comes from the "ID" extra. onCreate first asks
 * NetControl.getKuaiDiInfo for the courier name and tracking number. Only when the name contains a
 * fixed marker does it ask HttpUtil.getGuiJi for the route. It then writes the tracking number
 * into the title and one inflated row per trace entry into data. Error codes and JSON failures on
 * the way add a placeholder text saying the merchant is preparing shipment.
 */
package com.talrelin.youtiapp.view1;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiJi_Activity extends AppCompatActivity {

    /**
     * Title text, replaced by the tracking number once a trace arrives.
     */
    private TextView title;
    /**
     * Holds the trace rows or the placeholder. It is only appended to and never cleared.
     */
    private LinearLayout data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ji);
        AppUtil.setViewStyle(this,true);
        title=findViewById(R.id.yundantitle);
        data=findViewById(R.id.yundanData);
        findViewById(R.id.kuadi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NetControl.getKuaiDiInfo(getIntent().getStringExtra("ID"), new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                if(code==0){
                    try {
                        JSONObject resultObject=new JSONObject((String) obj);
                        String name=resultObject.getString("KuaiDiName");
                        String dh=resultObject.getString("KuaiDiDanHao");
                        // A courier name without the marker gets no second request and no
                        // placeholder, so the screen stays empty.
                        if(name.contains("德邦")){

                            HttpUtil.getGuiJi(dh, new Handler(), new MyCallBack() {
                                @Override
                                public void run() {
                                    super.run();
                                    if(code==0){
                                        try {
                                            JSONObject resultJSON=new JSONObject((String) obj);
                                            // Two checks must pass before anything is shown: the
                                            // reply type must match, and data.result must be the
                                            // string "true". If either fails, nothing is added,
                                            // not even the placeholder.
                                            if(resultJSON.getString("type").equals("depon")){
                                                JSONObject result=resultJSON.getJSONObject("data");
                                                if(result.getString("result").equals("true")){
                                                    JSONObject responseObj=result.getJSONObject("responseParam");
                                                    // The title comes from the trace reply's
                                                    // tracking_number, not from the number in the first
                                                    // reply.
                                                    title.setText(responseObj.getString("tracking_number"));

                                                    JSONArray list=responseObj.getJSONArray("trace_list");
                                                    addViews(list);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            setNull();
                                        }
                                    }else {
                                        setNull();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setNull();
                    }
                }else {
                    System.out.println("商家正在准备发货中");
                    setNull();
                }
            }
        });
    }

    /**
     * A bad entry is logged and skipped while the loop goes on, so the rows keep the reply's
     * order.
     */
    private void addViews(JSONArray list) {
        for (int i=0;i<list.length();i++){
            try {
                addView(list.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are inflated without a parent and appended in arrival order. If a field is missing, the
     * fields already set keep their text and the later ones stay unset. For example, city X is
     * shown as 【X】.
     */
    private void addView(JSONObject jsonObject) {
        View view= LayoutInflater.from(GuiJi_Activity.this).inflate(R.layout.layout_guijiitem,null);
        TextView gtime=view.findViewById(R.id.gtime);
        TextView gcity=view.findViewById(R.id.gcity);
        TextView gdesc=view.findViewById(R.id.gdesc);
        TextView gpart=view.findViewById(R.id.gpart);
        try {
            gtime.setText(jsonObject.getString("time"));
            gcity.setText("【"+jsonObject.getString("city")+"】");
            gdesc.setText(jsonObject.getString("description"));
            gpart.setText(jsonObject.getString("site"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.addView(view);
    }

    /**
     * Builds the placeholder in code at full width and text height. Each call adds another one,
     * since data is never cleared.
     */
    private void setNull(){
        TextView view=new TextView(GuiJi_Activity.this);
        view.setText("商家正在准备发货中");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        data.addView(view);
    }
}
