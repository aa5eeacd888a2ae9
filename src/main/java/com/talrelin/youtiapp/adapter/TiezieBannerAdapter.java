/*
 * Fills banner pages from a list of BannerBean. Each page's image string is decoded to a bitmap,
 * its corners are rounded by ImageTools, and the result is set straight on the page's ImageView
 * with no loader in between. A page tap passes its position, id and name to the OnClike listener,
 * if one was set through setOnClike.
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

public class TiezieBannerAdapter extends BannerAdapter<BannerBean, TiezieBannerAdapter.mbannerholder> {
    Context context;
    /**
     * Null until setOnClike is called, so page taps before then do nothing.
     */
    private OnClike onClike;


    public TiezieBannerAdapter(Context context, ArrayList<BannerBean> datas) {
        super(datas);
        this.context = context;
    }


    @Override
    public mbannerholder onCreateHolder(ViewGroup parent, int viewType) {
        // Each page is inflated from item_tiezi_tip, and its holder looks up img_banner_item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tiezi_tip, parent, false);
        return new mbannerholder(view);
    }

    @Override
    public void onBindView(mbannerholder holder, BannerBean data, int position, int size) {

        //先获取字符串
        String img = (String) data.getImg();
        //将字符串转为bitmap
        Bitmap bitmap = AppUtil.getBitmapForString(img);
        //设置banner图片
        holder.imageView.setImageBitmap(ImageTools.getRoundJiaImage_10(bitmap));

        // The callback gets the position that the banner passed to onBindView, together with the
        // page's id and name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClike != null) {
                    onClike.onclike(position, data.getmId(), data.getmName());
                }
            }
        });

    }

    public void setOnClike(OnClike onClike) {
        this.onClike = onClike;
    }

    public interface OnClike {
        void onclike(int position, String id, String name);
    }

    /**
     * Holds the single image view of a banner page, looked up once when the page is inflated.
     */
    public class mbannerholder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public mbannerholder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_banner_item);
        }
    }
}
