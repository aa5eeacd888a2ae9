/*
 * Builds and runs a shopping cart screen from server data and walks it through checkout. The cart
 * loads in stages. initGouWuChe fetches the shop ids, jiazai adds one card per shop, and zaiRu
 * adds one item row per cart line. Each row keeps its item JSON as the view tag, and its listeners
 * edit the selection totals held in zongji, heji and heji1. The checkout listener reads the
 * checked rows back out of that view tree. It opens a confirmation popup and an address picker
 * built by createView and getShouAdress, then sends the order through HttpUtil.tradeGreate.
 */
package com.talrelin.youtiapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hjq.toast.Toaster;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.HttpUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.ShopData;
import com.talrelin.youtiapp.Core.ShopData.Good;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.CustomDialog;
import com.talrelin.youtiapp.view.ShangPinXiangQing_Activity;
import com.talrelin.youtiapp.view.ShouHuoXinXiActivity;
import com.talrelin.youtiapp.view1.ShangpuActivity;
import com.talrelin.youtiapp.view1.WebActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GouWuCheFragment extends Fragment {

	/**
	 * Root of the inflated layout. setclick and initGouWuChe look their views up in it, and every
	 * popup anchors to gouwuche_jiesuan inside it.
	 */
	private View view;
	/**
	 * Holds one shop card per shop id. Each card's shop_data holds the item rows, and checkout
	 * reads selections only from this tree.
	 */
	private LinearLayout chedata;
	/**
	 * Reassigned once per shop in jiazai, so after loading it points at the last shop card's box.
	 * Each card's listener is attached through it while it still points at that card.
	 */
	private CheckBox shopAll;
	private CustomDialog customDialog;
	/**
	 * zongji holds the summed quantities of the checked rows. heji and heji1 hold the checked
	 * total as two strings whose concatenation is parsed as a double, for example "0" + ".00"
	 * gives 0.00.
	 */
	CheckBox che_all;
	TextView zongji;
	TextView heji;
	TextView heji1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * view and chedata must be assigned before setclick runs, because setclick and the cart fetch
	 * it starts both read them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_gouwuche, container, false);
		chedata = view.findViewById(R.id.gouwuchexiang);
		setclick();
		return view;
	}

	private void setclick() {
		// 获取全选框--------------------------------------------
		che_all = view.findViewById(R.id.gouwuche_all);
		// 获取总计
		zongji = view.findViewById(R.id.gouwuche_zongji);
		// 获取合计
		heji = view.findViewById(R.id.gouwuche_heji);
		heji1 = view.findViewById(R.id.gouwuche_heji1);
		initGouWuChe();
		// Checkout runs only from this button. Any exception thrown inside it, such as an
		// unparsable total, is swallowed and nothing happens.
		view.findViewById(R.id.gouwuche_jiesuan_1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The total is rebuilt from its two display parts, so both views must
						// always be written together.
						String s = heji.getText().toString().trim()
								+ heji1.getText().toString().trim();
						try {
							double dheji = Double.parseDouble(s);
							// A zero total means no row is checked, so no order is built. For
							// example, the reset values "0" and ".00" land here.
							if (dheji == 0)
								Toaster.show("请选择待支付商品！");
							else {
								JSONObject jsuan = new JSONObject();
								JSONArray gs = new JSONArray();
								// Only shops with at least one checked row are collected here.
								// These drive the confirmation popup, while gs becomes the request
								// body.
								ArrayList<ShopData> shopDatas = new ArrayList<ShopData>();
								int count = chedata.getChildCount();
								for (int i = 0; i < count; i++) {
									ShopData sd = new ShopData();
									LinearLayout shop = (LinearLayout) chedata
											.getChildAt(i);
									TextView s_name = shop
											.findViewById(R.id.shop_name);
									ImageView shoplogo = shop
											.findViewById(R.id.shop_logo);
									sd.setShopName(s_name.getText().toString()
											.trim());
									// The logo tag is set only when getShoplogo returned a
									// non-empty logo. Otherwise the ShopData has no logo bitmap.
									String srt_logo = (String) shoplogo
											.getTag();
									if (srt_logo != null)
										sd.setShoplogo(ImageTools
												.getRoundImage(AppUtil
														.getBitmapForString(srt_logo)));
									ArrayList<Good> goodss = new ArrayList<ShopData.Good>();

									LinearLayout shopdata = shop
											.findViewById(R.id.shop_data);
									int count1 = shopdata.getChildCount();
									for (int j = 0; j < count1; j++) {
										LinearLayout item = (LinearLayout) shopdata
												.getChildAt(j);
										CheckBox checkBox = item
												.findViewById(R.id.item_flag);
										// Rows the user did not check, including disabled
										// off-shelf rows, stay out of both gs and the popup.
										if (checkBox.isChecked()) {
											JSONObject g = new JSONObject();
											JSONObject tag1 = (JSONObject) item
													.getTag();
											TextView guige = item
													.findViewById(R.id.item_guige);
											TextView jiage = item
													.findViewById(R.id.item_jiage);
											TextView jiage1 = item
													.findViewById(R.id.item_jiage1);
											TextView num = item
													.findViewById(R.id.item_num);
											// Quantity comes from the num tag, which holds the raw
											// count without the "X" prefix. Price comes from the
											// displayed current price, which is the same
											// head-and-end split as the totals.
											g.put("ShopID",
													tag1.getString("ShopID"));
											g.put("SName",
													tag1.getString("ShangPinName"));
											g.put("SGuige", guige.getText()
													.toString().trim());
											g.put("ShuLiang",
													(String) num.getTag());
											g.put("JiaGe",
													jiage.getText().toString()
															.trim()
															+ jiage1.getText()
																	.toString()
																	.trim());
											g.put("YouHuiID",
													tag1.getString("YouHuiID"));

											gs.put(g);

											Good good = new Good();
											good.setGoodData(tag1);

											// The image tag is set only after getItemImg answers,
											// so it is null if that request has not returned.
											String srt_img = (String) item
													.findViewById(R.id.item_img)
													.getTag();
											good.setGoodlogo(ImageTools.getRoundJiaImage(AppUtil
													.getBitmapForString(srt_img)));
											goodss.add(good);
										}

									}
									// A shop whose rows are all unchecked is dropped, so the
									// confirmation popup shows no empty shop cards.
									if (goodss.size() > 0) {
										sd.setGoods(goodss);
										shopDatas.add(sd);
									}
								}

								// The request body is finished here except for the address fields.
								// The submit button adds those later to this same object.
								jsuan.put("UserID", AppUtil.user.getPhone());
								jsuan.put("goods", gs);
								 Log.d("结算", "555555555555555");
								 // A full-screen focusable popup serves as the order confirmation
								 // screen.
								 final View ddxiang =
								 LayoutInflater.from(getContext())
								 .inflate(R.layout.layout_gouwuche_dingdan,
								 null);
								 final PopupWindow popWindow = new PopupWindow(
								 ddxiang, ViewGroup.LayoutParams.MATCH_PARENT,
								 ViewGroup.LayoutParams.MATCH_PARENT, true);
								 // Returning false lets every touch reach the popup's views and
								 // window as usual.
								 popWindow.setTouchInterceptor(new
								 OnTouchListener() {
								
								 @Override
								 public boolean onTouch(View v, MotionEvent
								 event) {
								
								 return false;
								 }
								 });
								 // 要为popWindow设置一个背景才有效
								 ColorDrawable dw = new ColorDrawable();
								 dw.setColor(Color.parseColor("#80000000"));
								 // 设置弹出窗体的背景
								 popWindow.setBackgroundDrawable(dw);
								 // The popup is anchored to the checkout bar, and the
								 // semi-transparent background shades the cart behind it.
								 popWindow.showAtLocation(
								 (View) view.findViewById(R.id.gouwuche_jiesuan),
								 Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								 popWindow.setIsLaidOutInScreen(true);
								 ddxiang.findViewById(R.id.queren_close)
								 .setOnClickListener(new OnClickListener() {
								
								 @Override
								 public void onClick(View v) {
								
								 popWindow.dismiss();
								 }
								
								 });
								 //用来存放 地址的 TextView
									final TextView queren_adress = ddxiang.findViewById(R.id.queren_adress);
								 queren_adress.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										final View walayout=  LayoutInflater.from(getContext())
							                     .inflate(R.layout.layout_adress, null);
										 // This popWindow shadows the confirmation popup, so
										 // dismiss calls in this listener close only the address
										 // list.
										 final PopupWindow popWindow = new PopupWindow(
												 	walayout, ViewGroup.LayoutParams.MATCH_PARENT,
								 					 ViewGroup.LayoutParams.MATCH_PARENT, true);
										 popWindow.setTouchInterceptor(new
										 OnTouchListener() {
										
										 @Override
										 public boolean onTouch(View v, MotionEvent
										 event) {
										
										 return false;
										 }
										 });
										//填值的 Body
										  final LinearLayout dizhidata=walayout.findViewById(R.id.dizhidatas);
										  // The list is emptied before the fetch so a fresh layout
										  // starts with no rows.
										  dizhidata.removeAllViews();
										  try {
											  //获取 收货地址了
										  JSONObject object=new JSONObject();
										  object.put("method", "getShouHuoDiZhi");
										  object.put("ID", AppUtil.user.getPhone());
										  Log.d("结算",object.toString());
										  // Rows are added by createView as the response arrives.
										  // A non-zero code leaves the list empty.
										  NetControl.SendMessage(object, new Handler(), new MyCallBack(){
											@Override
											public void run() {
												super.run();
												  Log.d("结算",code+obj.toString());
												if(code==0){
													try {
														JSONArray arrs=new JSONArray((String) obj);
														for(int i=0;i<arrs.length();i++){
															JSONObject _body=arrs.getJSONObject(i);
															createView(_body,dizhidata);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});
										  }catch(Exception e){}
										 final TextView xiang_tiandizhi =walayout.findViewById(R.id.xiang_tiandizhi);
										 xiang_tiandizhi.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												// Opens the address editor with "xin" set to true
												// and request code 100.
												Intent intent = new Intent(getContext(),
														ShouHuoXinXiActivity.class);
												intent.putExtra("xin", true);
												startActivityForResult(intent, 100);
											}
										});
										 TextView xiang_adress_ok=walayout.findViewById(R.id.xiang_adress_ok);
										 xiang_adress_ok.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
													//获取主收货地址
												 View checkedRow = getShouAdress(dizhidata);
											
												if(checkedRow!=null){
													TextView cuserdizhi= checkedRow.findViewById(R.id.cuserdizhi);
													TextView cusername= checkedRow.findViewById(R.id.cusername);
													TextView cuserphone=checkedRow.findViewById(R.id.cuserphone);
													queren_adress.setText(
															cuserdizhi.getText().toString().trim()+"\r\n"+
															cusername.getText().toString().trim()+"  "+
															cuserphone.getText().toString().trim()	
															);
													// The address JSON travels on this tag, and the
													// submit button reads the receiver fields from it.
													queren_adress.setTag(checkedRow.getTag());
												}
											
												popWindow.dismiss();
											}
										});
										 ColorDrawable dw = new ColorDrawable();
										 dw.setColor(Color.parseColor("#80000000"));
										 // 设置弹出窗体的背景
										 popWindow.setBackgroundDrawable(dw);
										 popWindow.showAtLocation(
										 (View) view.findViewById(R.id.gouwuche_jiesuan),
										 Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									
									}
								});
								 // The confirmation list rebuilds each selected good as a
								 // read-only row from its stored JSON and cached logo.
								 LinearLayout queren_xiang = ddxiang
								 .findViewById(R.id.queren_xiang);
								 // The order total, the total discount and the line count are
								 // summed over every good in shopDatas.
								 double ddzongjia1 = 0;
								 double youhui1 = 0;
								 int zongshu1 = 0;
								 for (int i = 0; i < shopDatas.size(); i++) {
									
									 ShopData shopData = shopDatas.get(i);
									 LinearLayout shop = (LinearLayout) LayoutInflater
									 .from(getContext())
									 .inflate(R.layout.layout_gouwuche_shop,
									 null);
									 queren_xiang.addView(shop);
									 TextView shopname = shop
									 .findViewById(R.id.shop_name);
									 ImageView shopLogo = shop
									 .findViewById(R.id.shop_logo);
									 shopname.setText(shopData.getShopName());
									 shopLogo.setImageBitmap(shopData
									 .getShoplogo());
									 ArrayList<Good> goods = shopData
									 .getGoods();
									 // This counts lines, not units. Two goods with quantities 3
									 // and 1 give 2 here, while the cart's zongji shows 4.
									 zongshu1 = zongshu1 + goods.size();
									 LinearLayout shopdata = shop
									 .findViewById(R.id.shop_data);
									 for (int j = 0; j < goods.size(); j++) {
									 Good good = goods.get(j);
									 JSONObject jGood = good.getGoodData();
									 View item_v = LayoutInflater.from(getContext())
									 .inflate(R.layout.layout_gouwuche_item,
									 null);
									 shopdata.addView(item_v);
									 TextView item_name = item_v
									 .findViewById(R.id.item_name);
									 TextView item_guige = item_v
									 .findViewById(R.id.item_guige);
									 TextView item_bianhua = item_v
									 .findViewById(R.id.item_bianhua);
									 TextView item_jiage = item_v
									 .findViewById(R.id.item_jiage);
									 TextView item_jiage1 = item_v
									 .findViewById(R.id.item_jiage1);
									 TextView item_num = item_v
									 .findViewById(R.id.item_num);
									 ImageView item_img = item_v
									 .findViewById(R.id.item_img);
									 CheckBox chx = item_v
									 .findViewById(R.id.item_flag);
									 // Confirmation rows hide the checkbox and delete control, so
									 // they cannot be edited from here.
									 chx.setVisibility(View.GONE);
									 item_v.findViewById(R.id.item_delete)
									 .setVisibility(View.GONE);
									 item_img.setImageBitmap(good.getGoodlogo());
									 item_name.setText(jGood
									 .getString("ShangPinName"));
									 item_guige
									 .setText(jGood.getString("GuiGe"));
									 // NUM is shown with an "X" prefix and kept raw in the tag,
									 // the same as cart rows.
									 String nust = jGood.getString("NUM");
									 item_num.setText("X" + nust);
									 item_num.setTag(nust);
									 String _jiage = jGood.getString("JiaGe");
									 String xianjian = jGood
									 .getString("xianjian");
									 // The price at adding (JiaGe) is compared with the current
									 // price (xianjian). The label stays hidden when they are
									 // equal, reads off-shelf when xianjian is empty, and
									 // otherwise shows the difference.
									 if (_jiage.equals(xianjian)) {
									 item_bianhua.setVisibility(View.INVISIBLE);
									 } else {
									 if (xianjian == null
									 || xianjian.equals("")) {
									 item_bianhua.setText("已下架");
									 item_bianhua.setVisibility(View.VISIBLE);
									 chx.setEnabled(false);
									 } else {
									 Double jiage = Double
									 .parseDouble(_jiage);
									 Double jiage1 = Double
									 .parseDouble(xianjian);
									 if (jiage > jiage1) {
									 item_bianhua.setText("已降价￥"
									 + (jiage - jiage1));
									 } else if (jiage < jiage1) {
									 item_bianhua.setText("已涨价￥"
									 + (jiage1 - jiage));
									 }
									 }
									 }
									 item_jiage
									 .setText(StringUtil.getHeadJia(xianjian));
									 item_jiage1
									 .setText(StringUtil.getEndJia(xianjian));
									 // NUM must be an integer string. The line total uses the
									 // current price. For example, 3 × 20.00 = 60. With max 50 and
									 // num 5, it becomes 55 and youhui1 grows by 5. A line without
									 // YouHuiValue has no discount, as in the selection listener.
									 double ddzongjia = Integer
									 .parseInt(nust)
									 * (Double.parseDouble(xianjian));
									 JSONObject yobj = jGood
									 .optJSONObject("YouHuiValue");
									 if (yobj != null && ddzongjia > yobj.getDouble("max")) {
									 double yhui = yobj.getDouble("num");
									 youhui1 = youhui1 + yhui;
									 ddzongjia = ddzongjia - yhui;
									 }
									 ddzongjia1 = ddzongjia1 + ddzongjia;

								 }
								
								 }
								 ((TextView)ddxiang.findViewById(R.id.queren_zongji)).setText(""+zongshu1);
								 if(youhui1>0){
									 ((TextView)ddxiang.findViewById(R.id.queren_youhui)).setText("已优惠"+youhui1+"元");
								 }
								 TextView queren_heji = ddxiang.findViewById(R.id.queren_heji);
								 TextView queren_heji1 = ddxiang.findViewById(R.id.queren_heji1);
								 // The total is rounded by jia first and then split into the two
								 // price views, the same split as heji and heji1.
								 queren_heji.setText(StringUtil.getHeadJia(jia(ddzongjia1)));
								 queren_heji1.setText(StringUtil.getEndJia(jia(ddzongjia1)));
								 // Submit requires a chosen address. It then blocks repeat taps
								 // and creates the trade with the address attached to jsuan.
								 ddxiang.findViewById(R.id.queren_tijiao).setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//获取收货地址
											TextView queren_adress = ddxiang. findViewById(R.id.queren_adress);
											// While the address line still shows its prompt text,
											// nothing is sent.
											if("请选择收货地址".equals(queren_adress.getText().toString().trim())){
												Toast.makeText(getActivity(), "请选择收货地址!", Toast.LENGTH_SHORT).show();
												
											}else{
												
												// The button stays disabled after this, even when
												// the address tag cannot be read.
												v.setEnabled(false);
												Toast.makeText(getActivity(), "正在发起支付...", Toast.LENGTH_SHORT).show();
												try {
													// Set only by the address picker's OK button. It
													// holds the JSON of the chosen address row.
													JSONObject obj = (JSONObject)queren_adress.getTag();
													String name=obj.getString("shouhuorenName");
													String phone=obj.getString("shouhuorenPhone");
													String dizhi=obj.getString("shouhuoDizhi");
													jsuan.put("UserName", name);
													jsuan.put("UserPhone",phone);
													jsuan.put("UserAdress",dizhi);
													HttpUtil.tradeGreate(jsuan, new Handler(), new MyCallBack(){
														@Override
														public void run() {
															super.run();
															 // The popup closes on any response, successful or
															 // not.
															 popWindow.dismiss();
															if(code==0&&obj!=null&&!"".equals(obj)){
																try {
																	JSONObject ujsonObject=new JSONObject((String) obj);
																	// The response has its own "code" field. "0" means
																	// data.paymentUrl is opened in WebActivity, and any
																	// other value shows data as a message.
																	if("0".equals(ujsonObject.getString("code"))){
																		String datas=ujsonObject.getJSONObject("data").getString("paymentUrl");
																		System.out.println(datas);
																		Intent intent = new Intent(getContext(), WebActivity.class);
																		intent.putExtra("url",datas);
																		startActivity(intent);
																	}else{
																		Toast.makeText(getContext(), ujsonObject.getString("data"), Toast.LENGTH_SHORT).show();
																		
																	}
																	
																	
																	
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														}
													});
												} catch (JSONException e) {
													e.printStackTrace();
													// A missing receiver field ends here with the
													// exception message and no request sent.
													Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
												}
											}
											
											
											
										}
									});
							}

						} catch (Exception e) {
						}

					}
				});

		
	}
	/**
	 * Returns the first address row whose cusermo box is checked, or null when none is. setTrue
	 * keeps at most one checked after a user tap.
	 */
	private View  getShouAdress(LinearLayout dizhidata){
		int count= dizhidata.getChildCount();
		for(int i=0;i<count;i++){
			View view=dizhidata.getChildAt(i);
			CheckBox checkBox=view.findViewById(R.id.cusermo);
			if(checkBox.isChecked()){
			return  view;	
			}
		}
		return null;
	}
	
	
	/**
	 * Inflates one address row and tags it with its JSON. It adds the row to the list before
	 * reading fields, so a missing field leaves a blank row with no listener.
	 */
	private void createView(JSONObject j,final LinearLayout dizhidata) {
		final View addressRow=LayoutInflater.from(getContext())
                .inflate(R.layout.layout_shouhuoinfo1, null);
		addressRow.setTag(j);
		dizhidata.addView(addressRow);
		try {
			 String name = j.getString("shouhuorenName");
			 String phone= j.getString("shouhuorenPhone");
			 String dizhi = j.getString("shouhuoDizhi");
			 // isMoren of 1 or more pre-checks the row as the default address.
			 final int ismoren= j.getInt("isMoren");
			
			
			 ((TextView)addressRow.findViewById(R.id.cusername)).setText(
                     name
            		 
                     );
			 ((TextView)addressRow.findViewById(R.id.cuserphone)).setText(
            		 phone
                     
                     );
			 ((TextView)addressRow.findViewById(R.id.cuserdizhi)).setText(
                     dizhi
            		 
                     );;
                     
		// The box is set before the listener is attached, so loading several default rows does not
		// run setTrue. getShouAdress then takes the first of them.
		CheckBox checkBox= addressRow.findViewById(R.id.cusermo);
        	if(ismoren>=1){
        		checkBox.setChecked(true);
        	}else{
        		checkBox.setChecked(false);
        	}
        	
      // Only a change to checked runs setTrue, so the boxes act as a single choice. Unchecking a
      // row changes no other row.
      checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					setTrue(dizhidata, addressRow);
				}
			}
		});
		} catch (Exception e1) {
		}
		
		
	}
	/**
	 * Unchecks every row except the given one. Each unchecked row's listener sees false and does
	 * nothing.
	 */
	private void setTrue(LinearLayout dizhidata, View view) {
		int count = dizhidata.getChildCount();
		for(int i=0;i<count;i++){
			View newView=dizhidata.getChildAt(i);
			if(!newView.equals(view)){
			CheckBox checkBox=newView.findViewById(R.id.cusermo);
			checkBox.setChecked(false);
			}	
		}
		
	}

	/** A sum rounded to two decimals before it is split, so float residue cannot show. */
	private static String jia(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 + 0.2 = 0.30000000000000004
		// becomes "0.30".
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Empties the shop list without touching totals or the select-all box, unlike initGouWuChe.
	 */
	private void changgou() {
		chedata.removeAllViews();
		
	}

	/**
	 * Resets the cart view and reloads it from the server.
	 */
	public void initGouWuChe() {
		chedata.removeAllViews();
		// chedata is emptied first. If a previous listener is attached, unchecking here runs
		// setCheckShop over an empty list.
		che_all.setChecked(false);
		zongji.setText("0");
		heji.setText("0");
		heji1.setText(".00");
		try {
			JSONObject bj = new JSONObject();
			bj.put("method", "getGouWuCheShop");
			bj.put("USERID", AppUtil.user.getPhone());

			NetControl.SendMessage(bj, new Handler(), new MyCallBack() {
				@Override
				public void run() {
					super.run();
					if (code == 0) {
						try {
							// The response is an array of shop id strings. Each one becomes a shop
							// card in jiazai.
							JSONArray jarr = new JSONArray((String) obj);
							jiazai(jarr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
		}

		// Select-all only sets each shop's box. Each shop box's own listener then spreads the
		// state to that shop's enabled rows.
		che_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setCheckShop(chedata, isChecked);
			}
		});
	}

	/**
	 * Each setChecked fires the shop box listener only when the state actually changes.
	 */
	private void setCheckShop(LinearLayout chedata, boolean isChecked) {
		for (int i = 0; i < chedata.getChildCount(); i++) {
			View shop = chedata.getChildAt(i);
			CheckBox checkBox = shop.findViewById(R.id.shop_all);
			checkBox.setChecked(isChecked);
		}

	}

	/**
	 * Adds one card per shop id. It then starts two independent requests per card: one for the
	 * name and logo, one for the item rows.
	 */
	private void jiazai(JSONArray jarr) {
		for (int i = 0; i < jarr.length(); i++) {
			try {
				final String shopid = jarr.getString(i);
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_gouwuche_shop, null);
				chedata.addView(view);

				// Tapping the card outside its child controls opens the shop page for this id.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ShangpuActivity.class);
						intent.putExtra("shopid", shopid);
						startActivity(intent);

					}
				});
				JSONObject object = new JSONObject();
				object.put("method", "getShoplogo");
				object.put("SHOPID", shopid);
				final TextView shopName = view
						.findViewById(R.id.shop_name);
				final ImageView shoplogo = view
						.findViewById(R.id.shop_logo);
				NetControl.SendMessage(object, new Handler(), new MyCallBack() {
					@Override
					public void run() {
						super.run();
						if (code == 0) {
							try {
								JSONObject jshop = new JSONObject((String) obj);
								// The name is shortened to 12 by StringUtil.shorten. The logo
								// string is cached in the tag because checkout rebuilds the bitmap
								// from it.
								shopName.setText(StringUtil.shorten(
										jshop.getString("ShopName"), 12));

								if (jshop.getString("logo") != null) {
									String slogo = jshop.getString("logo");
									if (!slogo.equals("")) {
										shoplogo.setImageBitmap(ImageTools
												.getRoundImage(AppUtil
														.getBitmapForString(slogo)));
										shoplogo.setTag(slogo);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				// 获取 shopdata
				final LinearLayout shopdata = view
						.findViewById(R.id.shop_data);
				JSONObject objshopdata = new JSONObject();
				objshopdata.put("method", "getGouWuCheItems");
				objshopdata.put("USERID", AppUtil.user.getPhone());
				objshopdata.put("SHOPID", shopid);
				// 从服务器获取商品信息：
				NetControl.SendMessage(objshopdata, new Handler(),
						new MyCallBack() {
							@Override
							public void run() {
								super.run();
								if (code == 0) {
									try {
										JSONArray jarr = new JSONArray(
												(String) obj);
										// Item rows are filled into this card's shop_data. The
										// card itself is passed so an emptied shop can be removed
										// on delete.
										zaiRu(jarr, shopdata, view);

									} catch (Exception e) {
									}
								}
							}
						});
				// Checking a shop box checks all of its enabled rows through setCheck mode 1. Each
				// row's own listener then updates the totals.
				shopAll = view.findViewById(R.id.shop_all);
				shopAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setCheck(isChecked, shopdata, 1);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Mode 1 copies the shop box state onto every enabled item of that shop. Any other mode only
	 * clears that shop's own box.
	 */
	private void setCheck(boolean isChecked, LinearLayout shopdata, int t) {
		// Disabled rows, that is off-shelf ones, are skipped, so checking a whole shop never
		// selects them.
		if (t == 1) {
			for (int i = 0; i < shopdata.getChildCount(); i++) {
				View v = shopdata.getChildAt(i);
				CheckBox checkBox = v.findViewById(R.id.item_flag);
				if (checkBox.isEnabled()) {
					checkBox.setChecked(isChecked);
				}
			}
		} else {
			// shopdata sits in its shop card beside that shop's box.
			((CheckBox) ((View) shopdata.getParent()).findViewById(R.id.shop_all)).setChecked(false);
		}

	}

	/**
	 * Builds one row per cart line and tags the row with its JSON. It wires spec editing, image
	 * loading, the detail link, deletion and total updates to that row.
	 */
	private void zaiRu(JSONArray jarr, final LinearLayout shopdata,
			final View shopCard) {
		for (int i = 0; i < jarr.length(); i++) {
			try {
				final JSONObject j = jarr.getJSONObject(i);
				final View view = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_gouwuche_item, null);
				// Checkout, deletion and spec editing all read the line data from this tag.
				view.setTag(j);
				shopdata.addView(view);
				TextView itname = view.findViewById(R.id.item_name);
				final TextView itguige = view
						.findViewById(R.id.item_guige);
				TextView itbian = view
						.findViewById(R.id.item_bianhua);
				final TextView itjia = view
						.findViewById(R.id.item_jiage);
				final TextView itjia1 = view
						.findViewById(R.id.item_jiage1);
				final TextView itnum = view
						.findViewById(R.id.item_num);
				final ImageView itimg = view
						.findViewById(R.id.item_img);
				final CheckBox chx = view
						.findViewById(R.id.item_flag);
				itname.setText(j.getString("ShangPinName"));
				itguige.setText(j.getString("GuiGe"));
				String nus = j.getString("NUM");
				itnum.setText("X" + nus);
				// The tag keeps the bare count used for arithmetic, while the text shows it with
				// an "X" prefix.
				itnum.setTag(nus);
				String jiage = j.getString("JiaGe");
				String xianjian = j.getString("xianjian");
				// The current price xianjian is compared with JiaGe. Price 20 now 18 shows a 2
				// drop, and price 18 now 20 shows a 2 rise.
				if (jiage.equals(xianjian)) {
					itbian.setVisibility(View.INVISIBLE);
				} else {

					if (xianjian == null || xianjian.equals("")) {
						itbian.setText("已下架");
						itbian.setVisibility(View.VISIBLE);
						chx.setEnabled(false);
					} else {
						Double jia = Double.parseDouble(jiage);
						Double jia1 = Double.parseDouble(xianjian);
						if (jia > jia1) {
							itbian.setText("已降价￥" + (jia - jia1));
						} else if (jia < jia1) {
							itbian.setText("已涨价￥" + (jia1 - jia));
						}
					}
				}
				// Any STATUS other than "1" marks the line off-shelf and disables its box,
				// whatever the price comparison set.
				String status = j.getString("STATUS");
				// 根据商品的下架标志进行处理
				if (status != null && status.equals("1")) {
				} else {
					itbian.setText("已下架");
					itbian.setVisibility(View.VISIBLE);
					chx.setEnabled(false);
				}

				// The row shows the current price, split into the head and end parts used
				// everywhere in this fragment.
				itjia.setText(StringUtil.getHeadJia(xianjian));
				itjia1.setText(StringUtil.getEndJia(xianjian));
				// 设置规格的点击事件，进行修改
				itguige.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The old spec, price and quantity are captured before the popup opens, so
						// confirm can compute the change in the total.
						final String oldguige = itguige.getText().toString()
								.trim();
						final String oldjiaGe = itjia.getText().toString()
								.trim()
								+ itjia1.getText().toString().trim();
						final String oldnum = (String) itnum.getTag();

						final View gouwuchedan = LayoutInflater.from(
								getContext()).inflate(
								R.layout.layout_gouwuche_shangpin0, null);
						// A full-screen spec and quantity editor opens for this one line.
						final PopupWindow popWindow = new PopupWindow(
								gouwuchedan, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, true);
						popWindow.setTouchInterceptor(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								return false;
							}
						});

						final LinearLayout guigeRows = gouwuchedan
								.findViewById(R.id.gouwuche_guiges);
						final ImageView gou_logo = gouwuchedan
								.findViewById(R.id.gouwu_logo);
						final TextView jiage = gouwuchedan
								.findViewById(R.id.gouwu_jiage);
						final TextView guige = gouwuchedan
								.findViewById(R.id.gouwu_guige);
						try {
							JSONObject object = new JSONObject();
							object.put("method", "getGuiGes");
							object.put("ID", j.getString("ShopID"));
							object.put("SNAME", j.getString("ShangPinName"));
							// The spec buttons and the default choice appear only after getGuiGes
							// answers with code 0.
							NetControl.SendMessage(object, new Handler(), new MyCallBack() {
								@Override
								public void run() {
									super.run();
									if (code == 0) {
										try {
											JSONArray guiges = new JSONArray((String) obj);
											jiazaiguiges(guigeRows, gou_logo, jiage, guige, guiges);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						} catch (Exception e) {
						}

						final ImageView jianshao = gouwuchedan
								.findViewById(R.id.gouwuche_jianshao);
						final ImageView zengduo = gouwuchedan
								.findViewById(R.id.gouwuche_zengduo);
						final TextView gouwucheNum = gouwuchedan
								.findViewById(R.id.gouwuche_num);
						// Minus stops at 1, so the quantity never drops below one. Plus has no
						// upper limit.
						jianshao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int num = Integer.parseInt(gouwucheNum.getText()
										.toString());
								if (num > 1) {
									gouwucheNum.setText("" + (num - 1));
								}

							}
						});
						zengduo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int num = Integer.parseInt(gouwucheNum.getText()
										.toString());
								gouwucheNum.setText("" + (num + 1));
							}
						});

						// 确定按钮：提交修改后的规格和数量
						final TextView gouwuche_insert = gouwuchedan
								.findViewById(R.id.gouwuche_insert);

						gouwuche_insert.setText("确定");
						gouwuche_insert.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// guige's tag holds the chosen spec's price. It is set by
								// jiazaiguiges or shezhi, so confirm is refused until the specs
								// have loaded.
								if (guige.getTag() != null) {
									final String shangpinguige = guige
											.getText().toString().trim();
									final String shangpinjiage = (String) guige
											.getTag();
									final String shangpinnum = gouwucheNum
											.getText().toString().trim();
									try {
										JSONObject gobj = new JSONObject();
										gobj.put("method", "setGouWuCheGuiGe");
										gobj.put("UserID", AppUtil.user
												.getPhone());
										gobj.put("ShopID", j.getString("ShopID"));
										gobj.put("ShangPinName",
												j.getString("ShangPinName"));
										gobj.put("OldGuiGe", oldguige);
										gobj.put("NewGuiGe", shangpinguige);
										gobj.put("JiaGe", shangpinjiage);
										gobj.put("NUM", shangpinnum);
										// On success the row's texts, tags and JSON take the new
										// spec, price and quantity. The JSON's xianjian becomes
										// the new price.
										NetControl.SendMessage(gobj,
												new Handler(), new MyCallBack() {
													@Override
													public void run() {
														super.run();
														if (code == 0) {
															itguige.setText(shangpinguige);
															itjia.setText(StringUtil
																	.getHeadJia(shangpinjiage));
															itjia1.setText(StringUtil
																	.getEndJia(shangpinjiage));
															itnum.setText("X"
																	+ shangpinnum);
															itnum.setTag(shangpinnum);
															// The row's tag is what delete and checkout send.
															try {
																j.put("GuiGe", shangpinguige).put("JiaGe", shangpinjiage)
																		.put("NUM", shangpinnum).put("xianjian", shangpinjiage);
															} catch (JSONException e) {
															}
															// 如果商品被选中的情况：
															if (chx.isChecked()) {
																// Only a checked row affects the totals. heji shifts
																// by the difference that AppUtil.getDouble returns
																// for new versus old price and quantity with the
																// line's discount.
																JSONObject yobj = null;
																try {
																	yobj = j.getJSONObject("YouHuiValue");
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																double changejia = AppUtil
																		.getDouble(
																				shangpinjiage,
																				shangpinnum,
																				oldjiaGe,
																				oldnum,
																				yobj);
																// The adjusted total is rounded by jia before it is
																// split back into the two views.
																String jiazi = heji.getText().toString().trim() + heji1.getText().toString().trim();
																double newjiage = Double.parseDouble(jiazi)+ changejia;
																String newjiage1 = jia(newjiage);
																heji.setText(StringUtil .getHeadJia(newjiage1));
																heji1.setText(StringUtil .getEndJia(newjiage1));
																// 获取总计
																String zongji1 = zongji.getText()
																						.toString().trim();
																// AppUtil.getZongJi recomputes the selected count
																// from the old and new quantity.
																zongji.setText(AppUtil .getZongJi(zongji1,shangpinnum,oldnum));

															}
															popWindow.dismiss();
														} else {
															// On failure the response object is shown as a
															// message and the popup stays open.
															Toast.makeText(getContext(),(String) obj ,
																			Toast.LENGTH_SHORT).show();
														}
													}
												});
									} catch (Exception e) {
									}

								} else {
									Toast.makeText(getContext(),
											"请选择规格/型号", Toast.LENGTH_SHORT).show();
								}
							}
						});
						gouwuchedan.findViewById(R.id.gouwuche_close)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										popWindow.dismiss();
									}
								});
						ColorDrawable dw = new ColorDrawable();
						dw.setColor(Color.parseColor("#80000000"));
						// 设置弹出窗体的背景
						popWindow.setBackgroundDrawable(dw);
						// This popup anchors to the shop's item list rather than the checkout bar.
						popWindow.showAtLocation(shopdata, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					}

				});

				// The image lookup uses shop id, name and spec. The returned string is cached in
				// the tag for checkout.
				JSONObject imgobject = new JSONObject();
				imgobject.put("method", "getItemImg");
				imgobject.put("SHOPID", j.getString("ShopID"));
				imgobject.put("SNAME", j.getString("ShangPinName"));
				imgobject.put("GUIGE", j.getString("GuiGe"));

				NetControl.SendMessage(imgobject, new Handler(),
						new MyCallBack() {
							@Override
							public void run() {
								super.run();
								if (code == 0) {
									itimg.setImageBitmap(AppUtil
											.getBitmapForString((String) obj));
									itimg.setTag(obj);
								}
							}
						});

				// Tapping the image opens the product detail page for this shop and product name.
				itimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ShangPinXiangQing_Activity.class);
						try {
							intent.putExtra("SHOPID", j.getString("ShopID"));
							intent.putExtra("SNAME",
									j.getString("ShangPinName"));
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				TextView itdelete = view
						.findViewById(R.id.item_delete);
				itdelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The row is unchecked before the request so its listener takes it out of
						// the totals. If the request fails, the row stays, now unchecked.
						if (chx.isChecked()) {
							chx.setChecked(false);
						}

						try {
							JSONObject robj = new JSONObject();
							robj.put("method", "reMoveGouWuChe");
							robj.put("UserID", AppUtil.user.getPhone());
							robj.put("ShopID", j.getString("ShopID"));
							robj.put("ShangPinName", j.getString("ShangPinName"));
							robj.put("GuiGe", j.getString("GuiGe"));
							NetControl.SendMessage(robj, new Handler(),
									new MyCallBack() {
										@Override
										public void run() {
											super.run();
											if (code == 0) {
												// After the server confirms, the row is removed. A
												// shop left with no rows loses its whole card.
												shopdata.removeView(view);
												if (shopdata.getChildCount() <= 0) {
													chedata.removeView(shopCard);
												}
											}
										}
									});
						} catch (Exception e) {
						}
					}
				});

				// This listener keeps zongji and heji in step with each row's checked state. Every
				// path into a row's box, whether a tap, a shop box or select-all, passes through
				// here.
				chx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking a row clears its shop's box through setCheck mode 2. If that
						// box was checked, its listener then runs mode 1 with false over the
						// shop's enabled rows.
						if (!isChecked) {
							setCheck(isChecked, shopdata, 2);
						}
						int jzongji = Integer.parseInt(zongji.getText()
								.toString());
						// The line amount is the displayed current price times the tagged count,
						// for example 20.00 × 3 = 60.00.
						int bnum = Integer.parseInt((String) itnum.getTag());
						double dheji = Double.parseDouble(heji
								.getText().toString()
								+ heji1.getText().toString());

						double dnum = Double.parseDouble(itjia.getText()
								.toString()
								+ itjia1.getText().toString().trim())
								* bnum;
						Log.d("购物车", "bnum=" + bnum);
						Log.d("购物车", "dheji=" + dheji);
						Log.d("购物车", "dnum=" + dnum);
						// Checking adds the count and the line amount less any reached discount.
						// With max 50 and num 5, a 60 line adds 55, while a 40 line adds the full
						// 40.
						if (isChecked) {
							// 总计：
							zongji.setText("" + (jzongji + bnum));
							// 合计

							double youhuimax = 0;
							double youhuinum = 0;
							JSONObject youobj;
							// If YouHuiValue, max or num is missing, both max and num end at 0,
							// and the line is counted at full price.
							try {
								youobj = j.getJSONObject("YouHuiValue");
								youhuimax = youobj.getDouble("max");
								youhuinum = youobj.getDouble("num");
							} catch (JSONException e) {
								youhuimax = 0;
							}

							// With max 0, num is taken off unconditionally. That is 0 when no
							// discount object exists.
							if (youhuimax == 0) {
								heji.setText(StringUtil.getHeadJia(jia(dheji + dnum - youhuinum)));
								heji1.setText(StringUtil.getEndJia(jia(dheji + dnum - youhuinum)));
							} else {
								if (dnum > youhuimax) {

									heji.setText(StringUtil.getHeadJia(jia(dheji + dnum - youhuinum)));
									heji1.setText(StringUtil.getEndJia(jia(dheji + dnum - youhuinum)));
								} else {

									heji.setText(StringUtil.getHeadJia(jia(dheji + dnum)));
									heji1.setText(StringUtil.getEndJia(jia(dheji + dnum)));
								}
							}
						} else {
							// Unchecking mirrors the checked branch exactly. It subtracts the same
							// amount that checking added, so repeated toggles leave the total
							// unchanged.
							zongji.setText("" + (jzongji - bnum));

							double youhuimax = 0;
							double youhuinum = 0;
							JSONObject youobj;
							try {
								youobj = j.getJSONObject("YouHuiValue");
								youhuimax = youobj.getDouble("max");
								youhuinum = youobj.getDouble("num");
							} catch (JSONException e) {
								youhuimax = 0;
							}

							if (youhuimax == 0) {
								heji.setText(StringUtil.getHeadJia(jia(dheji - dnum + youhuinum)));
								heji1.setText(StringUtil.getEndJia(jia(dheji - dnum + youhuinum)));
							} else {
								if (dnum > youhuimax) {

									heji.setText(StringUtil.getHeadJia(jia(dheji - dnum + youhuinum)));
									heji1.setText(StringUtil.getEndJia(jia(dheji - dnum + youhuinum)));
								} else {

									heji.setText(StringUtil.getHeadJia(jia(dheji - dnum)));
									heji1.setText(StringUtil.getEndJia(jia(dheji - dnum)));
								}
							}

						}
					}
				});

			} catch (JSONException ie) {

				ie.printStackTrace();
			}
		}

	}

	/**
	 * Preselects the first spec, then lays all specs out three per row. Each button is tagged with
	 * its index into _guiges.
	 */
	private void jiazaiguiges(LinearLayout guigeRows, ImageView gou_logo,
			TextView jiage, TextView guige, JSONArray _guiges) {

		if (_guiges != null && _guiges.length() > 0) {

			try {
				JSONObject one = _guiges.getJSONObject(0);
				String base = one.getString("pic");
				// Here the logo is set only on Android O and later. shezhi sets it without that
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					gou_logo.setImageBitmap(AppUtil.getBitmapForString(base));
				}
				jiage.setText("￥" + one.getString("jiage"));
				guige.setText(one.getString("guige"));
				// The tag holds the spec's price, which the confirm button sends as the new JiaGe.
				guige.setTag(one.getString("jiage"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Rows are the ceiling of count / 3. With 7 specs, 7 / 3 = 2 plus a remainder of 1
			// gives 3 rows, and the last row's second and third buttons are made invisible.
			int size = _guiges.length() / 3;
			if (_guiges.length() % 3 > 0) {
				size++;
			}
			for (int i = 0; i < size; i++) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_gouwuche_gui, null);
				
				try {
					final TextView g_1 = view.findViewById(R.id.g_1);

					g_1.setText(_guiges.getJSONObject(i * 3).getString("guige"));
					g_1.setTag(i * 3);
					// Only the first button of the first row starts highlighted, matching the
					// preselected first spec.
					if (i == 0) {
						g_1.setBackground(getContext().getDrawable(R.drawable.shai_pinpaic));
						g_1.setTextColor(Color.parseColor("#f00056"));
					}
					g_1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Every button is cleared before the tapped one is highlighted, so at
							// most one spec shows as chosen.
							reset(guigeRows);
							g_1.setBackground(getContext().getDrawable(
									R.drawable.shai_pinpaic));
							g_1.setTextColor(Color.parseColor("#f00056"));
							shezhi(gou_logo, jiage, guige, v.getTag(), _guiges);
						}
					});
					final TextView g_2 = view.findViewById(R.id.g_2);
					// Buttons past the last spec are hidden but keep their place in the row
					// layout.
					if (i * 3 + 1 < _guiges.length()) {
						g_2.setText(_guiges.getJSONObject(i * 3 + 1)
								.getString("guige"));
						g_2.setTag(i * 3 + 1);
						g_2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								reset(guigeRows);
								g_2.setBackground(getContext().getDrawable(
										R.drawable.shai_pinpaic));
								g_2.setTextColor(Color.parseColor("#f00056"));
								shezhi(gou_logo, jiage, guige, (int) v.getTag(),
										_guiges);
							}
						});
					} else {
						g_2.setVisibility(View.INVISIBLE);
					}
					final TextView g_3 = view.findViewById(R.id.g_3);
					if (i * 3 + 2 < _guiges.length()) {
						g_3.setText(_guiges.getJSONObject(i * 3 + 2)
								.getString("guige"));
						g_3.setTag(i * 3 + 2);
						g_3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								reset(guigeRows);
								g_3.setBackground(getContext().getDrawable(
										R.drawable.shai_pinpaic));
								g_3.setTextColor(Color.parseColor("#f00056"));
								shezhi(gou_logo, jiage, guige, (int) v.getTag(),
										_guiges);
							}
						});
					} else {
						g_3.setVisibility(View.INVISIBLE);
					}
					guigeRows.addView(view);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Loads the spec at the tapped index into the logo, price and spec views. It also refreshes
	 * the price tag that confirm sends.
	 */
	private void shezhi(ImageView gou_logo, TextView jiage, TextView guige,
			Object tag, JSONArray _guiges) {
		int position = (int) tag;
		if (_guiges != null && _guiges.length() > 0) {
			// The indices come from jiazaiguiges, so they are always below the array length. A
			// failed lookup throws JSONException and changes nothing.
			if (position <= _guiges.length()) {
				try {
					JSONObject one = _guiges.getJSONObject(position);
					String pic = one.getString("pic");

					gou_logo.setImageBitmap(AppUtil.getBitmapForString(pic));
					jiage.setText("￥" + one.getString("jiage"));
					guige.setText(one.getString("guige"));
					guige.setTag(one.getString("jiage"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Gives every spec button in every row the unselected background and grey text, including the
	 * hidden buttons.
	 */
	private void reset(LinearLayout guigeRows) {
		int size = guigeRows.getChildCount();
		for (int i = 0; i < size; i++) {
			LinearLayout v = (LinearLayout) guigeRows.getChildAt(i);
			TextView gg1 = v.findViewById(R.id.g_1);
			TextView gg2 = v.findViewById(R.id.g_2);
			TextView gg3 = v.findViewById(R.id.g_3);
			gg1.setBackground(getContext()
					.getDrawable(R.drawable.shai_pinpai));
			gg1.setTextColor(Color.parseColor("#666666"));
			gg2.setBackground(getContext().getDrawable(R.drawable.shai_pinpai));
			gg2.setTextColor(Color.parseColor("#666666"));
			gg3.setBackground(getContext().getDrawable(R.drawable.shai_pinpai));
			gg3.setTextColor(Color.parseColor("#666666"));
		}

	}
}
