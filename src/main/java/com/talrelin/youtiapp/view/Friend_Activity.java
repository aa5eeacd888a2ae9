/*
 * Shows a list of user rows, passed in as a JSON array string extra, in A to Z letter groups
 * inside a scroll view, with a side bar of letter labels that jumps to each group. onCreate reads
 * the "title" and "data" extras. getView binds the 26 header and 26 group views and wires the side
 * bar, then init parses the array and builds one row per entry. The title picks the row kind: for
 * "我的关注" a row's button sends a guanZhu request with flag false, and for "我的粉丝" one with flag
 * true. Any other title yields no rows. Avatar loads and follow changes answer through MyCallBack
 * objects, which set the image or remove the row when their code is 0.
 */
package com.talrelin.youtiapp.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.PinYinUtil;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data model of its own: the row views in the letter groups are the only record of the
 * list, and removing a row removes it for good until the screen is rebuilt.
 */
public class Friend_Activity extends AppCompatActivity {
    /**
     * The scroll container whose vertical position the side bar sets; the offsets it is scrolled
     * to come from the letter header views.
     */
    private ScrollView scrollView;
    /**
     * One header label per letter, A through Z. init makes a header visible when it files a row
     * under that letter and never hides one, so a header stays shown after its last row is
     * removed.
     */
    private TextView letterIndexA, letterIndexB, letterIndexC, letterIndexD, letterIndexE, letterIndexF, letterIndexG, letterIndexH;
    private TextView letterIndexI, letterIndexJ, letterIndexK, letterIndexL, letterIndexM, letterIndexN, letterIndexO, letterIndexP;
    private TextView letterIndexQ, letterIndexR, letterIndexS, letterIndexT, letterIndexU, letterIndexV, letterIndexW, letterIndexX;
    private TextView letterIndexY, letterIndexZ;
    /**
     * One container per letter, A through Z, that receives the inflated rows; a removal callback
     * finds a row's container again through getParent.
     */
    private LinearLayout letterGroupA, letterGroupB, letterGroupC, letterGroupD, letterGroupE, letterGroupF, letterGroupG,
            letterGroupH, letterGroupI, letterGroupJ, letterGroupK, letterGroupL, letterGroupM, letterGroupN, letterGroupO, letterGroupP,
            letterGroupQ, letterGroupR, letterGroupS, letterGroupT, letterGroupU, letterGroupV, letterGroupW, letterGroupX, letterGroupY, letterGroupZ;


