/*
 * Screen for the two identity card images: onCreate requests both stored images with a getCard
 * message and shows whichever are non-empty. Tapping either image opens a full-screen popup
 * offering gallery pick or camera, each launched with its own request code (100/101 for cardone,
 * 102/103 for cardtwo). onActivityResult turns the returned image into a Base64 string and passes
 * it to setCardRenxiang or setCardGuohui, which upload it and replace the shown image only after
 * the reply has code 0.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiMing_Activity extends AppCompatActivity {
    /**
     * cardone and cardtwo are bound once in onCreate and later updated from the getCard callback
     * and the upload replies.
     */
    private ImageView cardone;
    private ImageView cardtwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming);

        findViewById(R.id.renzheng_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiMing_Activity.this.finish();
            }
        });

        cardone=findViewById(R.id.card_renxiang);
        cardtwo=findViewById(R.id.card_guohui);

        try {
            JSONObject json = new JSONObject();
            json.put("method", "getCard");
            // The user's phone serves as the ID for every request on this screen, so AppUtil.user
            // must already hold it.
            json.put("ID", AppUtil.user.getPhone());
            NetControl.SendMessage(json, new Handler(), new MyCallBack()
            {
                @Override
                public void run() {
                    super.run();
                    if(code==0)
                    {
                        try
                        {
                            // obj is read as a JSON string holding R and B keys, each decoded into
                            // a bitmap by AppUtil.getBitmapForString.
                            JSONObject rjson = new JSONObject((String)obj);
                            // getString throws when a key is absent, so a reply without R skips B
                            // as well and the catch below leaves both images unchanged.
                            if(rjson.getString("R") != null&&!rjson.getString("R").equals(""))
                            {
                                cardone.setImageBitmap(AppUtil.getBitmapForString(rjson.getString("R")));
                            }
                            if(rjson.getString("B") != null&&!rjson.getString("B").equals(""))
                            {
                                cardtwo.setImageBitmap(AppUtil.getBitmapForString(rjson.getString("B")));
                            }

                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            });
        }
        catch (Exception ex)
        {
        }

        // The popup is built afresh on every tap, so each listener below closes over its own
        // popWindow; full-screen size plus the focusable flag makes it take input while shown.
        cardone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //加载自定义布局文件
                View inflate = LayoutInflater.from(ShiMing_Activity.this).inflate(R.layout.layout_editlogo, null);
                //创建窗口
                PopupWindow popWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                // 设置PopupWindow外部区域是否可触摸
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets every touch go on to the popup's normal handling
                        // instead of consuming it.
                        return false;
                    }
                });
                //设置背景透明度
                ColorDrawable drawable = new ColorDrawable();
                // The half-alpha black colour covers the whole screen behind the popup's buttons.
                drawable.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(drawable);
                // 设置PopupWindow被显示
                popWindow.showAtLocation((View) ShiMing_Activity.this.findViewById(R.id.card_renxiang), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                //取消按钮点击事件
                inflate.findViewById(R.id.edit_qvxiao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
                //选择图片事件
                inflate.findViewById(R.id.edit_xuanze).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 100 tells onActivityResult that a gallery image for cardone
                        // is coming; the popup is dismissed right after launching.
                        startActivityForResult(intent, 100);
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
                //照相选择图片事件
                inflate.findViewById(R.id.edit_paizhao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开相机
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 101 marks a camera capture for cardone; with no output URI
                        // the camera returns its picture as a small bitmap in the data extra.
                        startActivityForResult(camera, 101);
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
            }
        });

        // Same popup flow as cardone, differing only in the anchor view and request codes 102 and
        // 103.
        cardtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //加载自定义布局文件
                View inflate = LayoutInflater.from(ShiMing_Activity.this).inflate(R.layout.layout_editlogo, null);
                //创建窗口
                PopupWindow popWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                // 设置PopupWindow外部区域是否可触摸
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                //设置背景透明度
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(drawable);
                // 设置PopupWindow被显示
                popWindow.showAtLocation((View) ShiMing_Activity.this.findViewById(R.id.card_guohui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                //取消按钮点击事件
                inflate.findViewById(R.id.edit_qvxiao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
                //选择图片事件
                inflate.findViewById(R.id.edit_xuanze).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 102);
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
                //照相选择图片事件
                inflate.findViewById(R.id.edit_paizhao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开相机
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(camera, 103);
                        //销毁弹出框
                        popWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK and non-null data, so a cancelled picker or camera does
        // nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage.toString() != null) {
                // The picked URI is decoded into a bitmap, converted to bytes by
                // ImageTools.getArray and Base64-encoded; the string goes to the server and the
                // bitmap is kept for display.
                Bitmap pickedImage = ImageTools.getBitmapFromUri(selectedImage, this);
                setCardRenxiang(Base64.getEncoder().encodeToString(ImageTools.getArray(pickedImage)), pickedImage);
            }

        }
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // Camera results carry the bitmap directly in the data extra instead of a URI.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            setCardRenxiang(Base64.getEncoder().encodeToString(ImageTools.getArray(bitmap)), bitmap);
        }
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage.toString() != null) {
                Bitmap pickedImage = ImageTools.getBitmapFromUri(selectedImage, this);
                setCardGuohui(Base64.getEncoder().encodeToString(ImageTools.getArray(pickedImage)), pickedImage);
            }

        }
        if (requestCode == 103 && resultCode == RESULT_OK && data != null) {
            // Results for cardtwo mirror the cardone branches above.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            setCardGuohui(Base64.getEncoder().encodeToString(ImageTools.getArray(bitmap)), bitmap);
        }
    }

    //上传身份证国徽面
    private void setCardGuohui(final String data, Bitmap bitmap)
    {
        try
        {
            // Sends method setIDCardback with the Base64 image; cardtwo shows the new bitmap only
            // after the reply has code 0, so a failed upload leaves the previous image.
            JSONObject json = new JSONObject();
            json.put("method", "setIDCardback");
            json.put("ID", AppUtil.user.getPhone());
            json.put("CARD", data);
            // The Handler is created here on the main thread, where onActivityResult runs, and
            // handed to NetControl along with the callback.
            NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        cardtwo.setImageBitmap(bitmap);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            // A JSONException while building the request is only logged, and nothing is sent.
            e.printStackTrace();
        }

    }
    //上传身份证人像面
    private void setCardRenxiang(final String data,Bitmap bitmap)
    {
        try
        {
            // Sends setIDCardup; on code 0 it also sets the user's ShiMing value to 1, which
            // setCardGuohui never does, then shows the new bitmap on cardone.
            JSONObject json = new JSONObject();
            json.put("method", "setIDCardup");
            json.put("ID", AppUtil.user.getPhone());
            json.put("CARD", data);
            NetControl.SendMessage(json, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        AppUtil.user.setShiMing(1);
                        cardone.setImageBitmap(bitmap);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
