/*
 * Builds and submits a post made of a title, a body, a chosen category and up to nine pictures.
 * Picked images are shown as removable tiles in tuku and are stored in the same order as Base64
 * PNG strings in arr, so tile positions and array indexes line up. On submit the code checks that
 * getShiMing() is 1, that title and body are not empty once spaces are removed, and that a
 * category was chosen. It then sends one JSON request with method createTieZi through NetControl
 * and closes the screen when the callback reports code 0.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangChangfabuActivity extends AppCompatActivity {
    private LinearLayout tuku;
    private CheckBox tongyi;
    private EditText fabutitle, fabuzhengwen;
    private TextView type_xinwen, type_zhishi, type_anquan, type_tucao;
    /**
     * Holds the category sent as STYPE. "quanbu" is the starting, unselected value, and submit
     * stops with a toast while it is still that; each of the four type buttons overwrites it with
     * its own string.
     */
    private String STYPE = "quanbu";
    /**
     * Base64 pictures in the order they were picked. Element i pairs with tuku child i, which the
     * tile close handler relies on when it removes by index.
     */
    JSONArray arr = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guangchangfabu);
        AppUtil.setViewStyle(this, true);
        tuku = findViewById(R.id.tupianku);
        tongyi = findViewById(R.id.tongyifabu);
        fabutitle = findViewById(R.id.fabutitle);
        fabuzhengwen = findViewById(R.id.fabuzhengwen);
        edit_num = findViewById(R.id.edit_num);
        type_xinwen = findViewById(R.id.type_xinwen);
        type_zhishi = findViewById(R.id.type_zhishi);
        type_anquan = findViewById(R.id.type_anquan);
        type_tucao = findViewById(R.id.type_tucao);
        type_xinwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setBg takes the tapped view first; the other three are only reset, so their
                // order does not matter.
                setBg(type_xinwen, type_zhishi, type_anquan, type_tucao);
                STYPE = "xinwen";
            }
        });
        type_zhishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(type_zhishi, type_xinwen, type_anquan, type_tucao);
                STYPE = "anquan";
            }
        });
        type_anquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(type_anquan, type_zhishi, type_xinwen, type_tucao);
                STYPE = "wenda";
            }
        });
        type_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(type_tucao, type_zhishi, type_anquan, type_xinwen);
                STYPE = "tucao";
            }
        });

        fabuzhengwen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the body's current length against 2000; for example, 37 characters gives
                // "37/2000". The count includes spaces, which are only stripped at submit.
                edit_num.setText(fabuzhengwen.length() + "/2000");
            }
        });

        findViewById(R.id.guangfa_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.xuantu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each picked picture adds one child to tuku, so the child count is the picture
                // count and the picker opens only while fewer than nine are shown.
                if (tuku.getChildCount() < 9) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 100);
                } else {
                    Toaster.show("图片已满！");
                }
            }
        });
        findViewById(R.id.imgbut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtil.user.getShiMing() != 1) {
                    Toaster.show("请先实名认证");
                    return;
                }
                // replaceAll strips every plain space, not just those at the ends. "a b" becomes
                // "ab", a title of only spaces becomes empty and is rejected, and the stripped
                // text is what gets sent.
                String title = fabutitle.getText().toString().replaceAll(" ", "");
                if (title.equals("")) {
                    Toaster.show("请输入帖子标题");
                    return;
                }
                String content = fabuzhengwen.getText().toString().replaceAll(" ", "");
                if (content.equals("")) {
                    Toaster.show("请输入帖子正文");
                    return;
                }
                if (STYPE.equals("quanbu")) {
                    Toaster.show("请选择帖子类型");
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Manageid", AppUtil.user.getPhone());
                    jsonObject.put("title", title);
                    jsonObject.put("data", content);
                    jsonObject.put("pic", arr);
                    jsonObject.put("STYPE", STYPE);
                    // The value comes from the "type" extra of the launching Intent. If that extra
                    // is absent it is null, and org.json's put with a null value removes the key
                    // instead of storing it.
                    jsonObject.put("TYPE", getIntent().getStringExtra("type"));
                    jsonObject.put("method", "createTieZi");
                    // new Handler() binds to the looper of the calling thread, here the main
                    // thread, where the callback can show toasts and finish. A code of 0 is
                    // treated as success; any other code shows obj as the message.
                    NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                Toaster.show("帖子已发布！");
                                finish();
                            } else {
                                Toast.makeText(GuangChangfabuActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GuangChangfabuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private TextView edit_num;

    /**
     * Marks the first view as selected with the highlight background and white text, and resets
     * the other three to the plain background with black text.
     */
    public void setBg(TextView t, TextView t2, TextView t3, TextView t4) {
        t.setBackgroundResource(R.drawable.edittext_bg_5dp_fd5140);
        t2.setBackgroundResource(R.drawable.edittext_bg_5dp);
        t3.setBackgroundResource(R.drawable.edittext_bg_5dp);
        t4.setBackgroundResource(R.drawable.edittext_bg_5dp);
        t.setTextColor(Color.parseColor("#FFFFFF"));
        t2.setTextColor(Color.parseColor("#000000"));
        t3.setTextColor(Color.parseColor("#000000"));
        t4.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Log.e("日志", "url==" + uri);
                if (uri.toString() != null) {
                    Bitmap bitmap = ImageTools.getBitmapFromUri(uri, this);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect, and the encoded
                    // bytes can be much larger than the picked file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes;
                    String encode = null;
                    // java.util.Base64 exists only from API 26, so on older devices encode stays
                    // null and null is what gets appended to arr.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        bytes = stream.toByteArray();
                        encode = Base64.getEncoder().encodeToString(bytes);
                    }
                    // This append must stay paired with tuku.addView below so that array index and
                    // tile position keep matching.
                    arr.put(encode);
                    // Each picked image gets its own tile. Its close button removes the tile from
                    // tuku and its picture from arr, which frees one of the nine slots.
                    View img = View.inflate(this, R.layout.layout_tietu, null);
                    ImageView imgdata = img.findViewById(R.id.imgdata);
                    imgdata.setImageBitmap(bitmap);
                    ImageView imgclose = img.findViewById(R.id.imgclose);
                    imgclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The index is read before removeView, because once the tile is
                            // removed indexOfChild would no longer find it.
                            arr.remove(tuku.indexOfChild(img));
                            tuku.removeView(img);
                        }
                    });
                    tuku.addView(img);
                }
            }
        }
    }

}
