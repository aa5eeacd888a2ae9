package com.talrelin.youtiapp.adapter;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.NewRiceBean;

import java.util.Base64;

/**
 * Shows one image per row, decoded from the row's Base64 img string.
 */
public class Picdapter extends BaseQuickAdapter<NewRiceBean.ResponselistDTO, BaseViewHolder> {
    public Picdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, NewRiceBean.ResponselistDTO responselistDTO) {
        ImageView imageView = baseViewHolder.itemView.findViewById(R.id.img1);
        byte[] imgbyte;
        // An empty img string skips decoding and loading and clears the image view, so a recycled
        // row does not keep the previous item's image.
        if (!responselistDTO.img.equals("")) {
            imgbyte = Base64.getDecoder().decode(responselistDTO.img);

            // The bytes are turned into a Bitmap here, during binding, and Glide is handed the
            // finished bitmap.
            Glide.with(mContext).asBitmap().load(BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length)).into(imageView);
        } else {
            Glide.with(mContext).clear(imageView);
        }

    }
}
