/*
 * Builds the account tab from the logged-in user held in AppUtil and redraws it on every resume.
 * initView fills in the name and head image, sets the click listeners, and sends a series of
 * NetControl requests whose callbacks fill in the counters, the sign-in label, the badge and the
 * maintenance list. Many listeners open another activity only when AppUtil.getIsDengLu() reports a
 * login. onCreateView must run before initView, xianshi, addItem or setNew, because they all read
 * the view and laydata fields it sets. Each maintenance row built from a list reply has its own
 * countdown labels and two buttons that post today's date and reset those labels when the server
 * answers with code 0.
 */
package com.talrelin.youtiapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.Toaster;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;
import com.talrelin.youtiapp.view.DiantiXianActivity;
import com.talrelin.youtiapp.view.Friend_Activity;
import com.talrelin.youtiapp.view.KefuListActivity;
import com.talrelin.youtiapp.view.LoginActivity;
import com.talrelin.youtiapp.view.MyBaoyangActivity;
import com.talrelin.youtiapp.view.Myset_Activity;
import com.talrelin.youtiapp.view.UserActivity;
import com.talrelin.youtiapp.view.ZiLiaoKuActivity;
import com.talrelin.youtiapp.view1.DianTiOrderActivity;
import com.talrelin.youtiapp.view1.ShangPinDingDanGuanLiActivity;
import com.talrelin.youtiapp.view1.ShangPin_shoucang_Activity;
import com.talrelin.youtiapp.view1.ShangPu_shoucang_Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work is driven by the lifecycle. onCreateView inflates the layout, and onResume then redraws the
 * whole screen through initView, so every value shown is fetched again each time the fragment
 * comes back to the front.
 */
public class MyFragment extends Fragment {
    /**
     * Root of the inflated layout. It is null until onCreateView has run, which is why setNew
     * checks it before looking up views.
     */
    private View view;
    /**
     * Container that holds one inflated row per maintenance item. xianshi empties it and addItem
     * appends to it.
     */
    private LinearLayout laydata;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the layout unattached, because the fragment manager attaches the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        laydata = view.findViewById(R.id.my_baoyangdata);

        // The receiver is registered for this single action string on the host context each time
        // the view is created.
        IntentFilter filter = new IntentFilter("com.kcs.broadcast.standard");
        getContext().registerReceiver(mDynamicReceiver, filter);

