/*
 * Shows a list of "weibao" posts. One request fetches the post IDs, empty placeholder rows are
 * inflated for them, and a second request per ID fills its row through createView. Rows let the
 * user follow the author, like the post with a local counter update via znum, and open the post or
 * the author's page. Publishing is started for a result, and any return through onActivityResult
 * reruns init, which rebuilds the list from scratch. The flag field is cleared in onDestroy, and
 * the ID loop checks it, so no further detail requests are sent once it is false.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBaoActivity extends AppCompatActivity {
    /**
     * Cleared in onDestroy; the ID loop in init checks it before sending each detail request.
     */
    private boolean flag = true;
    /**
     * Container of post rows; each child index matches a position in the ID list returned by the
     * server.
     */
    private LinearLayout dataGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibao);
        AppUtil.setViewStyle(this, true);
        setclick();
    }

    private void setclick() {
        findViewById(R.id.weibao_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // dataGroup must be assigned before init runs, since init clears and fills it.
        dataGroup = findViewById(R.id.weibao_viewdata);
        init();
        //发表
        findViewById(R.id.weibao_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiBaoActivity.this, GuangChangfabuActivity.class);
                intent.putExtra("type", "weibao");
                // Request code 100 is not checked, and onActivityResult reloads on any result.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
    }

    private void init() {
        // Clearing first keeps a reload from stacking a second set of rows under the old ones.
        dataGroup.removeAllViews();
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("TYPE", "weibao");
            object.put("method", "getTieZiList");
            // The first request returns a JSON array of post IDs as a string in obj. Code 0 means
            // success, and any other code carries a message that is shown as a toast.
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            // Inflating every placeholder row up front lets detail responses
                            // arrive in any order and still land at their own index, so the list
                            // keeps server order. For three IDs, rows 0 to 2 exist before any
                            // detail request, and a reply for index 2 that arrives first still
                            // fills child 2.
                            addViews(dataGroup, array.length());
                            for (int i = 0; i < array.length() && flag; i++) {
                                // Copy of i that the inner callback captures, because the loop
                                // variable itself cannot be used inside it.
                                int rowIndex = i;
                                String ID = array.getString(i);
                                JSONObject object = new JSONObject();
                                object.put("ID", ID);
                                // USERID is only sent when someone is logged in.
                                if (AppUtil.user != null) {
                                    object.put("USERID", AppUtil.user.getPhone());
                                }
                                object.put("type", "weibao");
                                object.put("flag", false);
                                object.put("method", "getTieZiByID");
                                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (code == 0) {
                                            try {
                                                JSONObject object = new JSONObject((String) obj);
                                                // A failed detail request leaves that row as an
                                                // empty placeholder.
                                                createView(object, ID, dataGroup, rowIndex);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(WeiBaoActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Inflates length blank layout_tiezi rows with no parent; createView later finds them by
     * index.
     */
    private void addViews(LinearLayout dataGroup, int length) {
        for (int i = 0; i < length; i++) {
            dataGroup.addView(View.inflate(this, R.layout.layout_tiezi, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after returning from the publishing screen whatever the request or result code,
        // so a new post shows up.
        init();
    }

    /**
     * Fills the existing row at index rowIndex and returns that same row. The group must already hold
     * more than rowIndex children.
     */
    private View createView(JSONObject jo, String ID, LinearLayout group, int rowIndex) {
        View v = group.getChildAt(rowIndex);
        ImageView headlogod = v.findViewById(R.id.headlogod);
        TextView lijiguanzhu = v.findViewById(R.id.lijiguanzhu);
        try {
            //过滤自己
            if (!jo.getString("Manageid").equals(AppUtil.user.getPhone())) {
                lijiguanzhu.setVisibility(View.VISIBLE);

                headlogod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(WeiBaoActivity.this, UserActivity.class);
                            intent.putExtra("ID", jo.getString("Manageid"));
                            intent.putExtra("NAME", jo.getString("Managename"));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                lijiguanzhu.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        TextView managename = v.findViewById(R.id.managename);
        TextView tiezi_title = v.findViewById(R.id.tiezi_title);
        TextView tiezi_data = v.findViewById(R.id.tiezi_data);
        ImageView tiedi_but = v.findViewById(R.id.tiedi_but);
        TextView tiedi_zannum = v.findViewById(R.id.tiedi_zannum);
        TextView tiedi_pingnum = v.findViewById(R.id.tiedi_pingnum);
        LinearLayout tuji = v.findViewById(R.id.tiezi_tuji);

        // This follow listener is attached in every case. It checks login again, returns silently
        // when the author is the user, and otherwise sends guanZhu with flag true, showing a toast
        // only on success.
        lijiguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.user == null) {
                    Toast.makeText(WeiBaoActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String uid = jo.getString("Manageid");
                    if (uid.equals(AppUtil.user.getPhone())) {
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("method", "guanZhu");
                    object.put("MYID", AppUtil.user.getPhone());
                    object.put("USERID", uid);
                    object.put("flag", true);
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                Toast.makeText(WeiBaoActivity.this, "已关注！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            String logoData = jo.getString("Managelogo");
            if (logoData != null && !logoData.equals("")) {
                try {
                    // Line breaks are stripped because the basic java.util.Base64 decoder throws
                    // on characters outside the Base64 alphabet. A bad logo is only printed, and
                    // the rest of the row is still filled.
                    byte[] decode = Base64.getDecoder().decode(logoData.replace("\r\n", ""));
                    // ImageTools rounds the bitmap, then Glide circle-crops it before it goes into
                    // the avatar view.
                    Glide.with(getApplicationContext()).asBitmap().load(ImageTools.getRoundImage(BitmapFactory.decodeByteArray(decode, 0, decode.length))).apply(RequestOptions.circleCropTransform()).into(headlogod);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
            managename.setText(jo.getString("Managename"));
            tiezi_title.setText(jo.getString("title"));
            tiezi_data.setText(jo.getString("data"));
            // pic holds a JSON array, encoded as a string, of Base64 images. Each one becomes a
            // layout_tietu view with its remove button hidden and is appended to the row's image
            // strip.
            JSONArray array = new JSONArray(jo.getString("pic"));
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    View view = View.inflate(this, R.layout.layout_tietu, null);
                    ImageView imgclose = view.findViewById(R.id.imgclose);
                    imgclose.setVisibility(View.GONE);
                    ImageView imgdata = view.findViewById(R.id.imgdata);
                    byte[] decode = Base64.getDecoder().decode(array.getString(i));
                    Glide.with(getApplicationContext()).asBitmap().load(BitmapFactory.decodeByteArray(decode, 0, decode.length)).into(imgdata);
                    tuji.addView(view);
                }
            }
            tiedi_pingnum.setText(jo.getString("pingruns"));
            // zan holds "true" in its zan field when the user has already liked the post, which
            // picks the icon, and the count in zanNum, which sets the text.
            JSONObject zan = jo.getJSONObject("zan");
            //判断是否已赞
            if (zan.getString("zan").equals("true")) {
                tiedi_but.setImageDrawable(getDrawable(R.drawable.tiedic_3));
            } else {
                tiedi_but.setImageDrawable(getDrawable(R.drawable.tiedi_3));
            }
            tiedi_zannum.setText(zan.getString("zanNum"));
        } catch (Exception e) {
        }
        //点赞
        tiedi_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.user == null) {
                    Toast.makeText(WeiBaoActivity.this, "请立即登录，再点赞！", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("method", "dianZan");
                    object.put("TIEZIID", ID);
                    object.put("USERID", AppUtil.user.getPhone());
                    object.put("type", "weibao");
                    // A code 0 reply marks the post as liked and adds one to the shown count. Any
                    // other reply shows the unliked icon and subtracts one, and no further request
                    // checks the real total.
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                tiedi_but.setImageDrawable(getDrawable(R.drawable.tiedic_3));
                                znum(tiedi_zannum, true);
                            } else {
                                tiedi_but.setImageDrawable(getDrawable(R.drawable.tiedi_3));
                                znum(tiedi_zannum, false);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //点击
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the row opens the post's detail screen with its ID and
                // type.
                Intent intent = new Intent(WeiBaoActivity.this, TieBaActivity.class);
                intent.putExtra("ID", ID);
                intent.putExtra("type", "weibao");
                startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Changes the count shown in t by one without asking the server. Blank text counts as 0, so
     * "12" becomes "13" when flag is true and "11" when it is false, and blank with false becomes
     * "-1". Text that is not an integer makes Integer.parseInt throw. The parameter flag shadows
     * the field of the same name.
     */
    private void znum(TextView t, boolean flag) {
        String n = t.getText().toString().trim();
        int nums = 0;
        if (!n.equals("")) {
            nums = Integer.parseInt(n);
        }
        if (flag) {
            nums++;
        } else {
            nums--;
        }
        t.setText(nums + "");
    }
}
