/*
 * Shows a sales ranking fetched from the server with the "getPaiHangBang" request, whose reply is
 * a JSON array read in rank order. The first three entries fill the fixed podium views held in the
 * numbered fields, and every later entry is inflated as a row and appended to corelayout. Each
 * entry then sends its own "getGuiGeimg" request with ShopID, SNAME and GUIGE, and its image is
 * set when that reply arrives. Every reply is handled in a MyCallBack whose code field is 0 on
 * success and whose obj field holds the reply as a string. Any other code is ignored and leaves
 * the views as inflated.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiHangBangActivity extends AppCompatActivity {

    /**
     * The fields ending in 1, 2 and 3 belong to ranks 1, 2 and 3, and initItem and loadItemImg
     * pick among them with a switch on that rank.
     */
    private ImageView img1, img2, img3;

    private TextView sname1, sname2, sname3;
    private TextView guige1, guige2, guige3;
    private TextView xiaoliang1, xiaoliang2, xiaoliang3;

    /**
     * Parent of the inflated rows for rank 4 and below, which addJson appends in array order.
     */
    private LinearLayout corelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihangbang);
        AppUtil.setViewStyle(this, false);
        findViewById(R.id.pai_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        corelayout = findViewById(R.id.dataCore);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);

        sname1 = findViewById(R.id.Sname1);
        sname2 = findViewById(R.id.Sname2);
        sname3 = findViewById(R.id.Sname3);

        guige1 = findViewById(R.id.guige1);
        guige2 = findViewById(R.id.guige2);
        guige3 = findViewById(R.id.guige3);

        xiaoliang1 = findViewById(R.id.xiaoliang1);
        xiaoliang2 = findViewById(R.id.xiaoliang2);
        xiaoliang3 = findViewById(R.id.xiaoliang3);


        // Runs last because the callbacks started here write into the fields bound above.
        init();
    }

    /**
     * With a five-entry reply, indices 0 to 2 go to podium ranks 1 to 3, and indices 3 and 4
     * become rows numbered 4 and 5. The length checks let a reply with fewer than three entries
     * fill only the ranks it has, and an empty array fills none.
     */
    private void init() {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getPaiHangBang");

            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        try {
                            JSONArray array = new JSONArray((String) obj);
                            if (array.length() > 0) {
                                initItem(array.getJSONObject(0), 1);
                            }
                            if (array.length() > 1) {
                                initItem(array.getJSONObject(1), 2);
                            }
                            if (array.length() > 2) {
                                initItem(array.getJSONObject(2), 3);
                            }
                            // Rows are built only when there is at least a fourth entry.
                            if (array.length()>3){
                                addJsons(array);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads all four fields before touching any view. If any field is missing, getString throws,
     * that rank's views keep their layout text, and no image request is sent for it.
     */
    private void initItem(JSONObject object, int rank) {
        try {
            String shopId = object.getString("ShopID");
            String sName = object.getString("SNAME");
            String guiGe = object.getString("GUIGE");
            String num = object.getString("NUM");
            // A rank outside 1 to 3 matches no case and does nothing.
            switch (rank) {
                case 1:
                    sname1.setText(sName);
                    guige1.setText(guiGe);
                    xiaoliang1.setText(StringUtil.getXiaoString(num));
                    loadItemImg(shopId, sName, guiGe, 1);
                    break;
                case 2:
                    sname2.setText(sName);
                    guige2.setText(guiGe);
                    xiaoliang2.setText(StringUtil.getXiaoString(num));
                    loadItemImg(shopId, sName, guiGe, 2);
                    break;
                case 3:
                    sname3.setText(sName);
                    guige3.setText(guiGe);
                    xiaoliang3.setText(StringUtil.getXiaoString(num));
                    loadItemImg(shopId, sName, guiGe, 3);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one entry's image. The reply string is turned into a bitmap by
     * AppUtil.getBitmapForString, and the bitmap is then passed through
     * ImageTools.getRoundJiaImage_10. guiGe is only sent with the request, so it is not final and
     * is not captured.
     */
    private void loadItemImg(final String shopID, final String sName, String guiGe, final int rank) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getGuiGeimg");
            object.put("ShopID", shopID);
            object.put("SNAME", sName);
            object.put("GUIGE", guiGe);
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    if (code == 0) {
                        String imgData = (String) obj;
                        // The podium container's click handler is attached only inside a
                        // successful image reply. A podium entry whose image request fails
                        // therefore stays unclickable.
                        switch (rank) {
                            case 1:
                                img1.setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(imgData)));
                                findViewById(R.id.Numone).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The detail screen gets SHOPID and SNAME. The spec value
                                        // is not passed on.
                                        Intent intent = new Intent(PaiHangBangActivity.this, ShangPinXiangQing_Activity.class);
                                        intent.putExtra("SHOPID", shopID);
                                        intent.putExtra("SNAME", sName);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case 2:
                                img2.setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(imgData)));
                                findViewById(R.id.Numtwo).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PaiHangBangActivity.this, ShangPinXiangQing_Activity.class);
                                        intent.putExtra("SHOPID", shopID);
                                        intent.putExtra("SNAME", sName);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case 3:
                                img3.setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString(imgData)));
                                findViewById(R.id.Numthree).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PaiHangBangActivity.this, ShangPinXiangQing_Activity.class);
                                        intent.putExtra("SHOPID", shopID);
                                        intent.putExtra("SNAME", sName);
                                        startActivity(intent);
                                    }
                                });
                                break;
                        }

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Starts at index 3 because indices 0 to 2 are on the podium, and passes i+1 as the rank, so
     * index 3 is shown as 4. A bad entry is caught on its own, so the remaining entries still get
     * rows.
     */
    private void addJsons(JSONArray array){
        for (int i=3;i<array.length();i++){
            try {
                addJson(array.getJSONObject(i),i+1);
            }catch (Exception e){}
        }
    }

    /**
     * Builds one row for a rank of 4 or more, starts its image request, and appends it. Because
     * the row is appended before the image reply, its text appears first and its image is filled
     * in later.
     */
    private void addJson(JSONObject object,int rank){
        try {
            final String ShopID = object.getString("ShopID");
            final String SName = object.getString("SNAME");
            String guiGe=object.getString("GUIGE");
            String num=object.getString("NUM");

            // With a null root, the row's own layout_ attributes are not applied. corelayout's
            // defaults size it when it is added.
            final View view=LayoutInflater.from(this).inflate(R.layout.layout_paihangbang_item,null);
            ((TextView)view.findViewById(R.id.Sname)).setText(SName+"  "+guiGe);
            ((TextView)view.findViewById(R.id.xiaoliang)).setText(StringUtil.getXiaoString(num));
            ((TextView)view.findViewById(R.id.xvhao)).setText(rank+"");

            JSONObject imgParams=new JSONObject();
            imgParams.put("method","getGuiGeimg");
            imgParams.put("ShopID",ShopID);
            imgParams.put("SNAME",SName);
            imgParams.put("GUIGE",guiGe);
            // The callback writes into this row's own image view through the captured final view,
            // so overlapping replies for different rows cannot mix up their images.
            NetControl.SendMessage(imgParams, new Handler(), new MyCallBack(){
                @Override
                public void run() {
                    super.run();
                    if (code==0){
                        ((ImageView)view.findViewById(R.id.img)).setImageBitmap(ImageTools.getRoundJiaImage_10(AppUtil.getBitmapForString((String) obj)));
                    }
                }
            });

            // Unlike the podium entries, rows are clickable as soon as they are built, whether or
            // not the image loads.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PaiHangBangActivity.this, ShangPinXiangQing_Activity.class);
                    intent.putExtra("SHOPID", ShopID);
                    intent.putExtra("SNAME",SName);
                    startActivity(intent);
                }
            });

            corelayout.addView(view);
        }catch (Exception e){}
    }
}
