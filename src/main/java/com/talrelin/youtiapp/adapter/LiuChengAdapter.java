/*
 * Binds each process step, writing its name to name1 and its tip to time1 in the item layout given
 * to the constructor.
 */
package com.talrelin.youtiapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.LiuChengBean;

public class LiuChengAdapter extends BaseQuickAdapter<LiuChengBean.DataDTO, BaseViewHolder> {
    public LiuChengAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiuChengBean.DataDTO item) {
            holder.setText(R.id.name1, item.getName());
            holder.setText(R.id.time1, item.getTip());

    }

}
