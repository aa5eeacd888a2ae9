/*
 * Shows category groups, each row holding the group's name and a three-column grid of its items
 * drawn by WuJin1Adapter. Tapping a grid item is ignored if it is a fast repeat click. Otherwise
 * it needs the user to be logged in and opens ShangPinList with type 1, an empty leibie and the
 * item's name as the search text.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.bean.WuJinBean;
import com.talrelin.youtiapp.view.ShangPinList;

public class WuJinAdapter extends BaseQuickAdapter<WuJinBean.ListDTO, BaseViewHolder> {
    /**
     * Replaced on every bind, so it only holds the inner adapter of the group bound most recently.
     */
    private WuJin1Adapter adapter;

    public WuJinAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, WuJinBean.ListDTO group) {

        baseViewHolder.setText(R.id.name, group.getName());
        // Three items per row in each group's grid.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        RecyclerView itemGrid = baseViewHolder.itemView.findViewById(R.id.rv_list);
        itemGrid.setLayoutManager(layoutManager);
        adapter = new WuJin1Adapter(R.layout.item_fenlei);
        //设置条目监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap that isFastClick reports as too soon after the last one is dropped, which
                // keeps double taps from opening the list twice.
                if (!KeyboardUtils.isFastClick()) {
                if(!AppUtil.getIsDengLu()){
                    Toaster.show("请登录后，再查看！");
                }else {
                    WuJinBean.ListDTO.DataDTO data= (WuJinBean.ListDTO.DataDTO) baseQuickAdapter.getItem(i);
                    Intent intent = new Intent(mContext, ShangPinList.class);
                    intent.putExtra("leibie", "");
                    intent.putExtra("type", 1);
                    intent.putExtra("sousuo",data.getName());
                    mContext.startActivity(intent);
                }

                }
            }
        });
        itemGrid.setAdapter(adapter);
        // addData goes onto an adapter made just above, so the grid holds only this group's items.
        adapter.addData(group.getData());
    }
}
