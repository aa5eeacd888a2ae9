/*
 * Adapter for FeiLeiBean.DataDTO items that shows each item's name and a bundled mipmap icon. The
 * icon is chosen in two steps: the type string picks an icon family and the number from getImg
 * picks an icon inside it. Types "1", "3", "5" and "6" use the dt, pf, rhy and jx sets, numbered 1
 * to 12, 1 to 16, 1 to 5 and 1 to 7. Any other type, or a number outside a family's range, loads
 * nothing and leaves the ImageView as it was.
 */
package com.talrelin.youtiapp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.FeiLeiBean;

/**
 * Rows use only the layout ID the caller gives; that layout must hold a TextView with ID name and
 * an ImageView with ID img.
 */
public class FenLeiAdapter extends BaseQuickAdapter<FeiLeiBean.DataDTO, BaseViewHolder> {

    public FenLeiAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FeiLeiBean.DataDTO item) {
        // The name is set for every item, whatever its type.
        baseViewHolder.setText(R.id.name,item.getName());
        // Looked up straight from the row view; a layout without an img ID gives null here.
        ImageView imageView=baseViewHolder.itemView.findViewById(R.id.img);
        // getType must not be null, since equals is called on it; matching is exact, so " 1",
        // "01", "2" or "4" select no family.
        if (item.getType().equals("1")){
            // Type "1": img 1 to 12 maps straight to dt1 to dt12; e.g. img 4 loads R.mipmap.dt4.
            switch (item.getImg()){
                case 1:
                    // mContext is the context field BaseQuickAdapter provides; Glide loads the
                    // resource ID into the view asynchronously.
                    Glide.with(mContext).load(R.mipmap.dt1).into(imageView);

                    break;
                case 2:
                    Glide.with(mContext).load(R.mipmap.dt2).into(imageView);
                    break;
                case 3:
                    Glide.with(mContext).load(R.mipmap.dt3).into(imageView);
                    break;
                case 4:
                    Glide.with(mContext).load(R.mipmap.dt4).into(imageView);
                    break;
                case 5:
                    Glide.with(mContext).load(R.mipmap.dt5).into(imageView);
                    break;
                case 6:
                    Glide.with(mContext).load(R.mipmap.dt6).into(imageView);
                    break;
                case 7:
                    Glide.with(mContext).load(R.mipmap.dt7).into(imageView);
                    break;
                case 8:
                    Glide.with(mContext).load(R.mipmap.dt8).into(imageView);
                    break;
                case 9:
                    Glide.with(mContext).load(R.mipmap.dt9).into(imageView);
                    break;
                case 10:
                    Glide.with(mContext).load(R.mipmap.dt10).into(imageView);
                    break;
                case 11:
                    Glide.with(mContext).load(R.mipmap.dt11).into(imageView);
                    break;
                case 12:
                    Glide.with(mContext).load(R.mipmap.dt12).into(imageView);
                    break;

            }
        }else  if (item.getType().equals("3")){
            // Type "3": img 1 to 16 maps to pf1 to pf16, the largest of the four families.
            switch (item.getImg()){
                case 1:
                    Glide.with(mContext).load(R.mipmap.pf1).into(imageView);

                    break;
                case 2:
                    Glide.with(mContext).load(R.mipmap.pf2).into(imageView);
                    break;
                case 3:
                    Glide.with(mContext).load(R.mipmap.pf3).into(imageView);
                    break;
                case 4:
                    Glide.with(mContext).load(R.mipmap.pf4).into(imageView);
                    break;
                case 5:
                    Glide.with(mContext).load(R.mipmap.pf5).into(imageView);
                    break;
                case 6:
                    Glide.with(mContext).load(R.mipmap.pf6).into(imageView);
                    break;
                case 7:
                    Glide.with(mContext).load(R.mipmap.pf7).into(imageView);
                    break;
                case 8:
                    Glide.with(mContext).load(R.mipmap.pf8).into(imageView);
                    break;
                case 9:
                    Glide.with(mContext).load(R.mipmap.pf9).into(imageView);
                    break;
                case 10:
                    Glide.with(mContext).load(R.mipmap.pf10).into(imageView);
                    break;
                case 11:
                    Glide.with(mContext).load(R.mipmap.pf11).into(imageView);
                    break;
                case 12:
                    Glide.with(mContext).load(R.mipmap.pf12).into(imageView);
                    break;
                case 13:
                    Glide.with(mContext).load(R.mipmap.pf13).into(imageView);
                    break;
                case 14:
                    Glide.with(mContext).load(R.mipmap.pf14).into(imageView);
                    break;
                case 15:
                    Glide.with(mContext).load(R.mipmap.pf15).into(imageView);
                    break;
                case 16:
                    Glide.with(mContext).load(R.mipmap.pf16).into(imageView);
                    break;



            }
        }else  if (item.getType().equals("5")){
            // Type "5": only img 1 to 5 have icons, rhy1 to rhy5; e.g. img 6 loads nothing.
            switch (item.getImg()){
                case 1:
                    Glide.with(mContext).load(R.mipmap.rhy1).into(imageView);

                    break;
                case 2:
                    Glide.with(mContext).load(R.mipmap.rhy2).into(imageView);
                    break;
                case 3:
                    Glide.with(mContext).load(R.mipmap.rhy3).into(imageView);
                    break;
                case 4:
                    Glide.with(mContext).load(R.mipmap.rhy4).into(imageView);
                    break;
                case 5:
                    Glide.with(mContext).load(R.mipmap.rhy5).into(imageView);
                    break;

            }
        }else   if (item.getType().equals("6")){
            // Type "6": img 1 to 7 maps to jx1 to jx7; adding an icon in any family needs both a
            // new case and the matching mipmap resource.
            switch (item.getImg()){
                case 1:
                    Glide.with(mContext).load(R.mipmap.jx1).into(imageView);

                    break;
                case 2:
                    Glide.with(mContext).load(R.mipmap.jx2).into(imageView);
                    break;
                case 3:
                    Glide.with(mContext).load(R.mipmap.jx3).into(imageView);
                    break;
                case 4:
                    Glide.with(mContext).load(R.mipmap.jx4).into(imageView);
                    break;
                case 5:
                    Glide.with(mContext).load(R.mipmap.jx5).into(imageView);
                    break;
                case 6:
                    Glide.with(mContext).load(R.mipmap.jx6).into(imageView);
                    break;
                case 7:
                    Glide.with(mContext).load(R.mipmap.jx7).into(imageView);
                    break;




            }
        }
    }
}
