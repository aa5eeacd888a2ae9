/*
 * Home product list in which the item at position 1 is a banner and every other item is a product
 * card. A card shows a top-rounded image, a name, a split price and a paid-count label. Both parts
 * live in one layout_list_item view, and each bind shows one part and hides the other. Product
 * taps go to the OnClike listener set with setOnClike, while banner taps open
 * ShangPinXiangQing_Activity directly with SHOPID and SNAME after the fast-click and login checks.
 * The adapter keeps the list passed in, so changes to that list show after a notify.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.toast.Toaster;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.bean.HomePageBean;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is replaced by the constructor's argument, which is kept as the same
     * reference.
     */
    private ArrayList<HomePageBean> mList = new ArrayList<>();
    private Context mContext;



    public HomeListAdapter(Context context, ArrayList<HomePageBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        HomePageBean bean = mList.get(position);
        // Only the second item is a banner, using that bean's banner list. A new HomeBannerAdapter
        // is made and start is called again on every bind of this position. The product fields
        // below are still bound for this item, into the hidden layout.
        if (position == 1) {
            viewHolder.layout_item.setVisibility(View.GONE);
            viewHolder.banner_item.setVisibility(View.VISIBLE);
            HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(mContext,bean.getBannerList());
           viewHolder.banner_item.setAdapter(homeBannerAdapter);
           viewHolder.banner_item.isAutoLoop(true);
           viewHolder.banner_item.setIndicator(new CircleIndicator(mContext));
           viewHolder.banner_item.start();
            homeBannerAdapter.setOnClike(new HomeBannerAdapter.OnClike() {
                @Override
                public void onclike(int postion, String id,String name) {

                    if (KeyboardUtils.isFastClick()) {

                    } else {
                        if (!AppUtil.getIsDengLu()) {
                            Toaster.show("\u8bf7\u767b\u5f55\u540e\uff0c\u518d\u67e5\u770b\uff01");
                        }else {
                            Intent intent = new Intent(mContext, ShangPinXiangQing_Activity.class);
                            // Any exception from starting the activity is caught and dropped, so a
                            // failed launch leaves the user on the current screen.
                            try {
                                intent.putExtra("SHOPID",id);
                                intent.putExtra("SNAME",name);
                                mContext.startActivity(intent);
                            }catch (Exception e){

                            }
                        }

                    }




                }
            });
        } else {
            // Rows other than position 1 must undo the banner state, because a view that held the
            // banner can be reused here.
            viewHolder.layout_item.setVisibility(View.VISIBLE);
            viewHolder.banner_item.setVisibility(View.GONE);
        }
        Bitmap bitmap = ImageTools.roundTop(AppUtil.getBitmapForString(bean.getPic()));
        viewHolder.img_item.setImageBitmap(bitmap);
        viewHolder.name_item.setText(bean.getSname());
        String  price = bean.getJiage();
        // "12.50" binds "12." after the prefix and "50" in the second view. A price without a
        // dot, such as "12", binds "12." and "00".
        String[] split = price.split("[.]");
        viewHolder.price_item.setText("\uffe5"+split[0]+".");
        viewHolder.price_item2.setText(split.length > 1 ? split[1] : "00");
        // getNum must parse as an int. At 10000 and up, the quotient and the remainder padded to
        // four digits are joined by a dot, so 12345 gives "1.2345w" and 10050 gives "1.0050w".
        // 1000 to 9999 and 100 to 999 show fixed labels, and smaller counts show as they are.
        int payCount = Integer.parseInt(bean.getNum());
        if(payCount>=10000){
            viewHolder.accound_num_item.setText(payCount/10000+"."+String.format("%04d", payCount%10000)+"w\u4eba\u4ed8\u6b3e");
        }else if(payCount>=1000){
            viewHolder.accound_num_item.setText("1000+\u4eba\u4ed8\u6b3e");
        }else if(payCount>=100){
            viewHolder.accound_num_item.setText("100+\u4eba\u4ed8\u6b3e");
        }else{
            viewHolder.accound_num_item.setText(bean.getNum()+"\u4eba\u4ed8\u6b3e");
        }
        // Taps pass on the bean's shop id and name. The listener is read at tap time, and nothing
        // happens if none is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClike!=null){
                    onClike.onclike(bean.getShopid(), bean.getSname());
                }
            }
        });


    }

    public OnClike getOnClike() {
        return onClike;
    }

    public void setOnClike(OnClike onClike) {
        this.onClike = onClike;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_item;
        TextView price_item;
        TextView price_item2;
        TextView accound_num_item;
        ShapeableImageView img_item;
        Banner banner_item;
        RelativeLayout layout_item;

        ViewHolder(View itemView) {
            super(itemView);
            name_item = itemView.findViewById(R.id.name_item);
            price_item = itemView.findViewById(R.id.price_item);
            price_item2 = itemView.findViewById(R.id.price_item2);
            accound_num_item = itemView.findViewById(R.id.accound_num_item);
            img_item = itemView.findViewById(R.id.img_item);
            banner_item = itemView.findViewById(R.id.banner_item);
            layout_item = itemView.findViewById(R.id.layout_item);

        }

    }


    /**
     * Null until setOnClike is called; getOnClike returns whatever was last set.
     */
    private OnClike onClike;

    public interface OnClike {
        void onclike(String shopId,String name);
    }

}
