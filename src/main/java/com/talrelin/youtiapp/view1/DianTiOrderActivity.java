/*
 * Order list screen: a one-column RecyclerView bound to a DianTiAdapter inside a pull-to-refresh
 * layout, plus a close button that finishes the activity.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.adapter.DianTiAdapter;

/**
 * 电梯订单
 */
public class DianTiOrderActivity extends AppCompatActivity {

    private DianTiAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ti_order);
        initView();
        // Runs after initView, so this screen is already built and sits under the detail screen,
        // and back from there returns here.
        startActivity(new Intent(getApplicationContext(),DianTiOrderDetailsActivity.class));
    }

    public void initView(){
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        list.setAdapter(adapter = new DianTiAdapter(R.layout.item_dianti));
        findViewById(R.id.tieba_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Both callbacks only end their animation at once, so pulling to refresh or load more
        // never changes the list.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void initData(){

    }
}
