/*
 * Collects three pictures picked from the device gallery and lets the user choose one of six plan
 * labels from a full-screen popup. Each picture slot is a group of three views: the image, an
 * upload button, and a delete button. The upload button launches the picker with its own request
 * code (100, 101 or 102), and onActivityResult uses that code to send the result back to the right
 * slot and swap which button is visible. The plan popup is rebuilt on every tap, highlights the
 * entry whose text matches the current label, and writes the user's new choice back into that
 * label. The purchase button only shows a toast.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.R;

public class GuZhuXian_Activity extends AppCompatActivity {

    /**
     * Three slots of three views each. The plain name is the ImageView that shows the picked
     * bitmap, the "up" view starts the picker, and the "de" view clears the slot. Once a slot has
     * been used, its handlers hide one of up/de and show the other, so only one of them is
     * visible.
     */
    private ImageView yingyezhizhao,zheng,fan,yingyezhizhaoup,zhengup,fanup,yingyezhizhaode,zhengde,fande;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guzhuxian);
        AppUtil.setViewStyle(this,true);
        // Must run after setContentView, because every findViewById inside it looks up views of
        // this layout.
        setClick();
    }

    private void setClick() {
        findViewById(R.id.guzhuxian_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.guzhuxian_goumai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(GuZhuXian_Activity.this, "系统正在维护中...", Toast.LENGTH_SHORT).show();
            }
        });


        // The slot views are kept in fields rather than locals because onActivityResult runs later
        // and needs them to show the picked bitmap.
        yingyezhizhao=findViewById(R.id.guzhuxian_yingye);
        yingyezhizhaoup=findViewById(R.id.guzhuxian_yingyeup);
        yingyezhizhaode=findViewById(R.id.guzhuxian_yingyede);
        zheng=findViewById(R.id.guzhuxian_cardzheng);
        zhengup=findViewById(R.id.guzhuxian_cardzhengup);
        zhengde=findViewById(R.id.guzhuxian_cardzhengde);
        fan=findViewById(R.id.guzhuxian_cardfan);
        fanup=findViewById(R.id.guzhuxian_cardfanup);
        fande=findViewById(R.id.guzhuxian_cardfande);

        //身份证反面
        fanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 102 marks the result as belonging to the fan slot. onActivityResult
                // dispatches on this number, so the three codes used here must stay distinct and
                // match its cases.
                startActivityForResult(intent, 102);
            }
        });
        fande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes what onActivityResult did for this slot: the bitmap is dropped and the
                // upload button comes back, so the slot can be filled again.
                fan.setImageBitmap(null);
                fanup.setVisibility(View.VISIBLE);
                fande.setVisibility(View.INVISIBLE);
            }
        });

        //身份证
        zhengup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 101 sends the picked image to the zheng slot.
                startActivityForResult(intent, 101);
            }
        });
        zhengde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zheng.setImageBitmap(null);
                zhengup.setVisibility(View.VISIBLE);
                zhengde.setVisibility(View.INVISIBLE);
            }
        });
        //营业执照
        yingyezhizhaoup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 100 sends the picked image to the yingyezhizhao slot.
                startActivityForResult(intent, 100);
            }
        });
        yingyezhizhaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yingyezhizhao.setImageBitmap(null);
                yingyezhizhaoup.setVisibility(View.VISIBLE);
                yingyezhizhaode.setVisibility(View.INVISIBLE);
            }
        });


        TextView guxian = findViewById(R.id.guzhuxian_select);
        guxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label text decides which entry starts highlighted. trim removes
                // surrounding spaces so a padded label still matches one of the six cases. Any
                // other text matches no case and leaves every entry as the layout defines it.
                String guxianText = guxian.getText().toString().trim();
                // The popup is inflated fresh on each tap, so nothing carries over from an earlier
                // popup; its highlight comes only from the label text read above.
                View popView = LayoutInflater.from(GuZhuXian_Activity.this).inflate(R.layout.layout_guzhuxianselect, null);
                final TextView t1 = popView.findViewById(R.id.t1);
                final TextView t2 = popView.findViewById(R.id.t2);
                final TextView t3 = popView.findViewById(R.id.t3);
                final TextView t4 = popView.findViewById(R.id.t4);
                final TextView t5 = popView.findViewById(R.id.t5);
                final TextView t6 = popView.findViewById(R.id.t6);
                final ImageView img1 = popView.findViewById(R.id.s1);
                final ImageView img2 = popView.findViewById(R.id.s2);
                final ImageView img3 = popView.findViewById(R.id.s3);
                final ImageView img4 = popView.findViewById(R.id.s4);
                final ImageView img5 = popView.findViewById(R.id.s5);
                final ImageView img6 = popView.findViewById(R.id.s6);
                switch (guxianText) {

                    case "方案一":
                        t1.setTextColor(Color.parseColor("#f00056"));
                        img1.setVisibility(View.VISIBLE);
                        break;
                    case "方案二":
                        t2.setTextColor(Color.parseColor("#f00056"));
                        img2.setVisibility(View.VISIBLE);
                        break;
                    case "方案三":
                        t3.setTextColor(Color.parseColor("#f00056"));
                        img3.setVisibility(View.VISIBLE);
                        break;
                    case "方案四":
                        t4.setTextColor(Color.parseColor("#f00056"));
                        img4.setVisibility(View.VISIBLE);
                        break;
                    case "方案五":
                        t5.setTextColor(Color.parseColor("#f00056"));
                        img5.setVisibility(View.VISIBLE);
                        break;
                    case "方案六":
                        t6.setTextColor(Color.parseColor("#f00056"));
                        img6.setVisibility(View.VISIBLE);
                        break;
                }
                // MATCH_PARENT in both directions makes the popup cover the whole screen, and the
                // last argument makes it focusable so it takes touches and keys while open.
                final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false consumes nothing, so every touch still reaches the
                        // popup's own views.
                        return false;
                    }
                });
                ColorDrawable cd = new ColorDrawable();
                // ARGB with alpha 0x80 (128 of 255) is black at roughly half opacity, which dims
                // the activity behind the full-screen popup.
                cd.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(cd);

                //显示PopupWindow
                popWindow.showAtLocation((View) findViewById(R.id.guzhuxian_select), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Each handler below closes over this popup's own views, so it only affects the
                // popup instance it was attached to.
                popView.findViewById(R.id.guzhuxianselect_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWindow.dismiss();
                    }
                });
                popView.findViewById(R.id.pop_chakan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the other screen on top without dismissing the popup, which is
                        // still showing on return.
                        startActivity(new Intent(GuZhuXian_Activity.this,FangAn_Activity.class));
                    }
                });
                popView.findViewById(R.id.fang1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every entry is reset before the tapped one is marked, so only one entry
                        // stays highlighted. The label changes at once, but the popup stays open
                        // until its close button is pressed. Example: with the label "方案三",
                        // tapping fang5 greys t3, highlights t5 and sets the label to "方案五", and
                        // the next popup opens with entry 5 highlighted.
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t1.setTextColor(Color.parseColor("#f00056"));
                        img1.setVisibility(View.VISIBLE);
                        guxian.setText("方案一");
                    }
                });
                popView.findViewById(R.id.fang2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t2.setTextColor(Color.parseColor("#f00056"));
                        img2.setVisibility(View.VISIBLE);
                        guxian.setText("方案二");
                    }
                });
                popView.findViewById(R.id.fang3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t3.setTextColor(Color.parseColor("#f00056"));
                        img3.setVisibility(View.VISIBLE);
                        guxian.setText("方案三");
                    }
                });
                popView.findViewById(R.id.fang4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t4.setTextColor(Color.parseColor("#f00056"));
                        img4.setVisibility(View.VISIBLE);
                        guxian.setText("方案四");
                    }
                });
                popView.findViewById(R.id.fang5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t5.setTextColor(Color.parseColor("#f00056"));
                        img5.setVisibility(View.VISIBLE);
                        guxian.setText("方案五");
                    }
                });
                popView.findViewById(R.id.fang6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initselect(t1,t2,t3,t4,t5,t6,img1,img2,img3,img4,img5,img6);
                        t6.setTextColor(Color.parseColor("#f00056"));
                        img6.setVisibility(View.VISIBLE);
                        guxian.setText("方案六");
                    }
                });
            }
        });
    }

    /**
     * Puts all six entries back to the unselected look: grey text and hidden marker images.
     * Callers apply the highlight to one entry afterwards, so this must run first. The twelve
     * views are passed in because they belong to a popup inflated inside the click handler, not to
     * fields.
     */
    private void initselect(TextView t1,TextView t2,TextView t3,TextView t4,TextView t5,TextView t6,ImageView img1,ImageView img2,ImageView img3,ImageView img4,ImageView img5,ImageView img6){
        t1.setTextColor(Color.parseColor("#666666"));
        t2.setTextColor(Color.parseColor("#666666"));
        t3.setTextColor(Color.parseColor("#666666"));
        t4.setTextColor(Color.parseColor("#666666"));
        t5.setTextColor(Color.parseColor("#666666"));
        t6.setTextColor(Color.parseColor("#666666"));

        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        img5.setVisibility(View.INVISIBLE);
        img6.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out of the picker, leaves every slot
        // unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String url = uri.toString();
            Bitmap bitmap;
            // The request code is the one set by the matching upload handler in setClick; a code
            // with no case falls through with no effect.
            switch (requestCode) {


                case 100: // 营业执照
                    if (url != null) {
                        // ImageTools.getBitmapFromUri turns the picked Uri into a bitmap. After it
                        // is shown, the upload button is hidden and the delete button shown, the
                        // reverse of the delete handler in setClick.
                        bitmap = ImageTools.getBitmapFromUri(uri, GuZhuXian_Activity.this);
                        yingyezhizhao.setImageBitmap(bitmap);
                        yingyezhizhaoup.setVisibility(View.INVISIBLE);
                        yingyezhizhaode.setVisibility(View.VISIBLE);
                    }
                    break;

                case 101: // 身份证正面
                    if (url != null) {
                        bitmap = ImageTools.getBitmapFromUri(uri, GuZhuXian_Activity.this);
                        zheng.setImageBitmap(bitmap);
                        zhengup.setVisibility(View.INVISIBLE);
                        zhengde.setVisibility(View.VISIBLE);
                    }
                    break;

                case 102: // 身份证反面
                    if (url != null) {
                        bitmap = ImageTools.getBitmapFromUri(uri, GuZhuXian_Activity.this);
                        fan.setImageBitmap(bitmap);
                        fanup.setVisibility(View.INVISIBLE);
                        fande.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }

    }
}
