/*
 * An about screen with three taps: close, open XieYiActivity, and start a WeChat customer-service
 * chat through the WeChat Open SDK. The last two are debounced with KeyboardUtils.isFastClick, so
 * a quick repeated tap is ignored. The chat path first checks that the WeChat client is installed
 * and supports the open customer-service chat API. Only then does it build and send the request.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.Util.KeyboardUtils;

public class About_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AppUtil.setViewStyle(this, true);
        findViewById(R.id.myabout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.about_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick()) {
                    // XieYiActivity is started with the extra leixing set to yinsi.
                    Intent intent = new Intent(About_Activity.this, XieYiActivity.class);
                    intent.putExtra("leixing", "yinsi");
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!KeyboardUtils.isFastClick())
                {
                    //1、获取AppID
                    final String appId="YOUR_WX_APP_ID";
                    //2、通过WXAPIFactory工厂获取IWXApI的示例

                    IWXAPI api =  WXAPIFactory.createWXAPI(getApplicationContext(),appId);
                    //判断是否安装了微信客户端
                    if(!api.isWXAppInstalled()){
                        Toaster.show( "您还没有安装微信！");
                        return;
                    }

                    // If the installed client reports an API level below
                    // Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT, the click returns with no feedback
                    // to the user.
                    if(api.getWXAppSupportAPI()<Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT){
                        //微信版本过低
                        return;
                    }

                    // The corp ID and the kfid URL together name the customer-service account that
                    // the chat opens. sendReq hands the request to the WeChat app.
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                    api.sendReq(req);}
            }
        });
    }

}
