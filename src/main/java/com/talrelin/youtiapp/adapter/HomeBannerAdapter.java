/*
 * Banner pages for the home list. Each BannerBean's image string is turned into a bitmap by
 * AppUtil, given rounded corners by ImageTools and shown in a layout_shouye_item0 page. A page tap
 * reports its position, id and name to the OnClike listener set through setOnClike, or does
 * nothing when none is set.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.BannerBean;

import java.util.ArrayList;

public class HomeBannerAdapter extends BannerAdapter<BannerBean,HomeBannerAdapter.mbannerholder> {
    Context context;
    public HomeBannerAdapter(Context context,ArrayList<BannerBean> mDatas) {
        super(mDatas);
        this.context=context;
    }
    @Override
    public mbannerholder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shouye_item0, parent, false);
        return new mbannerholder(view);
    }

    @Override
    public void onBindView(mbannerholder holder, BannerBean data, int position, int size) {
        // getImg is cast to String, so the bean must hold a string there. The bitmap is built
        // during every bind.
        Bitmap bitmap = ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString((String) data.getImg()));
        holder.imageView.setImageBitmap(bitmap);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClike!=null){
                    onClike.onclike(position,data.getmId(),data.getmName());
                }
            }
        });
    }

    public interface OnClike{
        void onclike(int postion,String shopId,String name);
    }

    public class mbannerholder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public mbannerholder(View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.img_banner_item);
        }
    }

    /**
     * Read at tap time, so a listener set after binding still receives clicks.
     */
    private OnClike onClike;

    public void setOnClike(OnClike onClike) {
        this.onClike = onClike;
    }
}
