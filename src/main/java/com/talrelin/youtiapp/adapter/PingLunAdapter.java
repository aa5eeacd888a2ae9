/*
 * Binds one comment row: the author, the text, how long ago it was posted, reply and delete
 * buttons, and a nested list of that comment's replies. The reply and delete buttons depend on
 * whether the signed-in user's phone matches the comment's userid. Their ids are registered as
 * child clicks, so a listener on this adapter handles them. Tapping a nested reply sends a
 * "fatieUserId" event over RxBus instead of calling back into this adapter.
 */
package com.talrelin.youtiapp.adapter;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.TimeUtils;
import com.talrelin.youtiapp.bean.PingLunBean;
import com.talrelin.youtiapp.rxbus.MessageEvent;
import com.talrelin.youtiapp.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PingLunAdapter extends BaseQuickAdapter<PingLunBean.ResponselistDTO, BaseViewHolder> {

    public PingLunAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PingLunBean.ResponselistDTO responselistDTO) {
        baseViewHolder.setText(R.id.username, responselistDTO.username);
        baseViewHolder.setText(R.id.pingdata, responselistDTO.pingdata);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(new Date(System.currentTimeMillis()));
        // Slashes become dashes and "=" becomes a space, so a stored date written with those
        // separators takes the same "yyyy-MM-dd HH:mm:ss" form as now before both are turned into
        // timestamps.
        String pingDate = responselistDTO.pingdate.replaceAll("/", "-").replaceAll("=", " ");
        // Elapsed time is now minus the comment time, and timeAgo turns it into the shown
        // text.
        baseViewHolder.setText(R.id.pingdate, TimeUtils.timeAgo(TimeUtils.getStringTimestamp(now) - TimeUtils.getStringTimestamp(pingDate)));
        Log.d("评论时间", now + "-" + pingDate);
        baseViewHolder.addOnClickListener(R.id.hui_fu_item);
        // setGone(id, true) makes the view visible. The reply button shows only on other users'
        // comments; without a signed-in user every comment is another user's.
        if (AppUtil.user == null || !AppUtil.user.getPhone().equals(responselistDTO.userid))
            baseViewHolder.setGone(R.id.hui_fu_item, true);
        else
            baseViewHolder.setGone(R.id.hui_fu_item, false);
        // This is the reverse of the reply rule above, so each row shows exactly one of the two
        // buttons: delete on the signed-in user's own comments, reply on all others.
        if (AppUtil.user != null && AppUtil.user.getPhone().equals(responselistDTO.userid))
            baseViewHolder.setGone(R.id.delete, true);
        else
            baseViewHolder.setGone(R.id.delete, false);
        baseViewHolder.addOnClickListener(R.id.delete);


        // Vertical scrolling is turned off so the nested reply list takes no scroll gestures and
        // the outer comment list does the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        RecyclerView huiFuList = baseViewHolder.itemView.findViewById(R.id.rv_list);
        huiFuList.setLayoutManager(layoutManager);
        // A new reply adapter and listener are made on every bind, so a recycled row never keeps
        // the previous comment's replies.
        HuiFuAdapter adapter = new HuiFuAdapter(R.layout.item_huifu);
        //设置条目监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A new object is filled in rather than the bound one being changed. It carries
                // the parent comment's userid and pingdate, plus the tapped reply's HUSERID as
                // BUSERID.
                PingLunBean.ResponselistDTO replyTarget = new PingLunBean.ResponselistDTO();
                replyTarget.userid = responselistDTO.userid;
                replyTarget.pingdate = responselistDTO.pingdate;
                replyTarget.BUSERID = ((PingLunBean.ResponselistDTO.HuiFuListDTO) baseQuickAdapter.getItem(i)).HUSERID;
                RxBus.getInstance().send(new MessageEvent("fatieUserId", replyTarget));

            }
        });
        huiFuList.setAdapter(adapter);
        // setNewData replaces the reply list with this comment's list.
        adapter.setNewData(responselistDTO.list);


    }
}
