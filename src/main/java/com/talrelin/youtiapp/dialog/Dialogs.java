/*
 * Builds three DialogX CustomDialog popups from layouts and reports the user's choice through one
 * onDialogClick object: a non-cancelable agreement dialog, a bottom share sheet and a bottom
 * flash-sale sheet. Each show method binds views in an anonymous OnBindView and wires clicks to
 * the callback. The flash-sale sheet also runs a one-second countdown on a Handler and fetches an
 * image through NetControl, loading it with Glide on success. addProtocolSpan turns two fixed
 * ranges of the agreement text into links.
 */
package com.talrelin.youtiapp.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.ImageTools;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.StringUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.TimeUtils;
import com.talrelin.youtiapp.bean.XianShiMiaoShaBean;
import com.talrelin.youtiapp.view.XieYiActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialogs {

    /**
     * Every method is an empty default, so a caller overrides only the outcomes it needs; which
     * view calls which method differs per dialog, and onCountDown is called only from
     * showMsDialog.
     */
    public abstract static class onDialogClick {
        public void onConfirm() {
        }

        public void onCancel() {
        }
        public void onCountDown() {
        }
        
    }

    /**
     * Back and outside taps can't close this dialog, so the user must press cancel or confirm;
     * both dismiss first, so the dialog is already closing when the callback runs.
     */
    public static void showForceAgreeDialog(onDialogClick click) {
        // The mask #b2000000 is black at alpha 0xb2 (178 of 255, about 70% opaque); all three
        // dialogs use it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_protocol_force_agree) {
            TextView cancel;
            TextView confirm;
            TextView protocol;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                cancel = v.findViewById(R.id.cancel);
                confirm = v.findViewById(R.id.confirm);
                protocol = v.findViewById(R.id.protocol);
                // addProtocolSpan links this exact text by character offsets, so changing the
                // wording means changing those offsets too.
                String protocolSource = "查看《软件许可协议》及《隐私协议》";
                addProtocolSpan(protocol,protocolSource);
                cancel.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    click.onCancel();
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        click.onConfirm();
                    }
                });
            }
        }).setMaskColor(Color.parseColor("#b2000000")).setCancelable(false).show();
    }

    /**
     * The ll_wx row calls onCancel and the ll_pyq row calls onConfirm; neither tap dismisses the
     * sheet, which closes only when the user cancels it.
     */
    public static void showWxShareDialog(onDialogClick click) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_wx_sahre) {
            LinearLayout ll_wx;
            LinearLayout ll_pyq;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                ll_wx = v.findViewById(R.id.ll_wx);
                ll_pyq = v.findViewById(R.id.ll_pyq);
                ll_wx.setOnClickListener(v1 -> {
                    click.onCancel();
                });
                ll_pyq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click.onConfirm();
                    }
                });
            }
        }).setMaskColor(Color.parseColor("#b2000000")).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).show();
    }

    /**
     * close calls onCancel and btn calls onConfirm, each after dismissing; the address view calls
     * onCountDown and leaves the sheet open with its countdown running.
     */
    public static void showMsDialog(onDialogClick click, XianShiMiaoShaBean.ResponselistDTO responselistDTO) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_xsms) {
            TextView money;
            TextView btn;
            TextView money11;
            TextView money12;
            TextView tian;
            ImageView close;
            TextView shuliang;
            TextView money1;
            TextView guige;
            ImageView img;
            TextView adress;
            private PopupWindow popWindow;
            // Built on the thread that calls showMsDialog, so that thread needs a Looper; every
            // countdown tick runs on it and updates tian there.
            Handler handler = new Handler();
            Runnable runnable;

            @SuppressLint({"SetTextI18n"})
            @Override
            public void onBind(CustomDialog dialog, View v) {
                adress = v.findViewById(R.id.xiang_adress111);
                tian = v.findViewById(R.id.tian);
                guige = v.findViewById(R.id.guige);
                img = v.findViewById(R.id.img);
                close = v.findViewById(R.id.close);
                shuliang = v.findViewById(R.id.shuliang);
                money = v.findViewById(R.id.money);
                money1 = v.findViewById(R.id.money1);
                btn = v.findViewById(R.id.btn);
                money11 = v.findViewById(R.id.money11);
                money12 = v.findViewById(R.id.money12);
                // Each price is split over two views by StringUtil.getHeadJia and getEndJia;
                // MIAOMAX gets ￥ only on its head part, and both of its parts are struck through.
                money.setText(StringUtil.getHeadJia(responselistDTO.MIAOSHAJIA));
                money1.setText(StringUtil.getEndJia(responselistDTO.MIAOSHAJIA));
                money11.setText("￥" + StringUtil.getHeadJia(responselistDTO.MIAOMAX));
                money12.setText(StringUtil.getEndJia(responselistDTO.MIAOMAX));
                money11.setPaintFlags(money11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                money12.setPaintFlags(money12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                guige.setText(responselistDTO.GUIGE);
                // Each tick re-posts itself one second later while the sheet shows, so the ticks
                // end once it is closed. The first tick also waits a second, so tian keeps its
                // layout text until then.
                runnable = new Runnable() {
                    public void run() {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dstr = formatter.format(new Date(System.currentTimeMillis()));

                        // Every '/' becomes '-' and every '=' a space, so a value shaped
                        // yyyy/MM/dd=HH:mm:ss reads as yyyy-MM-dd HH:mm:ss, the pattern used for
                        // the current time above. A null ENDDATE throws here on the first tick.
                        String timer = responselistDTO.ENDDATE.replaceAll("/", "-").replaceAll("=", " ");
                        // The remaining time is end minus now, in whatever unit getStringTimestamp
                        // returns, turned into text by TimeUtils.timeConversion.
                        tian.setText(TimeUtils.timeConversion(TimeUtils.getStringTimestamp(timer) - TimeUtils.getStringTimestamp(dstr)));

                        if (dialog.isShow()) handler.postDelayed(this, 1000);
                    }
                };
                handler.postDelayed(runnable, 1000);
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("method", "getGuiGeimg");
                    object.put("ShopID", responselistDTO.ShopID);
                    object.put("SNAME", responselistDTO.SNAME);
                    object.put("GUIGE", responselistDTO.GUIGE);
                    // MyCallBack.run reads the reply through its code and obj fields; a fresh
                    // Handler is passed for each request.
                    NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                        @Override
                        public void run() {
                            super.run();
                            // Only code 0 loads an image; any other code leaves img as the layout
                            // set it.
                            if (code == 0) {
                                String responsebody = (String) obj;
                                // The reply string becomes a Bitmap through
                                // AppUtil.getBitmapForString, then ImageTools.roundTop rounds its
                                // top before Glide loads it with the dialog view's context.
                                Bitmap b = AppUtil.getBitmapForString(responsebody);
                                Glide.with(v.getContext()).asBitmap().load(ImageTools.roundTop(b)).into(img);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                close.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    click.onCancel();
                });
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        click.onConfirm();
                    }
                });
                adress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click.onCountDown();
                    }
                });
            }
        }).setMaskColor(Color.parseColor("#b2000000")).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).show();
    }

    /**
     * Colors and links two ranges of fullString by fixed offsets. In the text from
     * showForceAgreeDialog, 查看 fills offsets 0-1, 《软件许可协议》 fills 2-9 (end 10, exclusive), 及 is 10,
     * and 《隐私协议》 fills 11-16 (end 17, the full length).
     */
    private static void addProtocolSpan(TextView tv, String fullString) {
        SpannableString string = new SpannableString(fullString);
        ForegroundColorSpan xukeColorSpan = new ForegroundColorSpan(Color.parseColor("#00A8FF"));
        ForegroundColorSpan yinsiColorSpan = new ForegroundColorSpan(Color.parseColor("#00A8FF"));
        string.setSpan(xukeColorSpan, 2, 10, Spanned.SPAN_INTERMEDIATE);
        string.setSpan(yinsiColorSpan, 11, 17, Spanned.SPAN_INTERMEDIATE);
        // Each span opens XieYiActivity from the TextView's context, with extra leixing set to
        // xuke for the first range and yinsi for the second.
        ClickableSpan xukeSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(tv.getContext(), XieYiActivity.class);
                intent.putExtra("leixing", "xuke");
                tv.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 去除超链接的下划线
                ds.setUnderlineText(false);
                // 设置超链接的可点击状态的颜色
                ds.setColor(Color.parseColor("#42A7FF"));
            }
        };

        ClickableSpan yinsiSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(tv.getContext(), XieYiActivity.class);
                intent.putExtra("leixing", "yinsi");
                tv.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 去除超链接的下划线
                ds.setUnderlineText(false);
                // 设置超链接的可点击状态的颜色
                ds.setColor(Color.parseColor("#42A7FF"));
            }
        };
        string.setSpan(xukeSpan, 2, 10, Spanned.SPAN_INTERMEDIATE);
        string.setSpan(yinsiSpan, 11, 17, Spanned.SPAN_INTERMEDIATE);
        // Without LinkMovementMethod, taps never reach the ClickableSpans; the transparent
        // highlight hides the tint a pressed link would show.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(string);
    }

    
}