        return view;
    }

    /**
     * Name shown on screen and passed as the NAME extra to UserActivity. It is refreshed at the
     * start of every initView, so an empty string means no user or no name.
     */
    private String nameStr = "";

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Reads AppUtil.user and AppUtil.getIsDengLu(), binds the views and listeners, and starts the
     * asynchronous requests. Each reply callback writes only to the views it captured, so the
     * replies may arrive in any order. Views that depend on a reply stay in their layout state
     * until that reply comes back with code 0.
     */
    public void initView() {
        // A missing user and a user without a name both give an empty string, so the name label
        // never receives null.
        if (AppUtil.user != null && AppUtil.user.getName() != null) {
            nameStr = AppUtil.user.getName();
        } else {
            nameStr = "";
        }

        view.findViewById(R.id.ll_jifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When KeyboardUtils.isFastClick() returns true, the tap is dropped. Every click
                // handler in this class except the row handlers in addItem starts with this check,
                // so a double tap cannot open two screens.
                if (KeyboardUtils.isFastClick()) return;
                // This shows a fixed text about the points rules in coloured fonts. It needs no
                // login and sends no request.
                MessageDialog.show("积分规则", "1、签到一天得1积分，连续签到一天得2积分，断签重新计算积分；\n" +
                        "2、积分可以兑换积分商品；\n" +
                        "3、积分可以兑换圈子广告位；", "", "").setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        return false;
                    }
                }).setMessageTextInfo(new TextInfo().setFontColor(Color.parseColor("#FCBF70")))
                        .setTitleTextInfo(new TextInfo().setFontSize(17).setFontColor(Color.parseColor("#FD5140")));
            }
        });

        view.findViewById(R.id.my_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                // Without a login the user only sees a toast and the settings screen stays closed.
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                // Because this is started through the host activity with request code 101, the
                // result goes to the activity's onActivityResult and not to this fragment.
                getActivity().startActivityForResult(new Intent(getContext(), Myset_Activity.class), 101);
            }
        });
        TextView nameView = view.findViewById(R.id.my_name);
        // A logged-out user sees the fixed prompt text instead of the cached name.
        nameView.setText(AppUtil.getIsDengLu() ? nameStr : "请登录");
        ImageView mylogo = view.findViewById(R.id.my_logo);
        mylogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                // A tap on the head image when logged out goes to LoginActivity. When logged in,
                // it opens the profile and passes the phone as ID and the cached name as NAME.
                if (!AppUtil.getIsDengLu()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getContext(), UserActivity.class);
                // AppUtil.user.getPhone() is used as the account key here and in every request
                // below.
                intent.putExtra("ID", AppUtil.user.getPhone());
                intent.putExtra("NAME", nameStr);
                startActivity(intent);
            }
        });
        // The name label works exactly like the head image: the same login redirect and the same
        // profile extras.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getContext(), UserActivity.class);
                intent.putExtra("ID", AppUtil.user.getPhone());
                intent.putExtra("NAME", nameStr);
                startActivity(intent);
            }
        });
        // A head image already cached on the user is drawn at once through
        // ImageTools.getRoundImage. Otherwise it is fetched from the server.
        if (AppUtil.user != null) {
            if (AppUtil.user.getHeadlogo() != null) {
                mylogo.setImageBitmap(ImageTools.getRoundImage(AppUtil.user.getHeadlogo()));
            } else {
                Log.d("头像上传", "2222222222");
                // The reply is expected to be a Base64 string of encoded image bytes. It is
                // decoded to a Bitmap and drawn with a circle crop, and the drawable headlogo is
                // the error fallback.
                User.getCurentLogo(AppUtil.user.getPhone(), new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        // A non-zero code or an empty payload leaves the current image untouched,
                        // and so does a reply that comes after the fragment has left its activity.
                        if (code == 0 && obj != null && !obj.equals("") && getContext() != null) {
                            byte[] bitmapArray = Base64.getDecoder().decode((String) obj);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            Glide.with(getContext()).asBitmap().load(bitmap).apply(RequestOptions.circleCropTransform()).error(R.drawable.headlogo).into(mylogo);
                            // The decoded bitmap is cached on the user, so the next initView takes
                            // the cached branch above and sends no request.
                            AppUtil.user.setHeadlogo(bitmap);
                        }
                    }
                });
            }
        }

        TextView myjifen = view.findViewById(R.id.my_jifen);
        TextView shoucang_num = view.findViewById(R.id.shoucang_num);
        TextView dianpu_num = view.findViewById(R.id.dianpu_num);

        TextView qiandao = view.findViewById(R.id.my_qiandao);
        // The follow, fan, points and two favourite counters are requested only when logged in.
        // Otherwise they keep their layout values.
        if (AppUtil.getIsDengLu()) {
            try {
                TextView guan = view.findViewById(R.id.guanzhu_v_my);
                TextView guanNum = view.findViewById(R.id.guanzhunum_my);
                TextView fensi = view.findViewById(R.id.fensi_v_my);
                TextView fensiNum = view.findViewById(R.id.fensinum_my);
                // The two getFriends requests differ only in the t value, and each reply fills its
                // own count and list listener.
                JSONObject object = new JSONObject();
                object.put("method", "getFriends");
                object.put("ID", AppUtil.user.getPhone());
                object.put("t", "guanzhu");
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                // The reply must be a JSON array string. Its length becomes the
                                // count, and the same array is passed as text to Friend_Activity
                                // in the data extra.
                                JSONArray jarr = new JSONArray((String) obj);
                                guanNum.setText("" + jarr.length());
                                // The listener is set only once a code 0 reply arrives, so taps
                                // before that do nothing.
                                guan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (KeyboardUtils.isFastClick()) return;
                                        // Only an array with at least one entry opens the list. An
                                        // empty follow list shows 0 and ignores taps.
                                        if (jarr != null && jarr.length() > 0) {
                                            Intent intent = new Intent(getContext(), Friend_Activity.class);
                                            intent.putExtra("title", "我的关注");
                                            intent.putExtra("data", jarr.toString());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                object = new JSONObject();
                object.put("method", "getFriends");
                object.put("ID", AppUtil.user.getPhone());
                object.put("t", "fensi");
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONArray jarr = new JSONArray((String) obj);
                                fensiNum.setText("" + jarr.length());
                                fensi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (KeyboardUtils.isFastClick()) return;
                                        // Unlike the follow listener, this one opens
                                        // Friend_Activity even when the array is empty.
                                        Intent intent = new Intent(getContext(), Friend_Activity.class);
                                        intent.putExtra("title", "我的粉丝");
                                        intent.putExtra("data", jarr.toString());
                                        startActivity(intent);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
            try {
                JSONObject object = new JSONObject();
                object.put("method", "getJiFen");
                object.put("ID", AppUtil.user.getPhone());
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            // The reply string is shown as it is. Any non-zero code shows 0, and
                            // addmyjifen later parses this text to add new points.
                            myjifen.setText((String) obj);
                        } else {
                            myjifen.setText("0");
                        }
                    }
                });
            } catch (Exception e) {

            }

            try {
                JSONObject object = new JSONObject();
                object.put("method", "getShouCangList");
                // Both favourite requests send the phone trimmed of surrounding whitespace under
                // userid. Each shows its reply array's length in its own counter.
                object.put("userid", AppUtil.user.getPhone().trim());
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONArray array = new JSONArray((String) obj);
                                shoucang_num.setText("" + array.length());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }

            try {
                JSONObject object = new JSONObject();
                object.put("method", "getShangPuShouCangList");
                object.put("userid", AppUtil.user.getPhone().trim());
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONArray array = new JSONArray((String) obj);
                                dianpu_num.setText("" + array.length());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        try {
            // The date is formatted in the device's default time zone, so "today" means the local
            // calendar day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            JSONObject object = new JSONObject();
            object.put("method", "shiFouQianDao");
            object.put("date", sdf.format(new Date()));
            // This check also runs when nobody is logged in. If AppUtil.user is null, getPhone()
            // throws, the outer catch swallows the exception, and the label keeps its layout state
            // with no listener.
            object.put("userid", AppUtil.user.getPhone());
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // Code 0 means the server already has a sign-in for that date, so the label
                    // switches to the done text and background. Any other code arms the click
                    // handler below.
                    if (code == 0) {
                        qiandao.setText("已签到");
                        qiandao.setBackgroundResource(R.drawable.yiqiandao_bg);
                    } else {
                        // The handler checks the login again at tap time, because the login state
                        // can change after the status reply has arrived.
                        qiandao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (KeyboardUtils.isFastClick()) return;
                                try {
                                    if (!AppUtil.getIsDengLu()) {
                                        Toaster.show("请登录后，再签到！");
                                        return;
                                    }
                                    JSONObject object = new JSONObject();
                                    object.put("method", "qiandao");
                                    object.put("userid", AppUtil.user.getPhone());
                                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            // On success the listener is removed so the same day
                                            // cannot be posted twice. The reply is treated as the
                                            // points earned and added to the counter.
                                            if (code == 0) {
                                                qiandao.setText("已签到");
                                                qiandao.setOnClickListener(null);
                                                addmyjifen((String) obj, myjifen);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

        }

        view.findViewById(R.id.my_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), KefuListActivity.class));
            }
        });


        if (AppUtil.user != null) {
            // Collects the values that fall inside the warning window. Only its size is used, as
            // the number on the tv_num1 badge.
            List<Integer> listNum = new ArrayList<>();
            try {
                JSONObject object = new JSONObject();
                object.put("method", "getBaoyangs");
                object.put("UserID", AppUtil.user.getPhone());
                // This request differs from the list request further down only in flag. The badge
                // is built from this reply and the rows from that one.
                object.put("flag", true);
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            try {
                                JSONArray array = new JSONArray((String) obj);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    String date = jsonObject.getString("BaoyangDate");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        int num = AppUtil.DiffDate(sdf.parse(date), new Date());
                                        // An item counts when fewer than 5 days are left in the
                                        // 15-day interval, that is when num is above 10. For
                                        // example, num 11 leaves 4 and is counted, num 10 leaves 5
                                        // and is not, and any overdue value such as 20 is counted.
                                        if (15 - num < 5) {
                                            listNum.add(num);
                                        }
                                    } catch (ParseException e) {
                                        // A malformed BaoyangDate only skips its item; the
                                        // others are still counted.
                                        e.printStackTrace();
                                    }
                                }
                                TextView badgeView = MyFragment.this.view.findViewById(R.id.tv_num1);
                                // INVISIBLE hides the badge but keeps its space, so the
                                // surrounding layout does not shift when the count drops to zero.
                                if (listNum.size() == 0) {
                                    badgeView.setVisibility(View.INVISIBLE);
                                } else {
                                    badgeView.setVisibility(View.VISIBLE);
                                    badgeView.setText(listNum.size() + "");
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
        // This entry and the entries down to the six order shortcuts all use the same guard. A
        // logged-out tap shows a toast, and a logged-in tap starts the target activity.
        view.findViewById(R.id.my_weibaojihua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), MyBaoyangActivity.class));
            }
        });
        view.findViewById(R.id.my_ziliaoku).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), ZiLiaoKuActivity.class));
            }
        });
        view.findViewById(R.id.my_diantixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), DiantiXianActivity.class));
            }
        });
        view.findViewById(R.id.my_diantidingdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), DianTiOrderActivity.class));
            }
        });

        view.findViewById(R.id.my_jifenShuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                // The explanation popup is inflated with no parent and fills the whole window.
                // Passing true makes it focusable, so it takes key events, including Back, while
                // it is shown.
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_jifenshuoming, null);
                PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // Returning false means the interceptor consumes nothing, so touches reach the
                // popup's normal handling.
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // The colour is black at about half opacity, which dims the screen behind the
                // popup.
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(drawable);
                // The anchor is looked up from the fragment's root view field rather than from the
                // tapped view v. The popup is placed at the bottom centre with no offset.
                popWindow.showAtLocation((View) view.findViewById(R.id.my_jifenShuo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // The popup closes on its own after 5 × 1000 = 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popWindow.dismiss();  //展示5秒
                    }
                }, 5 * 1000);
            }
        });
        // A user object is enough for this list request, even without a login. A code 0 reply
        // rebuilds all rows through xianshi.
        try {
            if (AppUtil.user != null) {
                JSONObject object = new JSONObject();
                object.put("method", "getBaoyangs");
                object.put("UserID", AppUtil.user.getPhone());
                object.put("flag", false);
                NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                    @Override
                    public void run() {
                        super.run();
                        if (code == 0) {
                            xianshi((String) obj);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

        view.findViewById(R.id.my_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), ShangPin_shoucang_Activity.class));
            }
        });
        view.findViewById(R.id.my_shangpu_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                startActivity(new Intent(getActivity(), ShangPu_shoucang_Activity.class));
            }
        });

        view.findViewById(R.id.quanbudingdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                // Each of the six order shortcuts opens ShangPinDingDanGuanLiActivity and differs
                // only in the NUM extra, which runs from 0 to 5 in the order the shortcuts are set
                // up.
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 0);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.daifukuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 1);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.daifahuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 2);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.daishouhuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 3);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.daipingjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 4);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.shouhuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isFastClick()) return;
                if (!AppUtil.getIsDengLu()) {
                    Toaster.show("请登录后，再查看！");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShangPinDingDanGuanLiActivity.class);
                intent.putExtra("NUM", 5);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the maintenance list from the reply string. Clearing first keeps repeated resumes
     * from stacking duplicate rows.
     */
    private void xianshi(String obj) {
        if (laydata != null) laydata.removeAllViews();
        try {
            JSONArray array = new JSONArray(obj);
            // A reply that is not an array, or an element that is not an object, ends the loop
            // silently. The rows already added stay on screen.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                addItem(json);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inflates one row and fills it from the item's fields. If any getString or date parse throws,
     * the remaining labels and listeners of that row are skipped. The row is still appended below,
     * so a bad item shows as a partly filled row.
     */
    private void addItem(JSONObject json) {
        // The row is inflated without a parent, so layout parameters of its root are not applied
        // until addView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_baoyang_item, null);
        try {
            LinearLayout lay = v.findViewById(R.id.item_data);
            TextView num = v.findViewById(R.id.item_num);
            num.setText(json.getString("InsideNum"));
            TextView dup = v.findViewById(R.id.item_down_up);
            String date = json.getString("BaoyangDate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // daysSince counts the days since the last maintenance, set against a 15-day interval. For
            // example, daysSince 18 shows overdue by 3 days in red, 12 shows 3 days to go, and 15 shows 0
            // days to go.
            int daysSince = AppUtil.DiffDate(sdf.parse(date), new Date());
            if (daysSince > 15) {
                dup.setText("已逾期" + (daysSince - 15) + "天");
                dup.setTextColor(Color.RED);
            } else {
                dup.setText("距下次保养" + (15 - daysSince) + "天");
            }

            // Tapping the countdown label toggles the detail block between GONE and VISIBLE and
            // swaps the trailing arrow icon to match. The block's visible state comes from the row
            // layout.
            dup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lay.getVisibility() == View.GONE) {
                        Drawable drawable = getActivity().getDrawable(R.drawable.up);
                        // setCompoundDrawables draws using the drawable's own bounds, so the 30 ×
                        // 20 pixel bounds must be set first or the icon would have zero size.
                        drawable.setBounds(0, 0, 30, 20);
                        dup.setCompoundDrawables(null, null, drawable, null);
                        lay.setVisibility(View.VISIBLE);
                    } else {
                        Drawable drawable = getActivity().getDrawable(R.drawable.down);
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
            TextView bt = v.findViewById(R.id.item_bnum);

            // This repeats the 15-day countdown as a bare number, so it goes negative once the
            // item is overdue. For example, daysSince 18 gives "-3".
            bt.setText((15 - AppUtil.DiffDate(sdf.parse(date), new Date())) + "");
            TextView nt = v.findViewById(R.id.item_nnum);
            // The second counter runs against 365 days from NianjianDate. For example, a DiffDate
            // of 300 shows 65, and one of 400 shows -35.
            nt.setText((365 - AppUtil.DiffDate(sdf.parse(json.getString("NianjianDate")), new Date())) + "");
            // Posts today's date as the new maintenance date together with this row's UserName,
            // ChuchangNum and InsideNum, all read from the item at tap time.
            v.findViewById(R.id.item_baoyang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("method", "BaoYang");
                        // The formatter captured from the enclosing method is reused here to
                        // format today's date.
                        object.put("BaoyangDate", sdf.format(new Date()));
                        object.put("UserID", AppUtil.user.getPhone());
                        object.put("UserName", json.getString("UserName"));
                        object.put("ChuchangNum", json.getString("ChuchangNum"));
                        object.put("InsideNum", json.getString("InsideNum"));
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    // On success the labels are reset to the state of a zero-day
                                    // difference: 15 days to go in grey, and 15 in the bare
                                    // counter. The yearly counter is left unchanged.
                                    dup.setText("距下次保养15天");
                                    dup.setTextColor(Color.parseColor("#999999"));
                                    bt.setText("15");
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            });
            // Posts today's date as the new yearly-check date, with the same row identifiers as
            // the maintenance button.
            v.findViewById(R.id.item_nianjian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("method", "Nianjian");
                        object.put("NianjianDate", sdf.format(new Date()));
                        object.put("UserID", AppUtil.user.getPhone());
                        object.put("UserName", json.getString("UserName"));
                        object.put("ChuchangNum", json.getString("ChuchangNum"));
                        object.put("InsideNum", json.getString("InsideNum"));
                        NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                            @Override
                            public void run() {
                                super.run();
                                if (code == 0) {
                                    dup.setText("距下次保养15天");
                                    dup.setTextColor(Color.parseColor("#999999"));
                                    bt.setText("15");
                                    // This success handler resets the maintenance labels in the
                                    // same way and also sets the yearly counter to 365.
                                    nt.setText("365");
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
        // The row is appended even when filling it failed partway. Nothing is added when laydata
        // is null.
        if (laydata != null) laydata.addView(v);
    }

    /**
     * Adds the points returned by a sign-in to the number already shown in t.
     */
    private void addmyjifen(String obj, TextView t) {
        try {
            // Both the label text and obj must parse as integers. For example, "12" plus "2" shows
            // 14. If either fails to parse, the exception is swallowed and the label keeps its old
            // text.
            t.setText("" + (Integer.parseInt(t.getText().toString().trim()) + Integer.parseInt(obj)));
        } catch (Exception e) {

        }
    }

    /**
     * Lets the host switch the my_manage icon between its marked and plain drawables. It is
     * ignored before onCreateView has set view.
     */
    public void setNew(Boolean hasNew) {
        if (null != view) {
            // A null hasNew, a detached fragment with no activity, or a my_manage view that is not
            // an ImageView throws inside this try, and the icon is left as it was.
            try {
                ImageView v = view.findViewById(R.id.my_manage);
                if (hasNew) {
                    v.setImageDrawable(this.getActivity().getDrawable(R.drawable.my_new));
                } else {
                    v.setImageDrawable(this.getActivity().getDrawable(R.drawable.manage_null));
                }
            } catch (Exception e) {

            }
        }
    }

    /*
     * 动态注册广播
     * */
    //注册广播接收器（动态注册）
    public BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
