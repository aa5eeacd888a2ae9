/*
 * Shows the current user's saved entries, each with a name, phone and dizhi, as inflated rows in a
 * vertical container. initView asks the server for the list with getShouHuoDiZhi, keyed by the
 * user's phone, and creates one row per array element. Each row can delete itself through
 * reMoveShouHuoDiZhi, and is removed only when the server replies with code 0. Each row can also
 * be edited in ShouHuoXinXiActivity. Both the add button and the edit path use request code 100,
 * and a result code of 100 clears and reloads the whole list.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressActivity extends AppCompatActivity {
    /**
     * The row container. initView empties it and then refills it, and the delete callbacks remove
     * single rows from it.
     */
    private LinearLayout dizhidata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adress);
        AppUtil.setViewStyle(this, true);
        dizhidata=findViewById(R.id.dizhidatas);
        findViewById(R.id.Adress_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_adress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdressActivity.this,ShouHuoXinXiActivity.class);
                // The xin flag is true for the add button and false on the edit path, which also
                // passes the row's current name, phone and dizhi.
                intent.putExtra("xin",true);
                startActivityForResult(intent,100);
            }
        });
        initView();
    }

    /**
     * Clears existing rows first so a reload after add or edit does not duplicate entries. Rows
     * are appended only later, inside the callback, once the server replies.
     */
    private void initView() {
        dizhidata.removeAllViews();
        try {
            JSONObject jo=new JSONObject();
            jo.put("method","getShouHuoDiZhi");
            // If AppUtil.user is null, this line throws and the empty catch below leaves the list
            // blank.
            jo.put("ID",AppUtil.user.getPhone());
            NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // Code 0 means obj holds the entries as a JSON array string. Any other code
                    // leaves the container empty.
                    if(code==0)
                    {
                        try {
                            // If the string does not parse, no rows are added. If element i is not
                            // an object, rows 0 to i-1 stay and the loop ends.
                            JSONArray array=new JSONArray((String) obj);
                            for (int i=0;i<array.length();i++)
                            {
                                JSONObject j=array.getJSONObject(i);
                                createView(j);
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
     * The row is attached before its fields are read. A missing key therefore throws into the
     * empty catch, leaving a visible row with default text and no click handlers.
     */
    private void createView(JSONObject j) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shouhuoinfo, null);
        dizhidata.addView(view);
        try{
            String UserName=j.getString("shouhuorenName");
            String UserPhone=j.getString("shouhuorenPhone");

            String dizhi=j.getString("shouhuoDizhi");
            int isMoren=j.getInt("isMoren");
            ((TextView)view.findViewById(R.id.cusername)).setText(UserName);
            ((TextView)view.findViewById(R.id.cuserphone)).setText(UserPhone);
            ((TextView)view.findViewById(R.id.cuserdizhi)).setText(dizhi);
            CheckBox moren=view.findViewById(R.id.cusermo);
            // Any isMoren value of 1 or more checks the box; for example, 2 gives a checked box
            // and 0 an unchecked one.
            if(isMoren>=1)
            {
                moren.setChecked(true);
            }
            else {
                moren.setChecked(false);
            }
            // The server identifies the entry by the user's phone plus the name, phone and dizhi
            // captured when this row was built, not by an entry id.
            view.findViewById(R.id.info_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jo=new JSONObject();
                        jo.put("method","reMoveShouHuoDiZhi");
                        jo.put("ID",AppUtil.user.getPhone());
                        jo.put("NAME",UserName);
                        jo.put("PHONE",UserPhone);
                        jo.put("DIZHI",dizhi);
                        NetControl.SendMessage(jo, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if(code==0)
                                {
                                    dizhidata.removeView(view);
                                }
                            }
                        });
                    }catch (Exception e){

                    }
                }
            });
            // Editing passes the row's current values. The list refreshes only if
            // ShouHuoXinXiActivity returns result code 100.
            view.findViewById(R.id.info_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AdressActivity.this,ShouHuoXinXiActivity.class);
                    intent.putExtra("xin",false);
                    intent.putExtra("name",UserName);
                    intent.putExtra("phone",UserPhone);
                    intent.putExtra("dizhi",dizhi);
                    startActivityForResult(intent,100);
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100, so backing out of ShouHuoXinXiActivity (RESULT_CANCELED) leaves
        // the list as it was.
        if(requestCode==100)
        {
            if(resultCode==100)
            {
                initView();
            }
        }
    }
}