    /**
     * Order matters here: setContentView must come before any findViewById, and getView must fill
     * the letter fields before init, whose switch statements dereference them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        AppUtil.setViewStyle(this,true);
        // The title is both shown in the header bar and compared in init to choose the row layout
        // and the button action, so it must be non-null: init calls equals on it.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title);
        // The close control only finishes the activity; no result is set for the caller.
        findViewById(R.id.friend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getView();
        // The "data" extra must hold the text of a JSON array. A parse failure is only logged
        // inside init, so the screen then shows just the title and empty groups.
        init(getIntent().getStringExtra("data"), title);
    }

    /**
     * Binds every letter field once from the inflated layout and then wires the side bar. It has
     * to run after setContentView, or every lookup returns null.
     */
    private void getView() {
        scrollView = findViewById(R.id.friend_scr);
        // Each header view is bound to its own layout id; setDaoHangClick later reads its getTop
        // to find where that letter's section begins.
        letterIndexA = findViewById(R.id.biaozhia);
        letterIndexB = findViewById(R.id.biaozhib);
        letterIndexC = findViewById(R.id.biaozhic);
        letterIndexD = findViewById(R.id.biaozhid);
        letterIndexE = findViewById(R.id.biaozhie);
        letterIndexF = findViewById(R.id.biaozhif);
        letterIndexG = findViewById(R.id.biaozhig);
        letterIndexH = findViewById(R.id.biaozhih);
        letterIndexI = findViewById(R.id.biaozhii);
        letterIndexJ = findViewById(R.id.biaozhij);
        letterIndexK = findViewById(R.id.biaozhik);
        letterIndexL = findViewById(R.id.biaozhil);
        letterIndexM = findViewById(R.id.biaozhim);
        letterIndexN = findViewById(R.id.biaozhin);
        letterIndexO = findViewById(R.id.biaozhio);
        letterIndexP = findViewById(R.id.biaozhip);
        letterIndexQ = findViewById(R.id.biaozhiq);
        letterIndexR = findViewById(R.id.biaozhir);
        letterIndexS = findViewById(R.id.biaozhis);
        letterIndexT = findViewById(R.id.biaozhit);
        letterIndexU = findViewById(R.id.biaozhiu);
        letterIndexV = findViewById(R.id.biaozhiv);
        letterIndexW = findViewById(R.id.biaozhiw);
        letterIndexX = findViewById(R.id.biaozhix);
        letterIndexY = findViewById(R.id.biaozhiy);
        letterIndexZ = findViewById(R.id.biaozhiz);
        // The group containers are bound the same way, one per letter, and are where init adds
        // rows.
        letterGroupA = findViewById(R.id.viewdata_a);
        letterGroupB = findViewById(R.id.viewdata_b);
        letterGroupC = findViewById(R.id.viewdata_c);
        letterGroupD = findViewById(R.id.viewdata_d);
        letterGroupE = findViewById(R.id.viewdata_e);
        letterGroupF = findViewById(R.id.viewdata_f);
        letterGroupG = findViewById(R.id.viewdata_g);
        letterGroupH = findViewById(R.id.viewdata_h);
        letterGroupI = findViewById(R.id.viewdata_i);
        letterGroupJ = findViewById(R.id.viewdata_j);
        letterGroupK = findViewById(R.id.viewdata_k);
        letterGroupL = findViewById(R.id.viewdata_l);
        letterGroupM = findViewById(R.id.viewdata_m);
        letterGroupN = findViewById(R.id.viewdata_n);
        letterGroupO = findViewById(R.id.viewdata_o);
        letterGroupP = findViewById(R.id.viewdata_p);
        letterGroupQ = findViewById(R.id.viewdata_q);
        letterGroupR = findViewById(R.id.viewdata_r);
        letterGroupS = findViewById(R.id.viewdata_s);
        letterGroupT = findViewById(R.id.viewdata_t);
        letterGroupU = findViewById(R.id.viewdata_u);
        letterGroupV = findViewById(R.id.viewdata_v);
        letterGroupW = findViewById(R.id.viewdata_w);
        letterGroupX = findViewById(R.id.viewdata_x);
        letterGroupY = findViewById(R.id.viewdata_y);
        letterGroupZ = findViewById(R.id.viewdata_z);
        // The side bar whose children are the letter labels; each child gets its own listener
        // below.
        LinearLayout daohang = findViewById(R.id.friend_daohang);
        setDaoHangClick(daohang);
    }

