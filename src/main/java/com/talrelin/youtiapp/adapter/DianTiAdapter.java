/*
 * Row adapter for DianTiListBean.ResponselistDTO items built on BaseQuickAdapter: convert looks up
 * the row's image and text views by ID and registers the tv_btn button for child clicks.
 */
package com.talrelin.youtiapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.DianTiListBean;

public class DianTiAdapter extends BaseQuickAdapter<DianTiListBean.ResponselistDTO, BaseViewHolder> {

    /**
     * The layout resource passed in must contain every ID looked up in convert; findViewById
     * returns null for any it lacks.
     */
    public DianTiAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DianTiListBean.ResponselistDTO responselistDTO) {
        ImageView shopImg = baseViewHolder.itemView.findViewById(R.id.shop_img);
        TextView shopName = baseViewHolder.itemView.findViewById(R.id.shop_name);
        ShapeableImageView imgItem = baseViewHolder.itemView.findViewById(R.id.img_item);
        TextView name = baseViewHolder.itemView.findViewById(R.id.name);
        TextView type = baseViewHolder.itemView.findViewById(R.id.type);
        TextView money = baseViewHolder.itemView.findViewById(R.id.money);
        TextView num = baseViewHolder.itemView.findViewById(R.id.num);
        TextView tvSpzj = baseViewHolder.itemView.findViewById(R.id.tv_spzj);
        TextView tvYf = baseViewHolder.itemView.findViewById(R.id.tv_yf);
        TextView tvSfk = baseViewHolder.itemView.findViewById(R.id.tv_sfk);
        TextView tvBtn = baseViewHolder.itemView.findViewById(R.id.tv_btn);
        // Registering tv_btn sends a tap on it to the adapter's item child click listener with
        // this row's position, apart from the whole-row click.
        baseViewHolder.addOnClickListener(R.id.tv_btn);
    }
}
