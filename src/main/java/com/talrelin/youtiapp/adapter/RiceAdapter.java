/*
 * Binds product rows that show a name, a model, a price split across two text views and a buy
 * button whose click the adapter's child-click listener handles. The product image is not in the
 * bound data. Each bind sends a "getGuiGeimg" request with ShopID, SNAME and GUIGE. When the reply
 * has code 0 and the row still shows the same product, it loads the decoded image with rounded top
 * corners. It also makes a tap on the image open ShangPinXiangQing_Activity with SHOPID and SNAME.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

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

public class RiceAdapter extends BaseQuickAdapter<NewRiceBean.ResponselistDTO, BaseViewHolder> {


    public RiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, NewRiceBean.ResponselistDTO responselistDTO) {
        //图片展示
        ShapeableImageView productImg = baseViewHolder.itemView.findViewById(R.id.img1);
        // The row's product, so that a reused row drops a late image reply for its earlier one.
        productImg.setTag(responselistDTO);

        //购买按钮点击
        baseViewHolder.addOnClickListener(R.id.buy);
        baseViewHolder.setText(R.id.sname1, responselistDTO.SNAME);
        baseViewHolder.setText(R.id.guige_dui, "型号:" + responselistDTO.GUIGE);
        // NUM is shown across the two views SJIAGE1 and SJIAGE2, and StringUtil picks the part
        // that goes in each.
        baseViewHolder.setText(R.id.SJIAGE1, StringUtil.getHeadJia(responselistDTO.NUM));
        baseViewHolder.setText(R.id.SJIAGE2, StringUtil.getEndJia(responselistDTO.NUM));
        // Each bind makes the price views and the buy button visible, whatever state the reused
        // row was left in.
        baseViewHolder.setVisible(R.id.SJIAGE, true);
        baseViewHolder.setVisible(R.id.SJIAGE1, true);
        baseViewHolder.setVisible(R.id.SJIAGE2, true);
        baseViewHolder.setVisible(R.id.buy, true);

        try {
            //展示商品规格图片
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "getGuiGeimg");
            jsonObject.put("ShopID", responselistDTO.ShopID);
            jsonObject.put("SNAME", responselistDTO.SNAME);
            jsonObject.put("GUIGE", responselistDTO.GUIGE);
            NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // The tag is compared by reference. If a row bound to product A is rebound to
                    // B before A's reply arrives, the tag is B, so A's image and click handler are
                    // dropped.
                    if (code == 0 && productImg.getTag() == responselistDTO) {
                        Glide.with(mContext).asBitmap().load(ImageTools.roundTop(AppUtil.getBitmapForString((String) obj))).into(productImg);
                        productImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ShangPinXiangQing_Activity.class);
                                // Any exception from starting the detail screen is caught and
                                // ignored, so a tap that fails does nothing.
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
            // A JSONException while building the request is rethrown unchecked, which ends the
            // bind with an exception instead of showing the row without an image.
            throw new RuntimeException(e);
        }
    }
}