    /**
     * Gives every child of the side bar a click listener that scrolls to the header named by the
     * child's own text. Every child is cast to TextView, so any other view type placed in the bar
     * throws ClassCastException here.
     */
    private void setDaoHangClick(LinearLayout daohang) {
        int childCount = daohang.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView view = (TextView) daohang.getChildAt(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label's text is trimmed before matching, so " C " scrolls to the C
                    // header. Text that is not one single upper-case letter matches no case, and
                    // the tap does nothing.
                    TextView label = (TextView) v;
                    String s = label.getText().toString().trim();
                    int top;
                    // getTop is the header's offset inside its parent. For example, a C header 800
                    // px below the top of the scroll content gives scrollTo(0, 800), which brings
                    // C to the top of the viewport. scrollTo jumps at once, without animation.
                    switch (s) {
                        case "A":
                            top = letterIndexA.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "B":
                            top = letterIndexB.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "C":
                            top = letterIndexC.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "D":
                            top = letterIndexD.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "E":
                            top = letterIndexE.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "F":
                            top = letterIndexF.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "G":
                            top = letterIndexG.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "H":
                            top = letterIndexH.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "I":
                            top = letterIndexI.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "J":
                            top = letterIndexJ.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "K":
                            top = letterIndexK.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "L":
                            top = letterIndexL.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "M":
                            top = letterIndexM.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "N":
                            top = letterIndexN.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "O":
                            top = letterIndexO.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "P":
                            top = letterIndexP.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "Q":
                            top = letterIndexQ.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "R":
                            top = letterIndexR.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "S":
                            top = letterIndexS.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "T":
                            top = letterIndexT.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "U":
                            top = letterIndexU.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "V":
                            top = letterIndexV.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "W":
                            top = letterIndexW.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "X":
                            top = letterIndexX.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "Y":
                            top = letterIndexY.getTop();
                            scrollView.scrollTo(0, top);
                            break;
                        case "Z":
                            top = letterIndexZ.getTop();
                            scrollView.scrollTo(0, top);
                            break;

                    }
                }
            });
        }
    }

    /**
     * Builds one row per array entry and files it under a letter group. The entries are handled in
     * array order and appended, so within a letter the rows keep the server's order. The first
     * JSONException stops the loop: rows built so far stay, and later entries are dropped. For
     * example, with three entries where the second lacks "AGE", only the first row appears.
     */
    private void init(String data, String title) {
        try {
            // Whatever the title, the array is parsed and every entry must carry USERID, NAME, SEX
            // and AGE, because getString throws JSONException on a missing key.
            JSONArray ar = new JSONArray(data);
            for (int i = 0; i < ar.length(); i++) {
                JSONObject json = ar.getJSONObject(i);
                // In the follow list, id is the followed user whose avatar is loaded and whose
                // follow is cancelled. In the fans list, it is only compared with MYID.
                String id = json.getString("USERID");
                String name = json.getString("NAME");
                // read but not shown; a missing key still ends the parsing
                json.getString("SEX");
                json.getString("AGE");
                // Only the first character is kept, upper-cased, so a Latin name files under its
                // letter; any other initial (a digit, a symbol, none) is filed last, under Z.
                String pinyin = PinYinUtil.getFirst(name);
                // An empty initial is left as is and goes to Z with the others below.
                if (!TextUtils.isEmpty(pinyin)) {
                    pinyin = pinyin.substring(0, 1).toUpperCase();
                }
                if (title.equals("我的关注")) {
                    // Inflating with a null root drops the layout_width and layout_height set on
                    // the row layout's root, so addView later gives the row the LinearLayout's
                    // default layout parameters.
                    View friend = LayoutInflater.from(this).inflate(R.layout.layout_friend0, null);
                    final ImageView logo = friend.findViewById(R.id.friend_headlogo);
                    // The avatar is fetched for id. The Handler is created here on the UI thread,
                    // so it is bound to the main looper. The callback captures the row's ImageView
                    // through the final local logo.
                    User.getCurentLogo(id, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // The image is set only when code is 0 and obj is a non-empty string;
                            // otherwise the row keeps the layout's default avatar.
                            if (code == 0 && obj != null && !obj.equals("")) {
                                // obj is expected to be Base64 text. java.util.Base64's basic
                                // decoder throws IllegalArgumentException on characters outside
                                // its alphabet, such as line breaks, and nothing here catches it.
                                byte[] logoBytes = Base64.getDecoder().decode((String) obj);
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image. That null is what getRoundImage then receives.
                                Bitmap logoImag = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                                logo.setImageBitmap(ImageTools.getRoundImage(logoImag));
                            }
                        }
                    });
                    ((TextView) friend.findViewById(R.id.friend_name)).setText(name);
                    // Each tap sends its own request; the button is not disabled while one is
                    // pending, so quick repeated taps send repeated requests.
                    friend.findViewById(R.id.friend_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request carries the method name, the current user's phone as
                            // MYID, the row's id as USERID and flag false. The fans list sends the
                            // same shape with flag true.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("method", "guanZhu");
                                obj.put("MYID", AppUtil.user.getPhone());
                                obj.put("USERID", id);
                                obj.put("flag",false);
                                NetControl.SendMessage(obj, new Handler(), new MyCallBack() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The row is removed only when the server answers code 0;
                                        // on any other code it stays. The row's parent is the
                                        // letter group it was filed under, or none once an earlier
                                        // tap's answer has removed it.
                                        if (code == 0 && friend.getParent() != null) {
                                            ((LinearLayout) friend.getParent()).removeView(friend);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // A failed put is only logged: no request is sent, and the row
                                // stays.
                                e.printStackTrace();
                            }
                        }
                    });
                    // pinyin has been cut to its first letter and upper-cased, so at most one
                    // character reaches this switch. It must not be null, because switching on a
                    // null String throws NullPointerException, which the JSONException handler
                    // does not catch.
                    switch (pinyin) {
                        case "A":
                            letterIndexA.setVisibility(View.VISIBLE);
                            letterGroupA.addView(friend);
                            break;
                        case "B":
                            letterIndexB.setVisibility(View.VISIBLE);
                            letterGroupB.addView(friend);
                            break;
                        case "C":
                            letterIndexC.setVisibility(View.VISIBLE);
                            letterGroupC.addView(friend);
                            break;
                        case "D":
                            letterIndexD.setVisibility(View.VISIBLE);
                            letterGroupD.addView(friend);
                            break;
                        case "E":
                            letterIndexE.setVisibility(View.VISIBLE);
                            letterGroupE.addView(friend);
                            break;
                        case "F":
                            letterIndexF.setVisibility(View.VISIBLE);
                            letterGroupF.addView(friend);
                            break;
                        case "G":
                            letterIndexG.setVisibility(View.VISIBLE);
                            letterGroupG.addView(friend);
                            break;
                        case "H":
                            letterIndexH.setVisibility(View.VISIBLE);
                            letterGroupH.addView(friend);
                            break;
                        case "I":
                            letterIndexI.setVisibility(View.VISIBLE);
                            letterGroupI.addView(friend);
                            break;
                        case "J":
                            letterIndexJ.setVisibility(View.VISIBLE);
                            letterGroupJ.addView(friend);
                            break;
                        case "K":
                            letterIndexK.setVisibility(View.VISIBLE);
                            letterGroupK.addView(friend);
                            break;
                        case "L":
                            letterIndexL.setVisibility(View.VISIBLE);
                            letterGroupL.addView(friend);
                            break;
                        case "M":
                            letterIndexM.setVisibility(View.VISIBLE);
                            letterGroupM.addView(friend);
                            break;
                        case "N":
                            letterIndexN.setVisibility(View.VISIBLE);
                            letterGroupN.addView(friend);
                            break;
                        case "O":
                            letterIndexO.setVisibility(View.VISIBLE);
                            letterGroupO.addView(friend);
                            break;
                        case "P":
                            letterIndexP.setVisibility(View.VISIBLE);
                            letterGroupP.addView(friend);
                            break;
                        case "Q":
                            letterIndexQ.setVisibility(View.VISIBLE);
                            letterGroupQ.addView(friend);
                            break;
                        case "R":
                            letterIndexR.setVisibility(View.VISIBLE);
                            letterGroupR.addView(friend);
                            break;
                        case "S":
                            letterIndexS.setVisibility(View.VISIBLE);
                            letterGroupS.addView(friend);
                            break;
                        case "T":
                            letterIndexT.setVisibility(View.VISIBLE);
                            letterGroupT.addView(friend);
                            break;
                        case "U":
                            letterIndexU.setVisibility(View.VISIBLE);
                            letterGroupU.addView(friend);
                            break;
                        case "V":
                            letterIndexV.setVisibility(View.VISIBLE);
                            letterGroupV.addView(friend);
                            break;
                        case "W":
                            letterIndexW.setVisibility(View.VISIBLE);
                            letterGroupW.addView(friend);
                            break;
                        case "X":
                            letterIndexX.setVisibility(View.VISIBLE);
                            letterGroupX.addView(friend);
                            break;
                        case "Y":
                            letterIndexY.setVisibility(View.VISIBLE);
                            letterGroupY.addView(friend);
                            break;
                        // "Z" shares its branch with default, so a digit, a symbol, an empty
                        // initial or any character outside A to Z is filed under the Z header.
                        case "Z":
                        default:
                            letterIndexZ.setVisibility(View.VISIBLE);
                            letterGroupZ.addView(friend);
                            break;
                    }
                } else if (title.equals("我的粉丝")) {
                    // Only fan entries need MYID. A fan entry without it throws here, which ends
                    // the parse before this row is built.
                    String MID = json.getString("MYID");
                    // The fan row uses its own layout and ids. The same null-root inflation
                    // applies, so default LinearLayout parameters are used on addView.
                    View friend = LayoutInflater.from(this).inflate(R.layout.layout_friend1, null);
                    final ImageView logo = friend.findViewById(R.id.friend_headlogo1);
                    // Unlike the follow list, the avatar here is fetched for MID, not for id.
                    User.getCurentLogo(MID, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0 && obj != null && !obj.equals("")) {
                                byte[] logoBytes = Base64.getDecoder().decode((String) obj);
                                Bitmap logoImag = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                                logo.setImageBitmap(ImageTools.getRoundImage(logoImag));
                            }
                        }
                    });
                    ((TextView) friend.findViewById(R.id.friend_name1)).setText(name);
                    TextView guanzhu = friend.findViewById(R.id.friend_yes);
                    // When the entry's USERID equals its MYID, the button is restyled grey with
                    // the "已关注" text and given no listener, so tapping it does nothing. Otherwise
                    // a tap sends a follow request for MID.
                    if (id.equals(MID)) {
                        guanzhu.setBackgroundResource(R.drawable.yiguanzhu);
                        guanzhu.setTextColor(Color.parseColor("#ADADAD"));
                        guanzhu.setText("已关注");
                    } else {
                        guanzhu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("method", "guanZhu");
                                    obj.put("MYID", AppUtil.user.getPhone());
                                    obj.put("USERID", MID);
                                    // flag true is the only difference from the follow list's
                                    // request body, apart from USERID being MID.
                                    obj.put("flag",true);
                                    NetControl.SendMessage(obj, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            // On code 0 the fan row is removed from its letter
                                            // group, just as a cancelled follow is. The getParent
                                            // check keeps a second successful answer from failing
                                            // once the row is gone.
                                            if (code == 0 && friend.getParent() != null) {
                                                ((LinearLayout) friend.getParent()).removeView(friend);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // The fan row is filed by the same rule as a follow row: the A to Y cases go
                    // to their own letter, and everything else falls to Z.
                    switch (pinyin) {
                        case "A":
                            letterIndexA.setVisibility(View.VISIBLE);
                            letterGroupA.addView(friend);
                            break;
                        case "B":
                            letterIndexB.setVisibility(View.VISIBLE);
                            letterGroupB.addView(friend);
                            break;
                        case "C":
                            letterIndexC.setVisibility(View.VISIBLE);
                            letterGroupC.addView(friend);
                            break;
                        case "D":
                            letterIndexD.setVisibility(View.VISIBLE);
                            letterGroupD.addView(friend);
                            break;
                        case "E":
                            letterIndexE.setVisibility(View.VISIBLE);
                            letterGroupE.addView(friend);
                            break;
                        case "F":
                            letterIndexF.setVisibility(View.VISIBLE);
                            letterGroupF.addView(friend);
                            break;
                        case "G":
                            letterIndexG.setVisibility(View.VISIBLE);
                            letterGroupG.addView(friend);
                            break;
                        case "H":
                            letterIndexH.setVisibility(View.VISIBLE);
                            letterGroupH.addView(friend);
                            break;
                        case "I":
                            letterIndexI.setVisibility(View.VISIBLE);
                            letterGroupI.addView(friend);
                            break;
                        case "J":
                            letterIndexJ.setVisibility(View.VISIBLE);
                            letterGroupJ.addView(friend);
                            break;
                        case "K":
                            letterIndexK.setVisibility(View.VISIBLE);
                            letterGroupK.addView(friend);
                            break;
                        case "L":
                            letterIndexL.setVisibility(View.VISIBLE);
                            letterGroupL.addView(friend);
                            break;
                        case "M":
                            letterIndexM.setVisibility(View.VISIBLE);
                            letterGroupM.addView(friend);
                            break;
                        case "N":
                            letterIndexN.setVisibility(View.VISIBLE);
                            letterGroupN.addView(friend);
                            break;
                        case "O":
                            letterIndexO.setVisibility(View.VISIBLE);
                            letterGroupO.addView(friend);
                            break;
                        case "P":
                            letterIndexP.setVisibility(View.VISIBLE);
                            letterGroupP.addView(friend);
                            break;
                        case "Q":
                            letterIndexQ.setVisibility(View.VISIBLE);
                            letterGroupQ.addView(friend);
                            break;
                        case "R":
                            letterIndexR.setVisibility(View.VISIBLE);
                            letterGroupR.addView(friend);
                            break;
                        case "S":
                            letterIndexS.setVisibility(View.VISIBLE);
                            letterGroupS.addView(friend);
                            break;
                        case "T":
                            letterIndexT.setVisibility(View.VISIBLE);
                            letterGroupT.addView(friend);
                            break;
                        case "U":
                            letterIndexU.setVisibility(View.VISIBLE);
                            letterGroupU.addView(friend);
                            break;
                        case "V":
                            letterIndexV.setVisibility(View.VISIBLE);
                            letterGroupV.addView(friend);
                            break;
                        case "W":
                            letterIndexW.setVisibility(View.VISIBLE);
                            letterGroupW.addView(friend);
                            break;
                        case "X":
                            letterIndexX.setVisibility(View.VISIBLE);
                            letterGroupX.addView(friend);
                            break;
                        case "Y":
                            letterIndexY.setVisibility(View.VISIBLE);
                            letterGroupY.addView(friend);
                            break;
                        case "Z":
                        default:
                            letterIndexZ.setVisibility(View.VISIBLE);
                            letterGroupZ.addView(friend);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException from parsing the array, reading an entry or reading a key ends
            // init here. It is only logged, and the rows already added stay on screen.
            e.printStackTrace();
        }
    }


}
