package com.talrelin.youtiapp.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.PingLunBean;

import java.util.Base64;

/**
 * Binds one reply under a comment: name, text, dates, avatar and the target's name.
 */
public class HuiFuAdapter extends BaseQuickAdapter<PingLunBean.ResponselistDTO.HuiFuListDTO, BaseViewHolder> {
    public HuiFuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, PingLunBean.ResponselistDTO.HuiFuListDTO reply) {
        TextView pingdata_huifu = holder.itemView.findViewById(R.id.pingdata_huifu);
        TextView beihuifuren = holder.itemView.findViewById(R.id.beihuifurenname);
        ImageView userlogo = holder.itemView.findViewById(R.id.userlogo);
        holder.setText(R.id.username, reply.HUSENAME);
        holder.setText(R.id.pingdata, reply.DATA);
        holder.setText(R.id.pingdate, reply.CREATEDATE);
        // HLOGO must be non-null. An empty value shows the default avatar.
        if (reply.HLOGO.equals("")) {
            userlogo.setImageResource(R.drawable.headlogo);
        } else {
            // Below API 26, a non-empty logo leaves the image view unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // the avatar is sent as base64; java.util.Base64 needs API 26
                byte[] bytes = Base64.getDecoder().decode(reply.HLOGO.replace("\r\n", ""));
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                userlogo.setImageBitmap(ImageTools.getRoundImage(bitmap));
            }
        }
        // A signed-in AppUtil.user must have a phone here. The hui_fu_item view is hidden on the
        // viewer's own replies and shown on others' replies, and on all of them for a guest.
        if(AppUtil.user!=null&&AppUtil.user.getPhone().equals(reply.HUSERID)){
            holder.setGone(R.id.hui_fu_item,false);
        }else{
            holder.setGone(R.id.hui_fu_item,true);
        }
        // An empty BUSENAME means the reply has no target, so both target views are hidden;
        // otherwise both are shown again, as a recycled row may have hidden them.
        if (reply.BUSENAME.equals("")) {
            pingdata_huifu.setVisibility(View.GONE);
            beihuifuren.setVisibility(View.GONE);
        } else {
            pingdata_huifu.setVisibility(View.VISIBLE);
            beihuifuren.setVisibility(View.VISIBLE);
            beihuifuren.setText(reply.BUSENAME + ":");
        }

    }

}
