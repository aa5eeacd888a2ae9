/*
 * Shows a list of posts from an ArrayList<InfoBean>, each with the author's avatar and name,
 * title, text, like icon and count, and comment count. Taps on a row or an avatar go to the
 * OnClike listener given through setOnClike. Taps on like or follow send a JSON request with a
 * "method" field through NetControl.SendMessage, and the callback's code updates that row's icon
 * or button. The list is kept by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.InfoBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<InfoBean> mList;
    /**
     * Null until setOnClike is called; row and avatar taps check for null, so with no listener
     * they do nothing.
     */
    private OnClike onClike;

    public QuanListAdapter(Context mContext, ArrayList<InfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quan_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        InfoBean infoBean = mList.get(position);
        viewHolder.name_item.setText(infoBean.getManagename());
        viewHolder.title_item.setText(infoBean.getTitle());
        viewHolder.magess_item.setText(infoBean.getData());

        // The like state is a string compared with "true"; any other value, such as "false" or
        // "TRUE", shows the unliked icon.
        setDianzan(infoBean.getZan().getZan().equals("true"), viewHolder.dianzan_icon, position);
        viewHolder.dianzan_num_item.setText(infoBean.getZan().getZanNum());
        viewHolder.pinglun_num_item.setText(infoBean.getPingruns());
        // A reused row starts unfollowed, as the layout has it; only a follow answer for this row
        // changes that.
        viewHolder.guanzhu_icon.setText("关注");
        viewHolder.guanzhu_icon.setEnabled(true);

        // The avatar string is decoded to a bitmap and its top corners are rounded, then Glide
        // crops it to a circle.
        Glide.with(mContext).asBitmap().load(ImageTools.roundTop(AppUtil.getBitmapForString((String) infoBean.getManagelogo()))).apply(RequestOptions.circleCropTransform()).into(viewHolder.head_img_item);

        // Listeners are set again on every bind so that each one holds this position's InfoBean,
        // not the item a recycled view showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClike != null)
                    onClike.setOnClike(infoBean);
            }
        });
        viewHolder.head_img_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClike != null)
                    onClike.setHeadOnclike(infoBean);

            }
        });
        //点赞
        viewHolder.layout_dianzan_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no signed-in user the tap only shows a toast, and no request is sent.
                if (AppUtil.user == null) {
                    Toast.makeText(mContext, "请立即登录，再点赞！", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("method", "dianZan");
                        jsonObject.put("TIEZIID", infoBean.getId());
                        jsonObject.put("USERID",  AppUtil.user.getPhone());
                        jsonObject.put("type",  infoBean.getType());
                        NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();

                                // Code 0 shows the liked icon and any other code shows the unliked
                                // one. The like count text is not updated here.
                                if (code == 0) {
                                    viewHolder.dianzan_icon.setImageDrawable(mContext.getDrawable(R.drawable.tiedic_3));
                                    setDianzan(true, viewHolder.dianzan_icon, position);
                                } else {
                                    viewHolder.dianzan_icon.setImageDrawable(mContext.getDrawable(R.drawable.tiedi_3));
                                    setDianzan(false, viewHolder.dianzan_icon, position);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //关注
        viewHolder.guanzhu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Following needs both a signed-in user and a phone, because the phone is sent as
                // MYID.
                if (AppUtil.user == null || AppUtil.user.getPhone() == null) {
                    Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        String id = infoBean.getManageid();

                        // When the post's author is the signed-in user, the tap returns without
                        // sending a request.
                        if (id.equals(AppUtil.user.getPhone())) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("method", "guanZhu");
                        jsonObject.put("MYID",  AppUtil.user.getPhone());
                        jsonObject.put("USERID", id);
                        jsonObject.put("flag", true);
                        NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();

                                // Only code 0 changes the button, to a disabled "已关注". On failure
                                // it stays enabled so the user can tap again, and a later bind
                                // sets it back to "关注".
                                if (code == 0) {
                                    viewHolder.guanzhu_icon.setText("已关注");
                                    viewHolder.guanzhu_icon.setEnabled(false);
                                }

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Looks up each child view once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head_img_item, dianzan_icon;
        TextView name_item, title_item, magess_item, dianzan_num_item, pinglun_num_item, guanzhu_icon;
        RecyclerView img_rly_item;
        LinearLayout layout_dianzan_item, layout_pinglun_item;

        ViewHolder(View view) {
            super(view);
            head_img_item = view.findViewById(R.id.head_img_item);
            dianzan_icon = view.findViewById(R.id.dianzan_icon);
            guanzhu_icon = view.findViewById(R.id.guanzhu_icon);
            name_item = view.findViewById(R.id.name_item);
            title_item = view.findViewById(R.id.title_item);
            magess_item = view.findViewById(R.id.magess_item);
            img_rly_item = view.findViewById(R.id.img_rly_item);
            dianzan_num_item = view.findViewById(R.id.dianzan_num_item);
            layout_dianzan_item = view.findViewById(R.id.layout_dianzan_item);
            pinglun_num_item = view.findViewById(R.id.pinglun_num_item);
            layout_pinglun_item = view.findViewById(R.id.layout_pinglun_item);
        }
    }

    /**
     * Picks tiedic_3 for liked and tiedi_3 for not liked. The like callback calls this with the
     * result it got back from the server.
     */
    public void setDianzan(boolean isdianzan, ImageView dianzan_icon, int postion) {
        if (isdianzan) {
            dianzan_icon.setImageDrawable(mContext.getDrawable(R.drawable.tiedic_3));
        } else {
            dianzan_icon.setImageDrawable(mContext.getDrawable(R.drawable.tiedi_3));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnClike(OnClike onClike) {
        this.onClike = onClike;
    }

    /**
     * Two callbacks: setOnClike for a tap anywhere on the row, and setHeadOnclike for a tap on the
     * avatar. Both get the row's InfoBean.
     */
    public interface OnClike {
        void setOnClike(InfoBean data);

        void setHeadOnclike(InfoBean data);

    }
}
