/*
 * Gallery adapter whose items are Base64 image strings in a JSONArray. Each view is a new
 * ImageView sized w x h, with the decoded bitmap stretched to fit. Every adapter callback also
 * rewrites countView as "position/total", so the counter follows whichever item the Gallery last
 * asked about.
 */
package com.talrelin.youtiapp.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageAdapter extends BaseAdapter {
    private Context mcontext;
    private int w=0;
    private int h=0;
    private JSONArray imageIds=null; //图片的ID集合
    private TextView countView;
    public ImageAdapter(Context c,JSONArray ids,TextView countView,int width,int height)
    {
        mcontext=c;
        this.countView=countView;
        imageIds=ids;
        w=width;
        h=height;
    }
    @Override
    public int getCount() { //返回图片的总数量
        return imageIds.length();
    }

    @Override
    public Object getItem(int position) { //返回图片的ID,根据其在集合中的位置
        countView.setText((position+1)+"/"+getCount());
            return position;
    }

    @Override
    public long getItemId(int position) { //返回图片ID在集合中的位置
        countView.setText((position+1)+"/"+getCount());
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { //根据列表项当前的位置获取视图
        // The cast requires the adapter to be attached to a Gallery, and the counter uses the
        // selected item, not the position being built.
        countView.setText((((Gallery)parent).getSelectedItemPosition()+1)+"/"+getCount());
        ImageView imgV=new ImageView(mcontext);
        try {
            imgV.setImageBitmap(AppUtil.getBitmapForString(imageIds.getString(position)));//设置图片视图中显示的内容
            imgV.setLayoutParams(new Gallery.LayoutParams(w,h)); //设置图片视图的布局参数，因为处于画廊组件中，所以参数也必须使用画廊组件的布局参数
            imgV.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片视图内容显示的方式
        } catch (JSONException e) {
            // On a bad JSON entry the ImageView is returned blank and without layout params.
            e.printStackTrace();
        }
        return imgV;
    }
}
