/*
 * Shares a web page link to WeChat through its open SDK: an API handle is created for the app ID,
 * a toast is shown and the method returns if WeChat is not installed, and otherwise url, title,
 * description and thumbnail are wrapped in a webpage message and sent to the given scene.
 */
package com.talrelin.youtiapp.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {



    public static void shareWeb(Context context, int scene, String url , String title, String description ,Bitmap thumbBmp){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()){
            Toast.makeText(context, "您还没有安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
//网页的url
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
//网页的标题
        msg.title = title;
//网页的描述
        msg.description = description;
//网页的图片
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string marks the request so the SDK's response can be matched to it;
        // every share here uses the same value.
        req.transaction = "webpage";
        req.message = msg;
//分享场景：WXSceneSession代表微信好友，WXSceneTimeline代表朋友圈，WXSceneFavorite代表微信收藏
        req.scene = scene;
        api.sendReq(req);
    }
}
