/*
 * Binds each post in a feed list: topic tag, author avatar and name, title, date, reply and like
 * counts, an image grid, and follow or report buttons. Like and follow clicks are wired to server
 * requests. Each bind copies the signed-in phone from AppUtil.user into the shared phone field,
 * which the author check and both request bodies use. The image grid gets a fresh Picdapter on
 * every bind, filled from the pic string, and its items open TieBaActivity for the post. Like and
 * follow clicks go through NetControl.SendMessage and update the views captured at bind time from
 * the callback's code.
 */
package com.talrelin.youtiapp.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.bean.GuangChangBean;
import com.talrelin.youtiapp.bean.NewRiceBean;
import com.talrelin.youtiapp.view.TieBaActivity;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuangChangAdapter extends BaseQuickAdapter<GuangChangBean.ResponselistDTO, BaseViewHolder> {

    /**
     * Shared by all rows and rewritten on every bind. The click handlers read it when clicked, so
     * they see the value from the most recent bind, or "" when there is no user or phone.
     */
    private String phone = "";

    public GuangChangAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GuangChangBean.ResponselistDTO responselistDTO) {
        // Falls back to "" when there is no user or no phone, so this field is never null for the
        // equals checks and request bodies below.
        if(AppUtil.user!=null){
            if(AppUtil.user.getPhone()!=null){
                phone = AppUtil.user.getPhone();
            }else {
                phone = "";
            }
        }else {
            phone = "";
        }

        ImageView headlogod = holder.itemView.findViewById(R.id.headlogod);
        // addOnClickListener sends taps on these views to the adapter's item-child click listener,
        // which the caller sets. Taps on the avatar, ll_msg and tv_jubao are handled there, not in
        // this class.
        holder.addOnClickListener(R.id.headlogod);

        LinearLayout llDz = holder.itemView.findViewById(R.id.ll_dz);

        TextView tiedi_zannum = holder.itemView.findViewById(R.id.tiedi_zannum);
        holder.addOnClickListener(R.id.ll_msg);
        TextView tguan = holder.itemView.findViewById(R.id.lijiguanzhu);
        TextView tv_jubao = holder.itemView.findViewById(R.id.tv_jubao);
        RecyclerView rv_img = holder.itemView.findViewById(R.id.rv_img);
        ImageView tiedi_but = holder.itemView.findViewById(R.id.tiedi_but);
        holder.addOnClickListener(R.id.tv_jubao);
        Picdapter picdapter = new Picdapter(R.layout.item_pic);
        // Each of the four known STYPE values gets a fixed label. Any other value hides tv_stype,
        // because setGone is called with false.
        if (responselistDTO.STYPE.equals("anquan")) {
            holder.setText(R.id.tv_stype, "#\u5b89\u5168");
        } else if (responselistDTO.STYPE.equals("xinwen")) {
            holder.setText(R.id.tv_stype, "#\u65b0\u95fb");
        } else if (responselistDTO.STYPE.equals("wenda")) {
            holder.setText(R.id.tv_stype, "#\u95ee\u7b54");
        } else if (responselistDTO.STYPE.equals("tucao")) {
            holder.setText(R.id.tv_stype, "#\u5410\u69fd");
        } else {
            holder.setGone(R.id.tv_stype, false);
        }
        // Tapping any image opens the post in TieBaActivity with its TieZiId and type
        // "guangchang". This happens only when isFastClick is false and the user is signed in; a
        // guest gets a toast instead.
        picdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (KeyboardUtils.isFastClick()) {
                } else {
                    if (!AppUtil.getIsDengLu()) {
                        Toaster.show("\u8bf7\u767b\u5f55\u540e\uff0c\u518d\u67e5\u770b\uff01");
                    }else{
                        Intent intent = new Intent(mContext, TieBaActivity.class);
                        intent.putExtra("ID", responselistDTO.TieZiId);
                        intent.putExtra("type","guangchang");
                        mContext.startActivity(intent);
                    }

                }
            }
        });
        rv_img.setAdapter(picdapter);
        try {
            // Managelogo is base64 with CRLF line breaks, which are stripped before decoding. The
            // bitmap is rounded by ImageTools and then circle-cropped by Glide. Any failure, such
            // as bad base64 or a null field, is only printed, and the avatar view is left as it
            // was.
            byte[] decode = Base64.getDecoder().decode(responselistDTO.Managelogo.replace("\r\n", ""));
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            Glide.with(mContext).asBitmap().load(ImageTools.getRoundImage(bitmap)).apply(RequestOptions.circleCropTransform()).into(headlogod);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        holder.setText(R.id.managename, responselistDTO.Managename);
        String pic = responselistDTO.pic;
        // A pic of two characters or fewer means no images and hides the grid. A longer string is
        // parsed into one NewRiceBean item per image, with only img set.
        if (pic.length() > 2) {
            rv_img.setVisibility(View.VISIBLE);
            if (pic.contains(",")) {
                // several images: strip escapes and the surrounding brackets, then split into entries
                String clean = pic.replaceAll("\\\\n|\\\\t|\\\\\"", "").trim();
                // After cleaning, the first character and the last three are cut off and the rest
                // is split on commas. Each piece then loses its first five characters and its last
                // one, and what remains becomes the img value.
                String[] split = clean.substring(1, clean.length() - 3).split(",");
                if (split.length > 0) {
                    List<NewRiceBean.ResponselistDTO> newlist = new ArrayList<>();
                    for (int i = 0; i < split.length; i++) {
                        NewRiceBean.ResponselistDTO picItem = new NewRiceBean.ResponselistDTO();
                        picItem.img = split[i].substring(5, split[i].length() - 1);
                        newlist.add(picItem);
                    }
                    Log.d("fdfdfd", newlist.toString());
                    picdapter.setNewData(newlist);
                }
            } else {
                List<NewRiceBean.ResponselistDTO> newlist = new ArrayList<>();
                NewRiceBean.ResponselistDTO picItem = new NewRiceBean.ResponselistDTO();
                // Without a comma the string is taken as one image, with its first six and last
                // four characters dropped.
                picItem.img = pic.substring(6, pic.length() - 4);
                newlist.add(picItem);
                picdapter.setNewData(newlist);
            }


        } else {
            rv_img.setVisibility(View.GONE);
        }

        // own posts show the report button instead of the follow button
        if (!responselistDTO.Manageid.equals(phone)) {
            tguan.setVisibility(View.VISIBLE);
            tv_jubao.setVisibility(View.GONE);
        } else {
            tguan.setVisibility(View.GONE);
            tv_jubao.setVisibility(View.VISIBLE);
        }
        // Every bind starts from the layout's unfollowed style, so a recycled row does not keep a
        // follow made on another author's post.
        tguan.setBackgroundResource(0);
        tguan.setTextColor(Color.parseColor("#FD5140"));
        tguan.setText("\u5173\u6ce8");
        holder.setText(R.id.tiezi_title, responselistDTO.title);
        holder.setText(R.id.tiezi_data, responselistDTO.data);
        holder.setText(R.id.tiedi_pingnum, responselistDTO.pingruns);

        // zan.zan is compared with the text "true" to choose the filled or the outline like icon.
        // zanNum is shown exactly as sent.
        if(responselistDTO.zan.zan.equals("true")){
            tiedi_but.setImageDrawable(mContext.getDrawable(R.drawable.tiedic_3));
        }else{
            tiedi_but.setImageDrawable(mContext.getDrawable(R.drawable.tiedi_3));
        }
        holder.setText(R.id.tiedi_zannum, responselistDTO.zan.zanNum);
        // The server reply, not the current icon, decides the direction. Code 0 shows the liked
        // icon and adds one to the displayed count through znum; any other code shows the unliked
        // icon and subtracts one. The request carries the post id, the phone field and type
        // "guangchang".
        llDz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (KeyboardUtils.isFastClick()) {
                } else {
                    if (!AppUtil.getIsDengLu()) {
                        Toaster.show("\u8bf7\u767b\u5f55\u540e\uff0c\u518d\u67e5\u770b\uff01");
                    }else{
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("method", "dianZan");
                            jsonObject.put("TIEZIID", responselistDTO.TieZiId);
                            jsonObject.put("USERID", phone);
                            jsonObject.put("type", "guangchang");
                            NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                @Override
                                public void run() {
                                    super.run();
                                    if (code == 0) {
                                        tiedi_but.setImageDrawable(mContext.getDrawable(R.drawable.tiedic_3));
                                        znum(tiedi_zannum,true);
                                    }else{
                                        tiedi_but.setImageDrawable(mContext.getDrawable(R.drawable.tiedi_3));
                                        znum(tiedi_zannum,false);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }



            }
        });
        // A signed-in user following someone else sends guanZhu with flag true; on the user's own
        // post nothing is sent, and the button is hidden there anyway. The callback only logs
        // code, and it applies the followed style whatever code is.
        tguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(KeyboardUtils.isFastClick()){

                }else{
                    if (!AppUtil.getIsDengLu()) {
                        Toaster.show("\u8bf7\u767b\u5f55\u540e\uff0c\u518d\u67e5\u770b\uff01");
                    }else{
                        try {
                            String USERID =responselistDTO.Manageid;
                            if(USERID.equals(phone)){

                            }else{
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("method","guanZhu");
                                jsonObject.put("MYID",phone);
                                jsonObject.put("USERID",USERID);
                                jsonObject.put("flag",true);
                                NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.d("\u5173\u6ce8\u67d0\u4eba", "" + code);
                                        tguan.setBackgroundResource(R.drawable.yiguanzhu);
                                        tguan.setTextColor(Color.parseColor("#ADADAD"));
                                        tguan.setText("\u5df2\u5173\u6ce8");
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }



            }
        });
    }
    /**
     * Adds or removes one from the number shown in ztv. Blank text counts as 0, so "" with add
     * false becomes "-1". Non-numeric text throws NumberFormatException.
     */
    private void znum(TextView ztv,boolean add){
        String trim = ztv.getText().toString().trim();
        int i = 0;
        if(!trim.equals("")){
            i = Integer.parseInt(trim);
        }
        if(add){
            i++;
        }else {
            i--;
        }
        ztv.setText(""+i);
    }
}
