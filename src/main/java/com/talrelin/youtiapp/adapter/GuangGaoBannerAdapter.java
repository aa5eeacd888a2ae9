/*
 * Shows local image resources in a banner. onCreateHolder builds a bare full-size ImageView for
 * each page, and the holder keeps it so binding needs no findViewById. onBindView then sets that
 * page's resource id on it.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Advert banner over bundled pictures: each item is a drawable/mipmap resource id, shown stretched
 * over the whole page.
 */
public class GuangGaoBannerAdapter extends BannerAdapter<Integer, GuangGaoBannerAdapter.mbannerholder> {
    Context context;

    public GuangGaoBannerAdapter(Context context, List<Integer> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public mbannerholder onCreateHolder(ViewGroup parent, int viewType) {
        // Built in code rather than inflated; MATCH_PARENT both ways makes the picture fill the
        // banner page.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches to the page and does not keep the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new mbannerholder(imageView);
    }

    @Override
    public void onBindView(mbannerholder holder, Integer data, int position, int size) {
        // The Integer is unboxed here, so the list must not contain null ids.
        holder.imageView.setImageResource(data);
    }

    public class mbannerholder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public mbannerholder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
