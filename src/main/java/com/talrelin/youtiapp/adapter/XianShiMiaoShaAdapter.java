/*
 * Binds flash-sale product rows that show a name, a buy button handled by the adapter's
 * child-click listener, an original price split across two struck-through views, and a sale price
 * split across two more. As with the other product rows, the image is fetched by a "getGuiGeimg"
 * request with ShopID, SNAME and GUIGE on every bind. When the reply has code 0, the decoded image
 * with rounded top corners is loaded into the row.
 */
package com.talrelin.youtiapp.adapter;

import android.graphics.Paint;
import android.os.Handler;
import android.widget.TextView;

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
import com.talrelin.youtiapp.bean.XianShiMiaoShaBean;

import org.json.JSONException;
import org.json.JSONObject;

public class XianShiMiaoShaAdapter extends BaseQuickAdapter<XianShiMiaoShaBean.ResponselistDTO, BaseViewHolder> {
    public XianShiMiaoShaAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, XianShiMiaoShaBean.ResponselistDTO responselistDTO) {

        //图片展示
        ShapeableImageView productImg = baseViewHolder.itemView.findViewById(R.id.img1);
        //商品原价
        TextView price = baseViewHolder.itemView.findViewById(R.id.guige_dui1);
        //商品最大价格
        TextView guige_dui = baseViewHolder.itemView.findViewById(R.id.guige_dui);

        //购买按钮点击
        baseViewHolder.addOnClickListener(R.id.buy);
        //商品名称
        baseViewHolder.setText(R.id.sname1, responselistDTO.SNAME);
        //商品原价
        baseViewHolder.setText(R.id.guige_dui1, "原价:" + StringUtil.getHeadJia(responselistDTO.MIAOMAX));
        // MIAOMAX is the original price, split by StringUtil between guige_dui1, which has the
        // "原价:" prefix, and guige_dui. MIAOSHAJIA below is split the same way between SJIAGE1 and
        // SJIAGE2.
        baseViewHolder.setText(R.id.guige_dui, StringUtil.getEndJia(responselistDTO.MIAOMAX));
        // Both views get guige_dui's current paint flags plus strike-through, so both parts of the
        // original price are drawn crossed out.
        price.setPaintFlags(guige_dui.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        guige_dui.setPaintFlags(guige_dui.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //活动价格
        baseViewHolder.setText(R.id.SJIAGE1, StringUtil.getHeadJia(responselistDTO.MIAOSHAJIA));
        baseViewHolder.setText(R.id.SJIAGE2, StringUtil.getEndJia(responselistDTO.MIAOSHAJIA));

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
                    // Any code other than 0 leaves whatever image the view already shows.
                    if (code == 0) {
                        Glide.with(mContext).asBitmap().load(ImageTools.roundTop(AppUtil.getBitmapForString((String) obj))).into(productImg);

                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request is rethrown unchecked, so the bind ends
            // with an exception.
            throw new RuntimeException(e);
        }
    }
}
