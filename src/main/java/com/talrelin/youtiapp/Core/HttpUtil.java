/*
 * Sends JSON POST requests to the payment server, each on its own new thread, and reports the
 * outcome through a MyCallBack. tradeGreate, retradeGreate and getGuiJi only pick the path and,
 * for getGuiJi, build the body. They all pass through post, which fills the callback's code and
 * obj fields and then hands it to the given Handler. The caller's code therefore runs on that
 * handler's thread, never on the network thread. The callback object is filled in place, so a
 * caller gives each request its own MyCallBack.
 */
package com.talrelin.youtiapp.Core;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP calls to the payment server: creating an order's payment (tradeGreate), paying an existing
 * order again (retradeGreate) and a parcel's tracking trace (getGuiJi). Each posts its JSON on a
 * new thread. On HTTP 200 the callback gets code 0 and the response body as a String; otherwise
 * code -1 and the error message. The callback then runs on the handler's thread.
 */
public class HttpUtil {
    /**
     * Read when each request builds its URL, so a change affects only requests started afterwards;
     * every path begins with "/", so the base is written without a trailing slash.
     */
    public static String url = "http://pay-server.example:8080";

    // 创建支付订单
    public static void tradeGreate(JSONObject json, Handler handler, MyCallBack callBack) {
        post("/tradeGreate", json, handler, callBack);
    }

    // 继续支付
    public static void retradeGreate(JSONObject json, Handler handler, MyCallBack callBack) {
        post("/retradeGreate", json, handler, callBack);
    }

    // 物流轨迹
    public static void getGuiJi(String trackingNumber, Handler handler, MyCallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("tracking_number", trackingNumber);
        } catch (JSONException error) {
            // If the body cannot be built, no request is sent and the callback is delivered at
            // once, on the same handler, with code -1.
            callBack.code = -1;
            callBack.obj = error.getMessage();
            Message.obtain(handler, callBack).sendToTarget();
            return;
        }
        post("/getGuiJi", json, handler, callBack);
    }

    /**
     * Exactly one message reaches handler per call, whatever happens, because the send comes after
     * the try/finally.
     */
    private static void post(final String path, final JSONObject json, final Handler handler,
                             final MyCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Base and path are joined as plain text, e.g. the base followed by
                    // "/getGuiJi".
                    conn = (HttpURLConnection) new URL(url + path).openConnection();
                    conn.setRequestMethod("POST");
                    // Both limits are 10 000 ms; a timeout lands in the catch block and gives code
                    // -1 with the exception's message.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    // The JSON text is encoded as UTF-8, matching the charset declared in the
                    // Content-Type header.
                    os.write(json.toString().getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    // getResponseCode sends the request and reads the status; only 200 counts as
                    // success, so e.g. 201 takes the error branch.
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buff = new byte[1024];
                        int i;
                        // Reads 1 KB chunks until read returns -1 at end of stream. Decoding
                        // happens once, after the loop, so a UTF-8 character split across two
                        // chunks still decodes correctly.
                        while ((i = is.read(buff)) > 0) {
                            body.write(buff, 0, i);
                        }
                        is.close();
                        callBack.code = 0;
                        callBack.obj = body.toString("UTF-8");
                    } else {
                        callBack.code = -1;
                        // For a non-200 status the body is not read and obj holds e.g. "HTTP 500".
                        callBack.obj = "HTTP " + status;
                    }
                } catch (Exception error) {
                    callBack.code = -1;
                    // getMessage can be null for some exceptions, so obj may be null alongside
                    // code -1.
                    callBack.obj = error.getMessage();
                } finally {
                    // Runs on success and failure alike; conn is still null if the URL or
                    // openConnection failed, hence the check.
                    if (conn != null)
                        conn.disconnect();
                }
                // MyCallBack is passed as the message's Runnable, so the handler runs it on its
                // Looper's thread after code and obj are final.
                Message.obtain(handler, callBack).sendToTarget();
            }
        }).start();
    }
}
