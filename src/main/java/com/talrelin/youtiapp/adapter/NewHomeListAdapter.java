/*
 * Product rows for a home list. Each bind fills in the name, the model, and the head and tail
 * price parts that StringUtil takes from NUM, then asks the server for the model's image with
 * getGuiGeimg. The reply sets the image, plus a tap that opens ShangPinXiangQing_Activity for the
 * product, only if the row's image view is still tagged with the same product. Taps on the buy
 * button go to the adapter's item-child click listener.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.NewRiceBean;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeListAdapter extends BaseQuickAdapter<NewRiceBean.ResponselistDTO, BaseViewHolder> {
    public NewHomeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, final NewRiceBean.ResponselistDTO responselistDTO) {
        ShapeableImageView productImg = holder.itemView.findViewById(R.id.img1);
        // The row's product, so that a reused row drops a late image reply for its earlier one.
        productImg.setTag(responselistDTO);
        holder.addOnClickListener(R.id.buy);
        holder.setText(R.id.sname1, responselistDTO.SNAME);
        holder.setText(R.id.guige_dui, "\u578b\u53f7:" + responselistDTO.GUIGE);
        holder.setText(R.id.SJIAGE1, StringUtil.getHeadJia(responselistDTO.NUM));
        holder.setText(R.id.SJIAGE2, StringUtil.getEndJia(responselistDTO.NUM));
        // The price views and the buy button are made visible on every bind, whatever state the
        // view had before.
        holder.setVisible(R.id.SJIAGE, true);
        holder.setVisible(R.id.SJIAGE1, true);
        holder.setVisible(R.id.SJIAGE2, true);
        holder.setVisible(R.id.buy, true);
        // A request goes out on every bind, recycled rows included. The image and its
        // click-through to ShangPinXiangQing_Activity are set only when code is 0 and the row still
        // shows this product, and obj is then taken as the image string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "getGuiGeimg");
            jsonObject.put("ShopID", responselistDTO.ShopID);
            jsonObject.put("SNAME", responselistDTO.SNAME);
            jsonObject.put("GUIGE", responselistDTO.GUIGE);
            NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // The tag check compares references, so only the same bean object that was
                    // bound counts. A rebind with any other object drops this reply.
                    if (code == 0 && productImg.getTag() == responselistDTO) {
                        Glide.with(mContext).asBitmap().load(ImageTools.roundTop(AppUtil.getBitmapForString((String) obj))).into(productImg);
                        productImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ShangPinXiangQing_Activity.class);
                                try {
                                    intent.putExtra("SHOPID", responselistDTO.ShopID);
                                    intent.putExtra("SNAME", responselistDTO.SNAME);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request is rethrown as a RuntimeException, so it
            // propagates out of convert.
            throw new RuntimeException(e);
        }


    }
}
