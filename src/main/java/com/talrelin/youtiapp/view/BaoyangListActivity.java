/*
 * Shows the logged-in user's equipment as a list of rows with maintenance and annual inspection
 * status. onCreate sends a "getBaoyangs" request keyed by the user's phone, and the callback
 * passes the response text to xianshi, which parses it as a JSON array and calls addItem once per
 * record. addItem inflates a row, works out the days since BaoyangDate (15-day cycle) and
 * NianjianDate (365-day cycle), and enables each action button only when its cycle has run out.
 * Confirming maintenance sends "BaoYang" and updates the row in place. Confirming inspection sends
 * "Nianjian" and on success returns the record's fields to the caller with result code 10001, then
 * closes.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoyangListActivity extends AppCompatActivity {


    /**
     * Container for the record rows; addItem appends to it, and it stays empty until the list
     * response arrives.
     */
    private LinearLayout baoyangs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoyanglist);


        AppUtil.setViewStyle(this, true);


        baoyangs = findViewById(R.id.baoyang_lists);


        findViewById(R.id.mybaoyanglist_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Without a logged-in user no request is sent and the list stays empty; the user's phone
        // number is the UserID the server is asked about.
        if (AppUtil.user != null) {
            try {
                JSONObject rq = new JSONObject();
                rq.put("method", "getBaoyangs");
                rq.put("UserID", AppUtil.user.getPhone());
                rq.put("flag", true);
                // The Handler is created on the main thread here, so it is bound to the main
                // looper; in the callback, code 0 means success and obj is taken as the JSON array
                // text, while any other code leaves the list empty without a message.
                NetControl.SendMessage(rq, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            xianshi((String) obj);
                        }
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A response that is not a JSON array adds no rows, and an empty array adds none either;
     * addItem catches its own errors, so one bad record does not stop the records after it.
     */
    private void xianshi(String ss) {
        try {
            JSONArray ja = new JSONArray(ss);
            for (int i = 0; i < ja.length(); i++) {
                addItem(ja.getJSONObject(i));
            }
        } catch (Exception ex) {

        }
    }


    private void addItem(JSONObject json) {
        // The row is inflated without a parent and attached by addView at the end of the method,
        // which runs even when filling the fields throws, so a record with a missing key or a bad
        // date still shows as a partly filled row.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_baoyang_item, null);
        try {
            LinearLayout lay = v.findViewById(R.id.item_data);
            ((TextView) v.findViewById(R.id.item_num)).setText(json.getString("InsideNum"));
            TextView dup = v.findViewById(R.id.item_down_up);
            String baoyangdate = json.getString("BaoyangDate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Button baoyang = v.findViewById(R.id.item_baoyang);


            // Days counted by AppUtil.DiffDate from the last maintenance date to today; the code
            // treats a larger value as longer since maintenance.
            int days = AppUtil.DiffDate(sdf.parse(baoyangdate), new Date());


            Button nianjian = v.findViewById(R.id.item_nianjian);


            // Maintenance is due every 15 days: days = 20 shows "overdue 5 days" in red and
            // enables the button, and days = 10 shows "5 days to next maintenance" with a grey,
            // disabled button; days = 15 falls into the else branch with 0 days left.
            if (days > 15) {
                dup.setText("已逾期" + (days-15)+"天");
                dup.setTextColor(Color.RED);
                baoyang.setBackgroundResource(R.drawable.jianbian_15);
                baoyang.setEnabled(true);
            } else {
                dup.setText("距下次保养"+(15-days)+"天");
                baoyang.setBackgroundResource(R.drawable.huise);
                baoyang.setTextColor(Color.parseColor("#ffffff"));
                baoyang.setEnabled(false);
            }
            // Each tap toggles the detail block lay between shown and hidden, with the up arrow
            // while it is open and the down arrow while it is closed.
            dup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lay.getVisibility() == View.GONE) {
                        Drawable drawable = getDrawable(R.drawable.up);
                        //此步骤很重要，必须加在设置图片之前.否则图标不会显示
                        drawable.setBounds(0, 0, 30, 20);
                        dup.setCompoundDrawables(null, null, drawable, null);
                        lay.setVisibility(View.VISIBLE);
                    } else {
                        Drawable drawable = getDrawable(R.drawable.down);
                        //此步骤很重要，必须加在设置图片之前.否则图标不会显示
                        drawable.setBounds(0, 0, 30, 20);
                        dup.setCompoundDrawables(null, null, drawable, null);
                        lay.setVisibility(View.GONE);
                    }
                }


            });
            ((TextView) v.findViewById(R.id.item_usedanwei)).setText(json.getString("UserName"));
            ((TextView) v.findViewById(R.id.item_pinpai)).setText(json.getString("ShebeiPinpai"));
            ((TextView) v.findViewById(R.id.item_xinghao)).setText(json.getString("ShebeiXinghao"));
            ((TextView) v.findViewById(R.id.item_leixing)).setText(json.getString("ShebeiLeixing"));
            ((TextView) v.findViewById(R.id.item_neiid)).setText(json.getString("InsideNum"));
            ((TextView) v.findViewById(R.id.item_changjia)).setText(json.getString("ZhizaoChangjia"));
            // Kept in a local so the maintenance callback can reset it to 15; its value is 15
            // minus the elapsed days, so it goes negative once overdue, e.g. 20 days shows -5.
            TextView baoyangNum = v.findViewById(R.id.item_bnum);
            baoyangNum.setText((15 - AppUtil.DiffDate(sdf.parse(baoyangdate), new Date())) + "");
            ((TextView) v.findViewById(R.id.item_nnum)).setText((365 - AppUtil.DiffDate(sdf.parse(
                    json.getString("NianjianDate")), new Date())) + "");
            // The annual inspection follows its own 365-day cycle from NianjianDate.
            if (AppUtil.DiffDate(sdf.parse(json.getString("NianjianDate")), new Date()) > 365) {
                nianjian.setBackgroundResource(R.drawable.shai_pinpaic);
                nianjian.setEnabled(true);
            } else {
                // Not yet due (365 days or less): the inspection button is greyed and disabled, in
                // the same way as the maintenance button.
                nianjian.setBackgroundResource(R.drawable.huise);
                nianjian.setTextColor(Color.parseColor("#ffffff"));
                nianjian.setEnabled(false);
            }


            // Asks for confirmation first; only the dialog's OK button sends the request, so
            // cancelling changes nothing.
            baoyang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.show("确定要保养吗"
                            , "", "确定", "取消")
                            .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    try {
                                        JSONObject rq = new JSONObject();
                                        rq.put("method", "BaoYang");
                                        // The same "yyyy-MM-dd" formatter that parsed the list
                                        // dates formats today's date, so the server gets the date
                                        // in the format it sends back.
                                        rq.put("BaoyangDate", sdf.format(new Date()));
                                        rq.put("UserID", AppUtil.user.getPhone());
                                        rq.put("UserName", json.getString("UserName"));
                                        rq.put("ChuchangNum", json.getString("ChuchangNum"));
                                        rq.put("InsideNum", json.getString("InsideNum"));
                                        NetControl.SendMessage(rq, new Handler(), new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                // On success only this row changes: the countdown
                                                // text goes back to a full 15 days in grey and the
                                                // number to 15, while the button keeps its enabled
                                                // state and the list is not fetched again.
                                                if (code == 0) {
                                                    Toast.makeText(BaoyangListActivity.this, "保养成功！", Toast.LENGTH_SHORT).show();
                                                    dup.setText("距下次保养15天");
                                                    dup.setTextColor(Color.parseColor("#999999"));
                                                    baoyangNum.setText("15");
                                                } else {
                                                    Toast.makeText(BaoyangListActivity.this, "保养失败！", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {

                                    }
                                    return false;
                                }
                            })
                            .setTitleTextInfo(new TextInfo().setFontSize(17));
                }
            });
            // Inspection confirmation: unlike maintenance, success does not touch the row but
            // hands the record back to the launching activity and closes this screen.
            nianjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.show("确定要年度检验吗"
                            , "", "确定", "取消")
                            .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    try {
                                        JSONObject rq = new JSONObject();
                                        rq.put("method", "Nianjian");
                                        rq.put("NianjianDate", sdf.format(new Date()));
                                        rq.put("UserID", AppUtil.user.getPhone());
                                        rq.put("UserName", json.getString("UserName"));
                                        rq.put("ChuchangNum", json.getString("ChuchangNum"));
                                        rq.put("InsideNum", json.getString("InsideNum"));

                                        NetControl.SendMessage(rq, new Handler(), new MyCallBack() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                if (code == 0) {
                                                    // The intent has no target; it only carries the
                                                    // record's fields as result data for the caller.
                                                    Intent intent = new Intent();
                                                    try {
                                                        intent.putExtra("UserName", json.getString("UserName"));
                                                        intent.putExtra("ShebeiPinpai", json.getString("ShebeiPinpai"));
                                                        intent.putExtra("ShebeiXinghao", json.getString("ShebeiXinghao"));
                                                        intent.putExtra("ShebeiLeixing", json.getString("ShebeiLeixing"));
                                                        intent.putExtra("ChuchangNum", json.getString("ChuchangNum"));
                                                        intent.putExtra("InsideNum", json.getString("InsideNum"));
                                                        intent.putExtra("ZhizaoChangjia", json.getString("ZhizaoChangjia"));
                                                        // The caller must check for result code 10001; a
                                                        // failed request sets no result and shows no
                                                        // message, and the screen stays open.
                                                        BaoyangListActivity.this.setResult(10001, intent);
                                                        BaoyangListActivity.this.finish();
                                                    } catch (JSONException e) {
                                                        // This callback runs after the surrounding try has
                                                        // finished, so a missing key here is rethrown as an
                                                        // unchecked exception instead of being caught.
                                                        throw new RuntimeException(e);
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {

                                    }

                                    return false;
                                }
                            })
                            .setTitleTextInfo(new TextInfo().setFontSize(17));
                }
            });
        } catch (Exception ex) {
            // Any missing key or unparseable date ends the filling at that point; whatever was set
            // so far remains on the row.
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }
        // Rows are appended in call order, so the list follows the order of the response array.
        baoyangs.addView(v);
    }
}
