/*
 * Shows the new-user offer list and lets a user order one offered item once. onCreate first asks
 * the server whether the user counts as new, then fetches the offer items and hands them to
 * ViewSet, which fills the RecyclerView and wires each row's buy button. A buy tap opens a
 * full-screen popup that loads the user's shipping addresses through createView, and its submit
 * button sends a one-item order with the checked address. When the order is created, setUserOld
 * clears the shared NewPerSon flag and the payment page opens. onActivityResult reloads the
 * addresses in the current popup after the user adds one.
 */
package com.talrelin.youtiapp.view1;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.JsonUtils;
import com.talrelin.youtiapp.adapter.RiceAdapter;
import com.talrelin.youtiapp.bean.NewRiceBean;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新人福利
 */
public class NewRiceActivity extends AppCompatActivity {
    /**
     * Found under R.id.list and kept here.
     */
    private LinearLayout layout;
    private RecyclerView rvList;
    /**
     * Uses the same row layout, layout_new_item, that getLayOut inflates by hand.
     */
    private RiceAdapter adapter;
    /**
     * Shared by every buy handler and read at tap time. It starts as true but is set from the
     * isNewUser answer before any offer item is loaded, so no buy tap can see the default value.
     */
    private Boolean NewPerSon=true;

    /**
     * Sets up the list and close button, then chains two requests. The offer items are only asked
     * for inside the isNewUser callback, so NewPerSon is settled before any row exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newrice);
        AppUtil.setViewStyle(this, true);

        layout=findViewById(R.id.list);
        rvList=findViewById(R.id.rv_list);
        adapter=new RiceAdapter(R.layout.layout_new_item);
        rvList.setAdapter(adapter);
        

        // Closing the screen drops any open popup along with the activity.
        findViewById(R.id.New_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRiceActivity.this.finish();
            }
        });


        //指令，判断是否为新人数据
        try {
            // The user's phone number serves as UserID for every request in this screen.
            JSONObject params=new JSONObject();
            params.put("method","isNewUser");
            params.put("UserID", AppUtil.user.getPhone());
            NetControl.SendMessage(params, new Handler(), new MyCallBack(){
                @Override
                public void run() {
                    super.run();
                    // A code of 0 means the user is not new. Any other code, whatever its cause,
                    // leaves the user treated as new.
                    if (code==0){
                        //此人不是新人
                        NewPerSon=false;
                    }else {
                        NewPerSon=true;
                        //此人为新人
                    }
                    //获取新人专享福利
                    try {
                        // Sent from inside the first callback, so this request always follows the
                        // isNewUser answer.
                        JSONObject itemsParams=new JSONObject();
                        itemsParams.put("method","getNewPerSonItems");
                        NetControl.SendMessage(itemsParams, new Handler(), new MyCallBack(){
                            @Override
                            public void run() {
                                super.run();
                                if (code==0){
                                    try {
                                        // The response body arrives as a String in obj and must be
                                        // a JSON array. Any parse or display failure is swallowed
                                        // here, and the list then stays empty.
                                        JSONArray jsons=new JSONArray((String) obj);
                                        ViewSet(jsons);
                                    }catch (Exception e){}
                                }
                            }
                        });
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){}
    }
    /**
     * Turns the offer array into beans and shows them. It also installs one child-click handler
     * that covers the buy button of every row. If any element fails to parse, the RuntimeException
     * thrown below escapes to the caller's catch, so no row is shown at all.
     */
    private void ViewSet(JSONArray jsons){
        List<NewRiceBean.ResponselistDTO> list=new ArrayList<>();
        for (int i = 0; i <jsons.length() ; i++) {
            try {
                // Values are parsed as sent, so an SNAME of "a b" stays "a b" in the order.
                list.add(JsonUtils.parseJSON(jsons.getJSONObject(i).toString(), NewRiceBean.ResponselistDTO.class));
            } catch (JSONException e) {
                // Rethrown unchecked. The caller's catch (Exception) absorbs it, so a single bad
                // element skips setNewData for the whole list.
                throw new RuntimeException(e);
            }
        }
        Log.d("新人福利数据",list.toString());
        adapter.setNewData(list);
        // i is the adapter position of the tapped row. The submit handler reads the bean at that
        // position when it sends the order.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId()==R.id.buy){
                    //点击事件购买
                    if (NewPerSon){
                        if (NewPerSon){
                            //PopupWindow部分初始化数据
                            View popView = LayoutInflater.from(NewRiceActivity.this).inflate(R.layout.layout_adress, null);
                            // Full-screen and focusable, so it takes key input while it is shown.
                            popWindow = new PopupWindow(popView,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            // Returns false in both branches, so the interceptor never consumes a
                            // touch and the popup handles it as usual.
                            popWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        return false;
                                    }
                                    return false;
                                }

                            });
                            LinearLayout dizhidata=popView.findViewById(R.id.dizhidatas);
                            // Clears whatever children the inflated layout holds before the
                            // fetched address rows are added.
                            dizhidata.removeAllViews();
                            //获取收货地址信息
                            try {
                                JSONObject params = new JSONObject();
                                params.put("method","getShouHuoDiZhi");
                                params.put("ID", AppUtil.user.getPhone());
                                // Runs asynchronously. The popup is already showing when the
                                // address rows arrive and are appended.
                                NetControl.SendMessage(params, new Handler(), new MyCallBack(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (code==0){
                                            try {
                                                JSONArray jsons=new JSONArray((String) obj);
                                                for (int j = 0; j <jsons.length() ; j++) {
                                                    JSONObject json=jsons.getJSONObject(j);
                                                    createView(json,dizhidata);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }catch (Exception e){}
                            TextView texts=popView.findViewById(R.id.xiang_tiandizhi);
                            texts.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the address editor with request code 100.
                                    // onActivityResult reloads this popup's list only when the
                                    // editor also returns result code 100.
                                    Intent intent=new Intent(NewRiceActivity.this, ShouHuoXinXiActivity.class);
                                    intent.putExtra("xin",true);
                                    startActivityForResult(intent,100);
                                }
                            });
                            // 提交订单
                            TextView btn=popView.findViewById(R.id.xiang_adress_ok);
                            btn.setText("提交订单");
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Takes the first checked address row. When none is checked,
                                    // no order is sent, but the popup is still dismissed below.
                                    View dizhiView=getShouAdress(dizhidata);
                                    if (dizhiView!=null) {
                                        // The tag is the raw address JSON that createView attached
                                        // to the row.
                                        JSONObject adress = (JSONObject) dizhiView.getTag();
                                        Toast.makeText(NewRiceActivity.this, "正在下单...", Toast.LENGTH_SHORT).show();
                                        JSONObject goodItem = new JSONObject();
                                        JSONObject post = new JSONObject();
                                        try {
                                            // The bean is looked up by position only at submit
                                            // time, not when the buy button was tapped.
                                            NewRiceBean.ResponselistDTO bean= (NewRiceBean.ResponselistDTO) baseQuickAdapter.getItem(i);
                                            goodItem.put("ShopID", bean.ShopID);
                                            goodItem.put("SName", bean.SNAME);
                                            goodItem.put("SGuige", bean.GUIGE);
                                            // Each order carries exactly one unit. The price comes
                                            // from NUM and the coupon id is empty. Values go in as
                                            // they were parsed, without trimming.
                                            goodItem.put("ShuLiang", "1");
                                            goodItem.put("JiaGe",bean.NUM);
                                            goodItem.put("YouHuiID",  "");
                                            JSONArray goodArr = new JSONArray();
                                            goodArr.put(goodItem);
                                            String shouhuorenName = adress.getString("shouhuorenName");
                                            String shouhuorenPhone = adress.getString("shouhuorenPhone");
                                            String shouhuoDizhi = adress.getString("shouhuoDizhi");
                                            post.put("UserID", AppUtil.user.getPhone());
                                            post.put("UserName", shouhuorenName);
                                            post.put("UserPhone", shouhuorenPhone);
                                            post.put("UserAdress", shouhuoDizhi);
                                            post.put("goods", goodArr);
                                            // A code of 0 here means the request itself went
                                            // through. The server's verdict sits in the "code"
                                            // field of the body.
                                            HttpUtil.tradeGreate(post, new Handler(), new MyCallBack() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    if (code == 0) {
                                                        // An empty body ends the flow with no message.
                                                        if (obj == null || "".equals(obj))
                                                            return;
                                                        try {
                                                            JSONObject jsonObj = new JSONObject((String) obj);
                                                            String codes = jsonObj.getString("code");
                                                            // Compared as a string. getString turns a numeric 0
                                                            // into "0", so {"code":0,"data":{"paymentUrl":"…"}}
                                                            // takes this branch as well.
                                                            if ("0".equals(codes)) {
                                                                // The user is marked as no longer new as soon as the
                                                                // order is created, before the payment page opens.
                                                                setUserOld(bean.ShopID, bean.SNAME, bean.GUIGE, bean.NUM);
                                                                String url = jsonObj.getJSONObject("data").getString("paymentUrl");
                                                                System.out.println(url);
                                                                Intent intent = new Intent(NewRiceActivity.this, WebActivity.class);
                                                                intent.putExtra("url",url);
                                                                startActivity(intent);
                                                            } else {
                                                                // On a non-zero code, "data" is read as plain text
                                                                // and shown as the error message.
                                                                String data = jsonObj.getString("data");
                                                                Toast.makeText(NewRiceActivity.this, data, Toast.LENGTH_SHORT).show();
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
                                    // Runs right after the order request is sent, before its
                                    // answer arrives. It also runs when no address was chosen.
                                    popWindow.dismiss();
                                }
                            });
                            ColorDrawable dw = new ColorDrawable();
                            // Semi-transparent black (alpha 0x80) is drawn behind the popup
                            // content.
                            dw.setColor(Color.parseColor("#80000000"));
                            popWindow.setBackgroundDrawable(dw);
                            // The activity's buy view only provides the window token. The popup is
                            // full-screen and sits at bottom centre.
                            popWindow.showAtLocation((View) findViewById(R.id.buy), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else {
                            Toast.makeText(NewRiceActivity.this, "您已经使用了该福利！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(NewRiceActivity.this, "仅限新人购买！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Holds the most recently built popup. It stays null until the first buy tap, which
     * onActivityResult checks.
     */
    private PopupWindow popWindow;
    /**
     * Builds a standalone offer row from raw JSON, without the adapter. It fills the text, starts
     * an image request and chooses the buy handler once from the current NewPerSon. Any exception
     * stops the filling, and the row is returned as far as it got.
     */
    private View getLayOut(JSONObject json){
       View view= LayoutInflater.from(this).inflate(R.layout.layout_new_item,null);
       try {
           //数据设置
           ((TextView)view.findViewById(R.id.sname1)).setText(json.getString("SNAME"));
           ((TextView)view.findViewById(R.id.guige_dui)).setText("型号:" + json.getString("GUIGE"));
           view.findViewById(R.id.SJIAGE).setVisibility(View.VISIBLE);
           TextView sjiage1=view.findViewById(R.id.SJIAGE1);
           // NUM is split across two TextViews by StringUtil.getHeadJia and StringUtil.getEndJia.
           sjiage1.setText(StringUtil.getHeadJia(json.getString("NUM")));
           sjiage1.setVisibility(View.VISIBLE);
           TextView sjiage2=view.findViewById(R.id.SJIAGE2);
           sjiage2.setText(StringUtil.getEndJia(json.getString("NUM")));
           sjiage2.setVisibility(View.VISIBLE);
           Button btn=view.findViewById(R.id.buy);
           btn.setVisibility(View.VISIBLE);

           // Kept final so the async image callback below can fill it.
           final ImageView img=view.findViewById(R.id.img1);
           //加载图片
           JSONObject imgParams = new JSONObject();
           String sid = json.getString("ShopID");
           String sname = json.getString("SNAME");
           String sg = json.getString("GUIGE");
           final String jine = json.getString("NUM");
           // The picture is looked up by the same three keys that name the item: ShopID, SNAME and
           // GUIGE.
           imgParams.put("method", "getGuiGeimg");
           imgParams.put("ShopID", sid);
           imgParams.put("SNAME", sname);
           imgParams.put("GUIGE", sg);
           NetControl.SendMessage(imgParams, new Handler(), new MyCallBack(){
               @Override
               public void run() {
                   super.run();
                   if (code==0){
                       // Only a successful answer sets the image and makes it tappable. Otherwise
                       // the row keeps the layout's default image and opens no detail screen.
                       img.setImageBitmap(ImageTools.roundTop(AppUtil.getBitmapForString((String) obj)));
                       img.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The detail screen gets the item's SHOPID and SNAME.
                               Intent intent = new Intent(NewRiceActivity.this, ShangPinXiangQing_Activity.class);
                               try {
                                   intent.putExtra("SHOPID", sid);
                                   intent.putExtra("SNAME", sname);
                                   startActivity(intent);
                               } catch (Exception ex) {
                               }
                           }
                       });
                   }
               }
           });
           // Chosen once when the row is built. A row built while NewPerSon is false keeps the
           // toast handler even if the flag changes later.
           if (NewPerSon) {
               btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Checked again at tap time, because setUserOld may have cleared the flag
                       // since the row was built.
                       if (NewPerSon) {
                           //PopupWindow部分初始化数据
                           View popView = LayoutInflater.from(NewRiceActivity.this).inflate(R.layout.layout_adress, null);
                           // Same popup setup as in ViewSet. It replaces popWindow, so
                           // onActivityResult refreshes this popup.
                           popWindow = new PopupWindow(popView,
                                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                           popWindow.setTouchInterceptor(new View.OnTouchListener() {
                               @Override
                               public boolean onTouch(View v, MotionEvent event) {
                                   if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                       return false;
                                   }
                                   return false;
                               }

                           });
                           LinearLayout dizhidata = popView.findViewById(R.id.dizhidatas);
                           dizhidata.removeAllViews();
                           //获取收货地址信息
                           try {
                               JSONObject params = new JSONObject();
                               params.put("method", "getShouHuoDiZhi");
                               params.put("ID", AppUtil.user.getPhone());
                               NetControl.SendMessage(params, new Handler(), new MyCallBack() {
                                   @Override
                                   public void run() {
                                       super.run();
                                       if (code == 0) {
                                           try {
                                               JSONArray jsons = new JSONArray((String) obj);
                                               for (int j = 0; j < jsons.length(); j++) {
                                                   JSONObject json = jsons.getJSONObject(j);
                                                   // Each address becomes a row in this popup's list.
                                                   // The row for isMoren ≥ 1 starts checked.
                                                   createView(json, dizhidata);
                                               }
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                               });
                           } catch (Exception e) {
                           }
                           TextView texts = popView.findViewById(R.id.xiang_tiandizhi);
                           texts.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   Intent intent = new Intent(NewRiceActivity.this, ShouHuoXinXiActivity.class);
                                   intent.putExtra("xin", true);
                                   startActivityForResult(intent, 100);
                               }
                           });
                           // 提交订单
                           TextView btn = popView.findViewById(R.id.xiang_adress_ok);
                           btn.setText("提交订单");
                           btn.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // If no address is checked, nothing is sent and the popup
                                   // simply closes.
                                   View dizhiView = getShouAdress(dizhidata);
                                   if (dizhiView != null) {
                                       JSONObject adress = (JSONObject) dizhiView.getTag();
                                       Toast.makeText(NewRiceActivity.this, "正在下单...", Toast.LENGTH_SHORT).show();
                                       JSONObject goodItem = new JSONObject();
                                       JSONObject post = new JSONObject();
                                       try {
                                           // Values are trimmed before sending, so a GUIGE of "
                                           // 500g " goes out as "500g".
                                           goodItem.put("ShopID", sid.trim());
                                           goodItem.put("SName", sname.trim());
                                           goodItem.put("SGuige", sg.trim());
                                           goodItem.put("ShuLiang", "1");
                                           goodItem.put("JiaGe", jine.trim());
                                           goodItem.put("YouHuiID", "");
                                           JSONArray goodArr = new JSONArray();
                                           goodArr.put(goodItem);
                                           String shouhuorenName = adress.getString("shouhuorenName");
                                           String shouhuorenPhone = adress.getString("shouhuorenPhone");
                                           String shouhuoDizhi = adress.getString("shouhuoDizhi");
                                           post.put("UserID", AppUtil.user.getPhone());
                                           post.put("UserName", shouhuorenName);
                                           post.put("UserPhone", shouhuorenPhone);
                                           post.put("UserAdress", shouhuoDizhi);
                                           post.put("goods", goodArr);
                                           HttpUtil.tradeGreate(post, new Handler(), new MyCallBack() {
                                               @Override
                                               public void run() {
                                                   super.run();
                                                   if (code == 0) {
                                                       if (obj == null || "".equals(obj))
                                                           return;
                                                       try {
                                                           JSONObject jsonObj = new JSONObject((String) obj);
                                                           String codes = jsonObj.getString("code");
                                                           if ("0".equals(codes)) {
                                                               // Receives the untrimmed values, so setNewUser may
                                                               // get the spaces that the order itself dropped.
                                                               setUserOld(sid, sname, sg, jine);
                                                               String url = jsonObj.getJSONObject("data").getString("paymentUrl");
                                                               System.out.println(url);
                                                               Intent intent = new Intent(NewRiceActivity.this, WebActivity.class);
                                                               intent.putExtra("url",url);
                                                               startActivity(intent);
                                                           } else {
                                                               String data = jsonObj.getString("data");
                                                               Toast.makeText(NewRiceActivity.this, data, Toast.LENGTH_SHORT).show();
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
                                   // Dismissed right after sending, before the order result comes
                                   // back.
                                   popWindow.dismiss();
                               }
                           });
                           ColorDrawable dw = new ColorDrawable();
                           dw.setColor(Color.parseColor("#80000000"));
                           popWindow.setBackgroundDrawable(dw);
                           popWindow.showAtLocation((View) findViewById(R.id.buy), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                       } else {
                           Toast.makeText(NewRiceActivity.this, "您已经使用了该福利！", Toast.LENGTH_SHORT).show();
                       }
                   }
               });
           }else
           {
               // Rows built for a user who is not new only ever show this toast.
               btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Toast.makeText(NewRiceActivity.this, "仅限新人购买！", Toast.LENGTH_SHORT).show();
                   }
               });
           }
       }catch (Exception e){}
       // Returned even after a swallowed exception, possibly with fields left at the layout
       // defaults.
       return view;
    }

    //使用过福利之后
    private void setUserOld(String shopid, String sname, String sg, String jine) {
        // The local flag is cleared first, so buy taps in this screen are refused even if the
        // request below fails.
        NewPerSon=false;
        try {
            JSONObject params=new JSONObject();
            // Reports which item used up the offer, using ShopID, SNAME, GUIGE and the price.
            params.put("method","setNewUser");
            params.put("UserID",AppUtil.user.getPhone());
            params.put("ShopID",shopid);
            params.put("SNAME",sname);
            params.put("GUIGE",sg);
            params.put("JIAGE",jine);
            // The answer is ignored, so a failed setNewUser call shows nothing to the user.
            NetControl.SendMessage(params, new Handler(), new MyCallBack(){
                @Override
                public void run() {
                    super.run();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //获取选中的收货地址
    private View getShouAdress(LinearLayout dizhidata) {
        // Linear scan that returns the first row whose checkbox is checked. If rows 0 and 2 both
        // start checked, row 0 wins. It returns null for an empty list or when nothing is checked.
        int count=dizhidata.getChildCount();
        for (int i = 0; i <count ; i++) {
            View view=dizhidata.getChildAt(i);
            CheckBox chk=view.findViewById(R.id.cusermo);
            if (chk.isChecked()){
                return view;
            }
        }
        return null;
    }

    /**
     * Adds one address row to dizhidata and ties its checkbox to setTrue, which keeps a single
     * choice after the user taps.
     */
    private void createView(JSONObject json,LinearLayout dizhidata) {
        View view= LayoutInflater.from(this).inflate(R.layout.layout_shouhuoinfo1,null);
        // The tag is set and the row is added before any field is read. A row whose JSON lacks a
        // field still appears, carries its tag and keeps the layout defaults.
        view.setTag(json);
        dizhidata.addView(view);
        //初始化数据
        try {
            String shouhuorenName = json.getString("shouhuorenName");
            String shouhuorenPhone = json.getString("shouhuorenPhone");
            String shouhuoDizhi = json.getString("shouhuoDizhi");
            // A missing or non-numeric isMoren throws and aborts the rest of the setup, so that
            // row gets no checkbox listener.
            int isMoren = json.getInt("isMoren");
            ((TextView)view.findViewById(R.id.cusername)).setText(shouhuorenName);
            ((TextView)view.findViewById(R.id.cuserphone)).setText(shouhuorenPhone);
            ((TextView)view.findViewById(R.id.cuserdizhi)).setText(shouhuoDizhi);
            CheckBox chk=view.findViewById(R.id.cusermo);
            // Any value of 1 or more marks the default address, so isMoren 2 also starts checked.
            if (isMoren>=1){
                chk.setChecked(true);
            }else {
                chk.setChecked(false);
            }
            // Attached after the initial setChecked, so pre-checking a default row does not call
            // setTrue. Several defaults can therefore start checked together.
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check acts on the other rows. Unchecking the chosen row leaves none
                    // selected, and submit then sends nothing.
                    if (isChecked){
                        setTrue(dizhidata,view);
                    }
                }
            });
        }catch (Exception e) {}
    }

    /**
     * Unchecks every row except nowView. Each setChecked(false) fires that row's listener with
     * false, which does nothing, so this never cascades.
     */
    private void setTrue(LinearLayout dizhidata,View nowView){
        int count=dizhidata.getChildCount();
        for (int i = 0; i <count ; i++) {
            View view=dizhidata.getChildAt(i);
            if (!view.equals(nowView)){
                ((CheckBox)(view.findViewById(R.id.cusermo))).setChecked(false);
            }
        }
    }
    /**
     * Refreshes the addresses after the editor opened with request code 100 returns result code
     * 100. It acts only on the latest popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            // Nothing to refresh before the first buy tap.
            if (popWindow != null) {
                View popView = popWindow.getContentView();
                LinearLayout dizhidata = popView.findViewById(R.id.dizhidatas);
                // Cleared before refilling so rows are not duplicated. Any manual choice is lost,
                // and the checked state comes again from isMoren.
                dizhidata.removeAllViews();
                //获取收货地址信息
                try {
                    JSONObject params = new JSONObject();
                    params.put("method", "getShouHuoDiZhi");
                    params.put("ID", AppUtil.user.getPhone());
                    NetControl.SendMessage(params, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            if (code == 0) {
                                try {
                                    JSONArray jsons = new JSONArray((String) obj);
                                    for (int j = 0; j < jsons.length(); j++) {
                                        JSONObject json = jsons.getJSONObject(j);
                                        createView(json, dizhidata);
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
        }
    }
}
