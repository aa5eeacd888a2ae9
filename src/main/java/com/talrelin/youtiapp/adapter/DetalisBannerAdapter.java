/*
 * Banner adapter for a list of image strings: each string goes through AppUtil.getBitmapForString,
 * Glide loads the result into a stretched ImageView, and a tap on a page reports its position to
 * an optional listener set with setOnClike.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

import java.util.List;

public class DetalisBannerAdapter extends BannerAdapter<String,DetalisBannerAdapter.mbannerholder> {
    Context context;
    /**
     * The same list given to the base class; getImageList returns this reference, not a copy.
     */
    List<String > datas;



    public DetalisBannerAdapter(Context context, List<String> datas) {
        super(datas);
        this.context=context;
        this.datas=datas;

    }

    @Override
    public DetalisBannerAdapter.mbannerholder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the view layout params from the parent without attaching
        // it, since the RecyclerView attaches it itself.
        return new DetalisBannerAdapter.mbannerholder(LayoutInflater.from(context).inflate(R.layout.layout_shouye_item0,parent,false));
    }

    @Override
    public void onBindView(DetalisBannerAdapter.mbannerholder holder, String data, int position, int size) {
        Glide.with(context).asBitmap().load(AppUtil.getBitmapForString(data)).into(holder.imageView);
        // These params replace the inflated ones so the image fills the page, and FIT_XY then
        // stretches the bitmap to that size without keeping its aspect ratio.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored until a listener is set; the position reported is the one the
                // base class passes into onBindView.
                if (onClike!=null){
                    onClike.getImage(position);
                }

            }
        });
    }
    public class mbannerholder extends RecyclerView.ViewHolder {
     ImageView imageView;
        public mbannerholder(View itemView) {
            super(itemView);
            imageView =itemView.findViewById(R.id.img_banner_item);

        }
    }
    public List<String> getImageList(){
        return  datas;
    }
    public interface OnClike{
        public void getImage(int positon);
    }
    private OnClike onClike;

    public void setOnClike(OnClike onClike) {
        this.onClike = onClike;
    }
}
