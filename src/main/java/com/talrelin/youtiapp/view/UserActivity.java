/*
 * Shows the profile screen of the user whose ID and NAME arrive in the launching intent. It loads
 * that user's head image, shows the name and two counts from getFriends, and fills one shared list
 * container with either the user's posts or their comments, depending on which of two tabs is
 * selected. Each tab click clears the container and starts a new request, and the load counter
 * lets only the newest request add rows. Posts load in two stages: first the list of ids, then
 * each post by id, and createView turns each reply into a row. Tapping any row opens TieBaActivity
 * with that item's ID and type.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Base64.Decoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends AppCompatActivity {
    /**
     * True while the posts tab is selected. The tab listeners set it, and the posts callback reads
     * it so a list reply that lands after switching to the other tab queues no more per-post
     * requests.
     */
    private Boolean isFa = true;
    // Raised by each load of the list below; the replies of an earlier load are dropped.
    private int load = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        AppUtil.setViewStyle(this, true);
        final ImageView logo = findViewById(R.id.quan_myhead);
        // ID is the key every request on this screen sends for the shown user; NAME is only
        // displayed.
        Log.d("个人手机号", getIntent().getStringExtra("ID"));
        Log.d("个人手机号", getIntent().getStringExtra("NAME"));
        // On code 0, obj holds the image as a string. It is turned into a bitmap, its top is
        // rounded by ImageTools, and Glide circle-crops it, showing the headlogo drawable if
        // loading fails. Any other code leaves the layout's default image.
        User.getCurentLogo(getIntent().getStringExtra("ID"), new Handler(), new MyCallBack() {
            @Override
            public void run() {
                super.run();
                Log.d("个人手机号", code + String.valueOf(obj));
                if (code == 0) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(ImageTools.roundTop(AppUtil.getBitmapForString((String) obj)))
                            .apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.headlogo)
                            .into(logo);
                }
            }
        });
        ((TextView) findViewById(R.id.quan_nicheng)).setText(getIntent().getStringExtra("NAME"));

        // The two count requests run on their own and are not guarded by the load counter, so tab
        // switching never discards them.
        initfriend();
        final LinearLayout qlay = findViewById(R.id.quan_my_view);
        final RelativeLayout fabu = findViewById(R.id.quan_myfabu);
        final View fabuindex = findViewById(R.id.quan_fa_di);
        final TextView fabutv = findViewById(R.id.quan_fa_view);
        RelativeLayout pingrun = findViewById(R.id.quan_mypingrun);
        final View pingindex = findViewById(R.id.quan_ping_di);
        final TextView pingtv = findViewById(R.id.quan_ping_view);
        // Selecting a tab shows its underline, hides the other one, swaps the darker and lighter
        // text colours and reloads the shared container. Clicking the tab that is already selected
        // reloads it as well.
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabuindex.setVisibility(View.VISIBLE);
                fabutv.setTextColor(Color.parseColor("#333333"));
                pingindex.setVisibility(View.INVISIBLE);
                pingtv.setTextColor(Color.parseColor("#666666"));
                isFa = true;
                initMyfabu(qlay);
            }
        });
        pingrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabuindex.setVisibility(View.INVISIBLE);
                fabutv.setTextColor(Color.parseColor("#666666"));
                pingindex.setVisibility(View.VISIBLE);
                pingtv.setTextColor(Color.parseColor("#333333"));
                isFa = false;
                initMypingrun(qlay);
            }
        });
        // Posts are the initial tab, matching the starting value of isFa.
        initMyfabu(qlay);
        findViewById(R.id.tieba_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clears the container and requests getMyPingRunList for the shown user, adding one comment
     * row per array element. A JSON, encoding or date parse failure stops adding rows at that
     * element, and rows already added stay.
     */
    private void initMypingrun(final LinearLayout qlay) {
        qlay.removeAllViews();
        // Example: this call raises load from 3 to 4. If a tab click raises it to 5 before the
        // reply arrives, the reply still holds mine 4 and is ignored.
        final int mine = ++load;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "getMyPingRunList");
            jo.put("userid", getIntent().getStringExtra("ID"));
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0 && mine == load) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            Toast.makeText(UserActivity.this, "" + array.length(), Toast.LENGTH_SHORT).show();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject pinglun = array.getJSONObject(i);
                                    View dx = View.inflate(UserActivity.this, R.layout.layout_pinglun, null);
                                    ((LinearLayout) ((TextView) dx.findViewById(R.id.username)).getParent()).setVisibility(View.GONE);
                                    TextView pingdata = dx.findViewById(R.id.pingdata);
                                    String pingText = pinglun.getString("pingdata");
                                    pingdata.setText(new String(pingText.getBytes("gbk"), "utf-8"));
                                    byte[] bytes = pingText.getBytes("utf-8");
                                    StringBuilder byteText = new StringBuilder();
                                    for (int j = 0; j < bytes.length; j++) {
                                        byteText.append(bytes[j] + " ");
                                    }

                                    TextView pingdate = dx.findViewById(R.id.pingdate);
                                    // The '=' is replaced with a space so a value shaped
                                    // yyyy/MM/dd=HH:mm:ss matches the parse pattern. A value in
                                    // any other shape throws ParseException, which ends the loop.
                                    // Only the day part is shown.
                                    Date date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).parse(pinglun.getString("pingdate").replace("=", " "));
                                    pingdate.setText((new SimpleDateFormat("yyyy-MM-dd")).format(date));
                                    qlay.addView(dx);
                                    // Both values are captured per row. The click passes the
                                    // username value as the ID extra, not an item id.
                                    final String leixing = pinglun.getString("type");
                                    final String ID = pinglun.getString("username");
                                    dx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(UserActivity.this, TieBaActivity.class);
                                            intent.putExtra("ID", ID);
                                            intent.putExtra("type", leixing);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the container and requests getMyTieZiList, whose entries carry id and type. A
     * getTieZiByID request is then sent for each entry, and each successful reply appends one row
     * through createView with flag false. Rows appear in the order the per-post replies arrive.
     */
    private void initMyfabu(final LinearLayout qlay) {
        qlay.removeAllViews();
        final int mine = ++load;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "getMyTieZiList");
            jo.put("userid", getIntent().getStringExtra("ID"));
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0 && mine == load) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject tiezi = array.getJSONObject(i);
                                // Stops queueing per-post requests once the comments tab is
                                // selected. Entries before this point have already sent their
                                // requests, and the load check below drops those replies.
                                if (!isFa) {
                                    return;
                                }
                                final String ID = tiezi.getString("id");
                                JSONObject jo = new JSONObject();
                                jo.put("ID", ID);
                                // USERID is sent only when someone is logged in. Without it the
                                // request carries just ID, type, flag and method.
                                if (AppUtil.user != null) {
                                    jo.put("USERID", AppUtil.user.getPhone());
                                }
                                final String leixing = tiezi.getString("type");
                                jo.put("type", leixing);
                                jo.put("flag", false);
                                jo.put("method", "getTieZiByID");
                                NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Each per-post reply checks mine again, so posts from a
                                        // superseded load that arrive after a tab switch are
                                        // dropped instead of being mixed into the new list.
                                        if (code == 0 && mine == load) {
                                            try {
                                                JSONObject jo = new JSONObject((String) obj);
                                                createView(jo, ID, qlay, false, leixing);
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
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one post row, adds it to group at once, then fills it from jo. With flag true it
     * also fills the poster block and wires the add and like buttons. With flag false that block's
     * parent is hidden, leaving title, text, images, comment count and like state. This screen
     * only passes false, and the returned row is not used here.
     */
    private View createView(final JSONObject jo, final String ID, LinearLayout group, Boolean flag, final String leixing) {
        View view = View.inflate(this, R.layout.layout_tiezi, null);
        // The row is added before filling, so a row whose fields fail part way still appears with
        // whatever was set before the failure.
        group.addView(view);
        final ImageView headlogo = view.findViewById(R.id.headlogod);
        TextView managename = view.findViewById(R.id.managename);
        TextView title = view.findViewById(R.id.tiezi_title);
        TextView data = view.findViewById(R.id.tiezi_data);
        final ImageView zanbut = view.findViewById(R.id.tiedi_but);
        final TextView zannum = view.findViewById(R.id.tiedi_zannum);
        TextView pingnum = view.findViewById(R.id.tiedi_pingnum);
        LinearLayout tuji = view.findViewById(R.id.tiezi_tuji);

        TextView add = view.findViewById(R.id.lijiguanzhu);
        if (flag) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String userid = jo.getString("Manageid");
                        // No request is sent when the post's Manageid equals the logged-in user's
                        // phone.
                        if (userid.equals(AppUtil.user.getPhone())) {
                            return;
                        }
                        JSONObject jj = new JSONObject();
                        jj.put("method", "guanZhu");
                        jj.put("MYID", AppUtil.user.getPhone());
                        jj.put("USERID", userid);
                        jj.put("flag", true);
                        NetControl.SendMessage(jj, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    Toast.makeText(UserActivity.this, "已关注！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        //设置内容

        try {
            if (flag) {
                String logo = jo.getString("Managelogo");
                // An empty logo string leaves the layout's default image. A Base64 or bitmap
                // failure is printed, and filling continues with the name.
                if (logo != null && !logo.equals("")) {
                    try {
                        Decoder decoder = Base64.getDecoder();
                        //通过base64编码进行数码转化
                        byte[] bytes = decoder.decode(logo.replace("\r\n", ""));
                        //bitmap操作
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        headlogo.setImageBitmap(ImageTools.getRoundImage(bmp));
                    } catch (Exception ignored) {
                        System.out.println(ignored.getMessage());
                    }
                }
                managename.setText(jo.getString("Managename"));
            }
            title.setText(jo.getString("title"));
            data.setText(jo.getString("data"));
            // pic holds a JSON array encoded as a string, with each element a Base64 image. Each
            // image becomes a layout_tietu child with its close button hidden. Unlike the logo, no
            // line breaks are stripped before decoding.
            JSONArray array = new JSONArray(jo.getString("pic"));
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    View dx = View.inflate(this, R.layout.layout_tietu, null);
                    dx.findViewById(R.id.imgclose).setVisibility(View.GONE);
                    ImageView imgdata = dx.findViewById(R.id.imgdata);
                    Decoder decoder = Base64.getDecoder();
                    //通过base64编码进行数码转化
                    byte[] bytes = decoder.decode(array.getString(i));
                    //bitmap操作
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imgdata.setImageBitmap(bmp);
                    tuji.addView(dx);
                }
            }
            pingnum.setText(jo.getString("pingruns"));
            JSONObject zan = jo.getJSONObject("zan");
            // The liked state arrives as the string "true". That value picks the tiedic_3
            // drawable, and anything else picks tiedi_3. The count comes from zanNum.
            if (zan.getString("zan").equals("true")) {
                zanbut.setImageDrawable(getDrawable(R.drawable.tiedic_3));
            } else {
                zanbut.setImageDrawable(getDrawable(R.drawable.tiedi_3));
            }
            zannum.setText(zan.getString("zanNum"));
        } catch (Exception ex) {

        }

        if (flag) {
            // Requires a logged-in user. A code 0 reply switches to tiedic_3 and adds one to the
            // shown count, and any other reply switches to tiedi_3 and subtracts one. The count is
            // adjusted locally rather than reread from the server.
            zanbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.user == null) {
                        Toast.makeText(UserActivity.this, "请立即登录，再点赞！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("method", "dianZan");
                        jsonObject.put("TIEZIID", ID);
                        jsonObject.put("USERID", AppUtil.user.getPhone());
                        jsonObject.put("type", leixing);
                        NetControl.SendMessage(jsonObject, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    zanbut.setImageDrawable(getDrawable(R.drawable.tiedic_3));
                                    znum(zannum, true);
                                } else {
                                    zanbut.setImageDrawable(getDrawable(R.drawable.tiedi_3));
                                    znum(zannum, false);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ((LinearLayout) headlogo.getParent()).setVisibility(View.GONE);
        }

        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this, TieBaActivity.class);
                intent.putExtra("ID", ID);
                intent.putExtra("type", leixing);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Adds or subtracts one from the integer shown in textView, treating blank text as 0. For
     * example, "" with flag false becomes "-1". Text that is not an integer throws
     * NumberFormatException.
     */
    private void znum(TextView textView, boolean flag) {
        String data = textView.getText().toString().trim();
        int num = 0;
        if (!data.equals("")) {
            num = Integer.parseInt(data);
        }
        if (flag) {
            ++num;
        } else {
            --num;
        }
        textView.setText("" + num);
    }

    /**
     * Sends two getFriends requests for the same ID, with t set to guanzhu and to fensi, and shows
     * the length of each returned array in its count view. Either count stays at its layout
     * default if its code is not 0 or its body is not a JSON array. Any exception while building
     * the requests skips the rest silently.
     */
    private void initfriend() {
        try {
            TextView guanzhu = findViewById(R.id.guanzhu_v);
            final TextView guanzhunum = findViewById(R.id.guanzhunum);
            TextView fensi = findViewById(R.id.fensi_v);
            final TextView fensinum = findViewById(R.id.fensinum);
            JSONObject jo = new JSONObject();
            jo.put("method", "getFriends");
            jo.put("ID", getIntent().getStringExtra("ID"));
            jo.put("t", "guanzhu");
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            guanzhunum.setText("" + array.length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            JSONObject jo2 = new JSONObject();
            jo2.put("method", "getFriends");
            jo2.put("ID", getIntent().getStringExtra("ID"));
            jo2.put("t", "fensi");
            NetControl.SendMessage(jo2, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            fensinum.setText("" + array.length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
