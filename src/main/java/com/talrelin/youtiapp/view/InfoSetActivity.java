/*
 * Screen for editing the cached user's profile: fields are filled from AppUtil.user, and on save
 * they are validated and sent through NetControl.SendMessage with method "wanshanziliao".
 * AppUtil.user is changed only when the callback's code is 0. The avatar popup starts either the
 * gallery (request 100) or the camera (request 101). onActivityResult turns the result into a
 * Bitmap, Base64-encodes its bytes and passes both to setLogo. setLogo sends "setHeadLogo" and, on
 * code 0, updates the cached user and shows a round-cropped copy of the image.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑信息
 */
public class InfoSetActivity extends AppCompatActivity {
    /**
     * The radio buttons only write into mysex. The value that is saved is always read from mysex,
     * and the buttons are never checked from loaded data.
     */
    private RadioGroup genderGroup;
    private RadioButton femaleButton;
    private RadioButton maleButton;

    private ImageView logo;//头像
    private EditText biecheng;
    private EditText rname;  // 真实姓名
    /**
     * Whatever this field holds on save must pass StringUtil.checkSex. Otherwise the save stops
     * with a toast.
     */
    private EditText mysex;//只能填写男或女
    private EditText mybirthdate;

    /**
     * 初始化控件
     */

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoset);
        AppUtil.setViewStyle(this, true);
        logo = findViewById(R.id.myinfo_logo);
        biecheng = findViewById(R.id.myinfo_biecheng);
        rname = findViewById(R.id.myinfo_name);
        mysex = findViewById(R.id.myinfo_sex);
        femaleButton = findViewById(R.id.femaleButton);
        maleButton = findViewById(R.id.maleButton);
        genderGroup = findViewById(R.id.genderGroup);
        // Copies the chosen button into mysex as 女 or 男. A checkedId that matches neither button,
        // such as -1 when the group is cleared, leaves the text unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (femaleButton.getId() == checkedId) {
                    System.out.println("female");
                    mysex.setText("女");
                } else if (maleButton.getId() == checkedId) {
                    System.out.println("male");
                    mysex.setText("男");
                }
            }

        });

        mybirthdate = findViewById(R.id.myinfo_birthdate);
        //加载信息
        if (AppUtil.user != null) {
            if (AppUtil.user.getHeadlogo() != null)
                logo.setImageBitmap(ImageTools.getRoundImage(AppUtil.user.getHeadlogo()));
            biecheng.setText(AppUtil.user.getName());
            rname.setText(AppUtil.user.getRName());
            mysex.setText(AppUtil.user.getSex());
            mybirthdate.setText(AppUtil.user.getBirthDate());
        }


        findViewById(R.id.myinfo_select).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final View popView = LayoutInflater.from(InfoSetActivity.this).inflate(R.layout.layout_editlogo, null);
                // The popup covers the whole screen and is focusable, and its half-transparent
                // black background dims the activity. The touch interceptor returns false, so
                // touches are handled normally.
                final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                ColorDrawable dw = new ColorDrawable();
                dw.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dw);
                // Anchored through the logo view's window and placed at the bottom centre.
                popWindow.showAtLocation((View) findViewById(R.id.myinfo_logo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popView.findViewById(R.id.edit_qvxiao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                popView.findViewById(R.id.edit_xuanze).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 100 routes the picked image to the gallery branch of
                        // onActivityResult. The popup is closed right after the picker is
                        // launched.
                        Intent getAlbum = new Intent(Intent.ACTION_PICK);
                        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(getAlbum, 100);
                        popWindow.dismiss();
                    }
                });
                popView.findViewById(R.id.edit_paizhao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent getPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output Uri is given, so the camera returns only a small bitmap in the
                        // extras under "data", which the 101 branch reads.
                        startActivityForResult(getPhoto, 101);
                        popWindow.dismiss();
                    }
                });
            }
        });
        findViewById(R.id.myinfoset_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish();
            }
        });
        findViewById(R.id.myinfo_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: nickname, then real name, then sex. The first one that
                // fails shows a toast and returns before any request is built, while the birth
                // date is sent unchecked and may be empty.
                final String nicheng = biecheng.getText().toString().trim();
                if (nicheng.equals("")) {
                    Toast.makeText(InfoSetActivity.this, "个人昵称不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String mingzi = rname.getText().toString().trim();
                if (mingzi.equals("")) {
                    Toast.makeText(InfoSetActivity.this, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String sex = mysex.getText().toString().trim();
                if (!StringUtil.checkSex(sex)) {
                    Toast.makeText(InfoSetActivity.this, "性别非法！", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String birth = mybirthdate.getText().toString().trim();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("method", "wanshanziliao");
                    obj.put("NAME", nicheng);//昵称
                    obj.put("SEX", sex);
                    obj.put("RNAME", mingzi);
                    obj.put("BIRTHDATE", birth);
                    // The record is identified to the server by the cached user's phone.
                    obj.put("phone", AppUtil.user.getPhone());
                    // On code 0 the four values are copied into AppUtil.user. On any other code
                    // the cache keeps its old values while the screen still shows the edited text.
                    NetControl.SendMessage(obj, new Handler(), new MyCallBack() {
                        public void run() {
                            super.run();
                            if (code == 0) {
                                Toast.makeText(InfoSetActivity.this, "已保存！", Toast.LENGTH_SHORT).show();
                                AppUtil.user.setBirthDate(birth);
                                AppUtil.user.setName(nicheng);
                                AppUtil.user.setRName(mingzi);
                                AppUtil.user.setSex(sex);//男 女
                            } else
                                Toast.makeText(InfoSetActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception p) {
                }
            }
        });
//实名认证
        findViewById(R.id.shimingrenzheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoSetActivity.this, ShiMing_Activity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 图库、拍照返回结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the Uri is loaded into a Bitmap, its bytes from ImageTools.getArray are
        // Base64-encoded, and both the string and the Bitmap go to setLogo.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data == null)
                return;
            Uri uri = data.getData();
            if (uri.toString() != null) {
                Bitmap bmp = ImageTools.getBitmapFromUri(uri, this);
                String logocode = Base64.getEncoder().encodeToString(ImageTools.getArray(bmp));
                setLogo(logocode, bmp);
            }
        }
        // A result that is not RESULT_OK, such as a cancel, matches neither branch and changes
        // nothing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data == null)
                return;

            // The camera thumbnail is taken from the "data" extra and goes through the same
            // encode-and-upload path as a gallery image.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            String logocode = Base64.getEncoder().encodeToString(ImageTools.getArray(bmp));
            setLogo(logocode, bmp);
        }
    }

    /**
     * 设置logo
     */
    private void setLogo(String logocode, final Bitmap bitmap) {
        // The encoded image is sent as LOGO, with ID set to the cached user's phone. The Bitmap is
        // final so the callback can use it, and the view and cache change only after the server
        // returns code 0.
        try {
            JSONObject obj = new JSONObject();
            obj.put("method", "setHeadLogo");
            obj.put("ID", AppUtil.user.getPhone());
            obj.put("LOGO", logocode);
            NetControl.SendMessage(obj, new Handler(), new MyCallBack() {
                public void run() {
                    super.run();
                    if (code == 0) {
                        AppUtil.user.setHeadlogo(bitmap);
                        logo.setImageBitmap(ImageTools.getRoundImage(bitmap));
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the JSON is only printed, and no request is sent.
            e.printStackTrace();
        }
    }
}
