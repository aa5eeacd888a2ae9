/*
 * Shows a fixed sequence of order steps in a list. initData parses a JSON text written into the
 * code into a LiuChengBean and adds its data list to a LiuChengAdapter. Nothing comes from the
 * intent or the network, so every opening shows the same steps.
 */
package com.talrelin.youtiapp.view1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.JsonUtils;
import com.talrelin.youtiapp.adapter.LiuChengAdapter;
import com.talrelin.youtiapp.bean.LiuChengBean;

/**
 * 电梯订单详细
 */
public class DianTiOrderDetailsActivity extends AppCompatActivity {

    private LiuChengAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ti_order_details);
        initData();
    }

    private void initData(){
        RecyclerView list = findViewById(R.id.list);
        // Returning false stops the RecyclerView from scrolling vertically by itself, so drags on
        // it do not move its rows.
        list.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        list.setAdapter(adapter = new LiuChengAdapter(R.layout.item_diantiorder));

        // Thirteen steps with "type" from "1" to "13", each with a name and a tip. "待付款" appears
        // twice, as steps 3 and 12, and steps 11 and 13 have an empty tip.
        LiuChengBean bean = JsonUtils.parseJSON("{\"data\":[{\"name\":\"现场测量\",\"tip\":\"2天内完成测量\",\"type\":\"1\"},{\"name\":\"签订合同\",\"tip\":\"合同将在1天内签订\",\"type\":\"2\"},{\"name\":\"待付款\",\"tip\":\"请在2小时之内完成支付\",\"type\":\"3\"},{\"name\":\"生产中\",\"tip\":\"订单将在1天内生产完成 \",\"type\":\"4\"},{\"name\":\"待发货\",\"tip\":\"订单将在一天内发出\",\"type\":\"5\"},{\"name\":\"已发货\",\"tip\":\"订单将在一天内发出\",\"type\":\"6\"},{\"name\":\"确认收货\",\"tip\":\"货物预计两天内到达\",\"type\":\"7\"},{\"name\":\"待安装\",\"tip\":\"商家将在1天内派人通知安装\",\"type\":\"8\"},{\"name\":\"安装中\",\"tip\":\"商家将在2天内安装完成\",\"type\":\"9\"},{\"name\":\"保养合同\",\"tip\":\"请在1天内查看合同并签字\",\"type\":\"10\"},{\"name\":\"交付使用\",\"tip\":\"\",\"type\":\"11\"},{\"name\":\"待付款\",\"tip\":\"请在2小时之内完成付款\",\"type\":\"12\"},{\"name\":\"订单完成\",\"tip\":\"\",\"type\":\"13\"}]}",LiuChengBean.class);
        adapter.addData(bean.getData());
    }

}
