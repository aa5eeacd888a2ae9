/*
 * Sends requests to one TCP server and hands each reply back through an Android Handler. Every
 * public method either builds a JSON request and routes it through SendMessage, or wraps its
 * arguments in a dedicated Runnable. Either way, a new Thread opens its own socket to url:port,
 * writes the request as one newline-terminated line, reads until the server closes the stream,
 * strips a trailing "|" with dropEndBar, and then parses the text or passes it on. Results travel
 * in the caller's MyCallBack: its code and obj fields are written on the worker thread, then the
 * object is posted to the handler and run there. DownLoader opens the same way but reads a
 * one-line header and then streams raw file bytes to disk, reporting progress through a second
 * callback.
 */
package com.talrelin.youtiapp.Core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetControl {
    /**
     * Every worker reads these when it opens its socket. Assigning url or port affects only
     * requests started afterwards; requests already connected keep their socket.
     */
    public static String url="app-server.example";
    public static int port=30002;
    public NetControl(){

    }

    // 获取商品列表
    public static void getBaoBeis(String code,String LeiBie,
                                  String sousuo,
                                  JSONArray pinpais,
                                  String min,
                                  String max,
                                  Handler handler,
                                  MyCallBack callBack){
        // Returns at once. The worker thread makes the network call, and the result reaches
        // callBack through handler, with the reply text in obj.
        BaoBeiser beiser=new BaoBeiser(code,LeiBie,
                sousuo,pinpais,min,max,handler,callBack);
        new Thread(beiser).start();
    }
    // 申请退款
    public static void shenQingTuiKuan(final String danID,
                                       final String liyou,
                                       final Handler handler,
                                       final MyCallBack myCallBack){
        // Uses the same server method as shenQingTuiHuo below. Only the "type" value tells the two
        // requests apart ("1" here, "2" there); "status" is "1" in both.
        JSONObject json=new JSONObject();
        try {
            json.put("method","setTuiDan");
            json.put("ID",danID);
            json.put("type","1");
            json.put("status","1");
            json.put("liyou",liyou);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands the finished request to a Messager thread. The reply arrives on handler with the
        // server's code and its "data" string.
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 获取售后
    public static void getShouHou(final String danID,
                                  final Handler handler,
                                  final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            json.put("method","getShouHou");
            // This request names the order with "dingdanID", whereas setTuiDan, resetTuiDan and
            // tuiHuo send "ID". The key must match what the server reads for each method.
            json.put("dingdanID",danID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }

    // 取消退款
    public static void quxiaoTuiKuan(final String danID,
                                     final Handler handler,
                                     final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            // Carries only "dingdanID" and no reason text, unlike the setTuiDan and resetTuiDan
            // requests.
            json.put("method","setFaHuontuikuan");
            json.put("dingdanID",danID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 重新退款
    public static void reSetTuiKuan(final String danID,
                                    final String liyou,
                                    final Handler handler,
                                    final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            // Unlike setTuiDan, this request carries no "type" or "status" field, only the id
            // under "ID" and the new reason under "liyou".
            json.put("method","resetTuiDan");
            json.put("ID",danID);
            json.put("liyou",liyou);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 申请退货
    public static void shenQingTuiHuo(final String danID,
                                       final String liyou,
                                       final Handler handler,
                                       final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            json.put("method","setTuiDan");
            json.put("ID",danID);
            // Type "2" is the only difference from the shenQingTuiKuan request, which sends "1" to
            // the same server method.
            json.put("type","2");
            json.put("status","1");
            json.put("liyou",liyou);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 退货
    public static void tuiHuo(final String danID,
                              String kuaidiName,String kuaidiID,
                                   final Handler handler,
                                   final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            json.put("method","tuiHuo");
            json.put("ID",danID);
            // Both courier values are passed through as given. A null argument makes put drop that
            // key rather than send a JSON null.
            json.put("kuaidiName", kuaidiName);
            json.put("kuaidiID", kuaidiID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 取消退货
    public static void quxiaoTuiHuo(final String danID,
                                final Handler handler,
                                final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            json.put("method","quxiaoTuiHuo");
            // Uses "dingdanID", like quxiaoTuiKuan, rather than the "ID" key that tuiHuo sends.
            json.put("dingdanID",danID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 同意商家方案
    public static void tonyiFangAn(final String danID,
                                   final String liyou,
                                    final Handler handler,
                                    final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            json.put("method","tonyiFangAn");
            json.put("dingdanID",danID);
            // The key is upper-case "LIYOU", unlike "liyou" in the other requests. The reason is
            // sent behind a fixed prefix ending in a full-width colon, so the server receives one
            // combined string, not the raw argument.
            json.put("LIYOU","同意商家方案："+liyou);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }
    // 获取快递信息
    public static void getKuaiDiInfo(final String id,
                                           final Handler handler,
                                           final MyCallBack myCallBack){
        JSONObject json=new JSONObject();
        try {
            // The server method name differs from this method's name. The reply's "data" reaches
            // obj as a string for the caller to parse.
            json.put("method","getFaHuoInfo");
            json.put("dingdanID",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetControl.SendMessage(json,handler,myCallBack);
    }


    // 获取商品
    public static void getShangPin(String method,String SHOPID,
                                   String SNAME,Boolean flag,Handler handler,
                                   MyCallBack callBack){
        // The caller chooses the server method, so this one worker serves every query that takes
        // the ID, SNAME and flag parameters.
        ShangPiner shangPiner=new ShangPiner(method,SHOPID,SNAME,flag,handler,callBack);
        new Thread(shangPiner).start();
    }

    // 获取品牌
    public static void getPinpais(Handler handler,MyCallBack callBack){
        // The request holds nothing but the method name, and the reply text is delivered unparsed.
        PinPaiser paiser=new PinPaiser(handler,callBack);
        new Thread(paiser).start();
    }
    // 注册获取验证码
    public static void getCreateYanZhengMa(String phone,Handler handler,MyCallBack callBack){
        // Unlike getBaoBeis, this worker parses the reply. callBack.code carries the server's code
        // and obj its "data" string; on failure code is -1 and obj holds the error text.
        CyanZhengMaer maer=new CyanZhengMaer(phone,handler,callBack);
        new Thread(maer).start();
    }
    // 注册
    public static void CreateUser(String phone,String Uname,String PWD,Handler handler,MyCallBack callBack){
        // Phone, name and password are sent exactly as passed in; nothing on this side checks or
        // changes them.
        CreateUserer userer=new CreateUserer(phone,Uname,PWD,
                handler,callBack);
        new Thread(userer).start();
    }

    // 用户登陆（密码）
    public static void logInBypwd(String phone,String PWD,Handler handler,MyCallBack callBack){
        // On success obj holds a JSONObject, not a String, because LogIner reads "data" with
        // getJSONObject. Handlers must cast accordingly.
        LogIner logIner=new LogIner(phone,PWD,handler,callBack);
        new Thread(logIner).start();
    }
    // 修改密码，获取验证码
    public static void getEditYanZhengMa(String phone,Handler handler,MyCallBack callBack){
        // Same phone-only request shape as getCreateYanZhengMa, but with the server method
        // "getEditPwd".
        EyanZhengMaer maer=new EyanZhengMaer(phone,handler,callBack);
        new Thread(maer).start();
    }
    // 修改密码
    public static void editpwd(String phone,String PWD,Handler handler,MyCallBack callBack){
        // Sends the new password together with the phone. The reply is read as a code plus a
        // "data" string.
        Editpwder editpwder=new Editpwder(phone,PWD,handler,callBack);
        new Thread(editpwder).start();
    }
    // 获取协议
    public static void getXieYi(String xieyiName,Handler handler,MyCallBack callBack){
        // xieyiName is sent under the key "NAME", and the reply's "data" string reaches obj.
        XieYier xieYier=new XieYier(xieyiName,handler,callBack);
        new Thread(xieYier).start();
    }
    // 发送消息
    public static void SendMessage(JSONObject json, Handler handler, MyCallBack callBack){
        // Shared path for every request builder above. Any JSON object is sent as it is, and the
        // reply must be a JSON object with an int "code" and a "data" value; otherwise the
        // callback receives -1.
        Messager messager=new Messager(json,handler,callBack);
        new Thread(messager).start();
    }
    // 订单评价
    public static void PingJia(PingJiaInfo pingJiaInfo,Handler handler,MyCallBack myCallBack){
        // Copies each field of pingJiaInfo into the request. put rejects a non-finite number,
        // which would land in the catch below.
        JSONObject json=new JSONObject();
        try {
            json.put("method","PingJia");
            json.put("ID",pingJiaInfo.getDingdanID());
            json.put("ShopID",pingJiaInfo.getShopID());
            json.put("SNAME",pingJiaInfo.getSNAME());
            json.put("DATA",pingJiaInfo.getDATA());
            json.put("GoodValue",pingJiaInfo.getGoodValue());
            json.put("GoodCValue",pingJiaInfo.getGoodCValue());
            json.put("FuwuValue",pingJiaInfo.getFuwuValue());
            json.put("KuaiDiValue",pingJiaInfo.getKuaiDiValue());
            json.put("UserName",pingJiaInfo.getUserName());
            // The send sits inside the try, so a JSONException from any put skips it entirely and
            // only the error below is reported.
            NetControl.SendMessage(json,handler,myCallBack);
        }catch (JSONException error){
            // The failure goes through the same handler path a server reply would take, with code
            // -1 and the exception text. The caller therefore handles one kind of result either
            // way.
            myCallBack.code=-1;
            myCallBack.obj=error.getMessage();
            Message.obtain(handler,myCallBack).sendToTarget();
            error.printStackTrace();
        }

    }
    /**
     * Worker behind SendMessage. It makes one connection per request, sends one JSON line, reads
     * the whole reply, and posts callBack to handler with the outcome.
     */
    private static class Messager implements Runnable{
        private JSONObject json;
        private Handler handler;
        private MyCallBack callBack;

        public Messager(JSONObject json, Handler handler, MyCallBack callBack) {
            this.json = json;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // Declared outside the try and assigned inside it. The connect itself can throw
            // IOException (an unknown host, for example), which the catch turns into code -1.
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                // Applies to each read from here on. A read that waits longer than 10 seconds
                // throws SocketTimeoutException, an IOException, so a silent server ends in the
                // error branch instead of holding the thread.
                socket.setSoTimeout(10000);
                // The request must travel as one line ending in the single "\n" appended below, so
                // any CR or LF is removed from the serialized text first.
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                // Encoded as UTF-8 explicitly, so non-ASCII text in values reaches the server in a
                // fixed encoding.
                os.write((str+"\n").getBytes("utf-8"));
                os.flush();
                InputStream is=socket.getInputStream();
                // Reads until the server closes its side. read returns -1 at end of stream, which
                // ends the loop, so the reply is whatever arrives before the close, with no length
                // header or line end. Each chunk is copied out because buff is reused by the next
                // read.
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                // Joins the chunks into one array of exactly count bytes. For chunks of 1024 and
                // 300 bytes, count is 1324 and off moves 0, 1024, 1324.
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    // Decoded with the platform default charset, which is UTF-8 on Android and so
                    // matches the request encoding.
                    String text=new String(buff);
                    // At most one trailing "|" is removed before parsing, so a reply of
                    // {"code":0,"data":"x"}| parses as that object.
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    // getInt and getString throw JSONException if either key is missing, which
                    // sends the request into the catch with code -1.
                    callBack.code=reply.getInt("code");
                    callBack.obj=reply.getString("data");
                    // Message.obtain(handler, callBack) uses callBack as the message's Runnable,
                    // so the handler runs it on its own thread after code and obj are set. The
                    // same MyCallBack instance should not serve two requests in flight, or the
                    // second could overwrite the fields before the first runs.
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    // The server closed without sending anything. Code -1 with a null obj lets the
                    // handler tell an empty reply from an exception, whose obj carries the
                    // message.
                    callBack.code=-1;
                    callBack.obj=null;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();
            }catch (IOException | JSONException error){
                // Covers connect failure, timeout, read and write errors, and replies that do not
                // parse or lack a key.
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    /**
     * Worker for getBaoBeis. It builds its own request from the stored filters and, unlike
     * Messager, passes the reply text through unparsed. It sets only obj and leaves callBack.code
     * as the caller set it.
     */
    private static class BaoBeiser implements Runnable{
        private String code;
        private String LeiBie;
        private String sousuo;
        private JSONArray pinpais;
        private String min;
        private String max;

        private Handler handler;
        private MyCallBack callBack;

        public BaoBeiser(String code, String leiBie,
                         String sousuo, JSONArray pinpais,
                         String min, String max, Handler handler,
                         MyCallBack callBack) {
            this.code = code;
            LeiBie = leiBie;
            this.sousuo = sousuo;
            this.pinpais = pinpais;
            this.min = min;
            this.max = max;

            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try{
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject param=new JSONObject();
                // Fields use the server's key names: LeiBie goes as "STYPE", sousuo as "SNAME",
                // pinpais nested as the array "PINPAI", and min and max as the strings "MIN" and
                // "MAX".
                param.put("method","getAppShangPinList");
                param.put("code",code);
                param.put("STYPE",LeiBie);
                param.put("SNAME",sousuo);
                param.put("PINPAI",pinpais);
                param.put("MIN",min);
                param.put("MAX",max);
                String str=param.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                // getBytes() here uses the platform default charset instead of naming UTF-8 as
                // Messager does. On Android the default is UTF-8, so the bytes are the same.
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                byte[] buff=new byte[1024];

                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }

                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    // Only the trailing "|" is removed. The handler receives the server's text and
                    // must parse it itself.
                    callBack.obj=text;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();
            }catch (IOException | JSONException error){

                // An exception and an empty reply both leave obj null, so the handler sees the
                // same result for both, and this worker never writes code.
                callBack.obj=null;
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    /**
     * Worker for getShangPin. It runs the same send and receive cycle as BaoBeiser, with the
     * server method supplied by the caller.
     */
    private static class ShangPiner implements Runnable{
        private String SHOPID;
        private String SNAME;
        private String METHOD;
        private Boolean flag;

        private Handler handler;
        private MyCallBack callBack;

        public ShangPiner(String METHOD,String SHOPID,
                          String SNAME,Boolean flag,
                          Handler handler,MyCallBack callBack) {
            this.SHOPID = SHOPID;
            this.SNAME=SNAME;
            this.METHOD = METHOD;
            this.flag=flag;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try{
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject param=new JSONObject();
                // METHOD is sent verbatim as the server method, so the reply alone decides what
                // happens for a name the server does not know.
                param.put("method",METHOD);
                param.put("ID",SHOPID);
                param.put("SNAME",SNAME);
                // flag is a Boolean object. put with a null Boolean drops the key rather than
                // sending false.
                param.put("flag",flag);
                String str=param.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                byte[] buff=new byte[1024];

                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }

                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    // The reply text goes to obj unparsed, the same contract as BaoBeiser and
                    // PinPaiser.
                    callBack.obj=text;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();
            }catch (IOException | JSONException error){

                callBack.obj=null;
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 获取品牌
    private static class PinPaiser implements Runnable {

        /**
         * Holds only the reply route, since the request carries nothing but the method name.
         */
        private Handler handler;
        private MyCallBack callBack;

        public PinPaiser(Handler handler, MyCallBack callBack) {
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try{
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject param=new JSONObject();
                // The whole request is {"method":"getAppPinPais"} followed by "\n".
                param.put("method","getAppPinPais");
                String str=param.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                byte[] buff=new byte[1024];

                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }

                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    // Unparsed reply text goes to obj. code is not touched, so callers rely on a
                    // null obj to detect failure.
                    callBack.obj=text;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();
            }catch (IOException | JSONException error){

                callBack.obj=null;
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 获取注册验证码
    private static class CyanZhengMaer implements Runnable{
        private String phone;
        private Handler handler;
        private MyCallBack callBack;

        public CyanZhengMaer(String phone, Handler handler, MyCallBack callBack) {
            this.phone = phone;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // The request carries only the phone number besides the method.
                json.put("method","getCreateUserYanZhenMa");
                json.put("phone",phone);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    // From here the handling matches Messager. code and "data" are read from the
                    // reply, and a missing key raises JSONException and yields code -1.
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    callBack.obj=reply.getString("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    // Empty reply: obj is null with code -1. This differs from the error branch
                    // below, where obj holds the exception message.
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }

    // 注册
    private static class CreateUserer implements Runnable{
        private String phone;
        private String Name;
        private String pwd;

        private Handler handler;
        private MyCallBack callBack;

        public CreateUserer(String phone, String name, String pwd, Handler handler, MyCallBack callBack) {
            this.phone = phone;
            Name = name;
            this.pwd = pwd;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // Name goes under "USERNAME" and the password under "PWD", both as passed in.
                json.put("method","createUser");
                json.put("phone",phone);
                json.put("USERNAME",Name);
                json.put("PWD",pwd);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    callBack.obj=reply.getString("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 用户登陆（密码）
    private static class LogIner implements Runnable{
        private String phone;
        private String pwd;

        private Handler handler;
        private MyCallBack callBack;

        public LogIner(String phone, String pwd, Handler handler, MyCallBack callBack) {
            this.phone = phone;
            this.pwd = pwd;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // Credentials are sent as the fields "phone" and "PWD" of a single JSON line.
                json.put("method","userlogin");
                json.put("phone",phone);
                json.put("PWD",pwd);

                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    // The only worker that reads "data" as a JSON object. If the server sends a
                    // string or another value there, getJSONObject throws, and the caller gets
                    // code -1 with the exception message instead of the reply.
                    callBack.obj=reply.getJSONObject("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 修改密码，获取验证码
    private static class EyanZhengMaer implements Runnable{
        private String phone;
        private Handler handler;
        private MyCallBack callBack;

        public EyanZhengMaer(String phone, Handler handler, MyCallBack callBack) {
            this.phone = phone;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // Phone-only request like CyanZhengMaer, differing only in the method value.
                json.put("method","getEditPwd");
                json.put("phone",phone);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    callBack.obj=reply.getString("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 修改密码
    private static class Editpwder implements Runnable{
        private String phone;
        private String pwd;

        private Handler handler;
        private MyCallBack callBack;

        public Editpwder(String phone, String pwd, Handler handler, MyCallBack callBack) {
            this.phone = phone;
            this.pwd = pwd;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // Uses the same "phone" and "PWD" keys as the login request; only the method value
                // separates the two.
                json.put("method","editpwd");
                json.put("phone",phone);
                json.put("PWD",pwd);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    callBack.obj=reply.getString("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 获取协议
    private static class XieYier implements Runnable{
        private String xieyiName;

        private Handler handler;
        private MyCallBack callBack;

        public XieYier(String xieyiName, Handler handler, MyCallBack callBack) {
            this.xieyiName = xieyiName;
            this.handler = handler;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Socket socket = null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // The name to look up is sent under "NAME", the only parameter besides the method.
                json.put("method","getXieYi");
                json.put("NAME",xieyiName);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                os.write((str+"\n").getBytes());
                os.flush();

                InputStream is=socket.getInputStream();
                List<byte[]> lBytes=new ArrayList<>();
                int i=0;
                int count=0;
                JSONObject reply;
                byte[] buff=new byte[1024];
                while ((i=is.read(buff))>0){
                    lBytes.add(Arrays.copyOf(buff,i));
                    count+=i;
                }
                if (lBytes.size()>0){
                    int off=0;
                    int len;
                    buff=new byte[count];
                    for (int ii = 0; ii < lBytes.size(); ii++) {
                        byte[] temp=lBytes.get(ii);
                        len=temp.length;
                        System.arraycopy(temp,0,buff,off,len);
                        off+=len;
                    }
                    String text=new String(buff);
                    text=NetControl.dropEndBar(text);
                    reply=new JSONObject(text);
                    callBack.code=reply.getInt("code");
                    // The "data" value is handed over as a string for the caller to display or
                    // parse.
                    callBack.obj=reply.getString("data");
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    callBack.obj=null;
                    callBack.code=-1;
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();

            }catch (IOException | JSONException error){
                callBack.code=-1;
                callBack.obj=error.getMessage();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
    // 下载文件
    public static void downLoad(Context context, String pName,
                                String zName,String path,
                                Handler handler,MyCallBack callBack,
                                MyCallBack progressCallBack){
        // Starts the download on its own thread. callBack receives the final outcome,
        // progressCallBack receives percentage strings while bytes arrive, and both are posted to
        // the same handler.
        DownLoader loader=new DownLoader(context,pName,zName,path,handler,
                callBack,progressCallBack);
        new Thread(loader).start();
    }
    /**
     * Removes at most one trailing "|". "abc|" becomes "abc" and "abc||" becomes "abc|"; a string
     * without one, including an empty one, is returned unchanged. A null argument throws
     * NullPointerException.
     */
    private static String dropEndBar(String s){
        String str=s;
        if (s.endsWith("|")){
            str=s.substring(0,s.length()-1);
        }
        return str;
    }
    /**
     * Worker for downLoad. It requests a file by pName and zName, then writes the bytes that
     * follow the header line to path through the app's FileProvider.
     */
    private static class DownLoader implements Runnable{

        private Context context;
        private String pName;
        private String zName;
        private String path;

        private Handler handler;
        private MyCallBack callBack;
        private MyCallBack progressCallBack;

        public DownLoader(Context context,String pName, String zName,
                          String path,Handler handler,
                          MyCallBack callBack, MyCallBack progressCallBack) {
            this.context = context;
            this.pName = pName;
            this.zName = zName;
            this.path = path;

            this.handler = handler;
            this.callBack = callBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        public void run() {
            Socket socket=null;
            // file is set only after a code-0 header and a parsable size, so the catch deletes
            // something only once the target has been chosen.
            File file=null;
            try {
                socket=new Socket(url,port);
                socket.setSoTimeout(10000);
                JSONObject json=new JSONObject();
                // The two names are sent as "pname" and "zname".
                json.put("method","getZiLiao");
                json.put("pname",pName);
                json.put("zname",zName);
                String str=json.toString().replace("\r","").replace("\n","")
                        .replace("\r\n","");
                OutputStream os=socket.getOutputStream();
                // Encoded as UTF-8 explicitly, like Messager, so non-ASCII names reach the server
                // in a fixed encoding.
                os.write((str+"\n").getBytes("utf-8"));
                os.flush();

                // 首行为应答，data 为文件字节数，其后为文件内容
                InputStream is=socket.getInputStream();
                // 首行逐字节读取，不多读其后的文件内容
                ByteArrayOutputStream head=new ByteArrayOutputStream();
                int b;
                // The loop also ends at end of stream. A server that closes before any newline
                // leaves head holding whatever arrived, which then fails to parse below.
                while ((b=is.read())!=-1&&b!='\n'){
                    head.write(b);
                }
                str=head.toString("utf-8");
                // The header must be a JSON object with an int "code"; anything else throws
                // JSONException and ends in the catch.
                json=new JSONObject(str);
                int code=json.getInt("code");
                if (code==0){
                    // The size arrives as a string and is parsed to an int, so "50000" gives
                    // 50000.
                    int size=Integer.parseInt(json.getString("data"));

                    // path must contain a "/". Everything before the last one is the directory,
                    // created with any missing parents: "/x/y/a.pdf" gives "/x/y". The result of
                    // mkdirs is not checked.
                    File dir=new File(path.substring(0,path.lastIndexOf("/")));
                    if(!dir.exists()){
                        dir.mkdirs();
                    }

                    file=new File(path);

                    // The authority is the application package name plus ".fileProvider". A
                    // FileProvider with that authority and a path covering this file must be
                    // declared, or getUriForFile throws IllegalArgumentException.
                    Uri uri=FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".fileProvider",file);
                    // Opens the file through the content resolver rather than directly, and casts
                    // the returned stream to FileOutputStream.
                    FileOutputStream out=(FileOutputStream) context.getContentResolver().openOutputStream(uri);

                    // Each read is at most 128 bytes and is written and flushed straight away, so
                    // a partial file exists on disk while the loop runs.
                    byte[] buff=new byte[128];
                    int sum=0;
                    int progress=0;
                    int i;
                    // Stops once the announced size has been received, or earlier if the stream
                    // ends and read returns -1.
                    while (sum<size){
                        i=is.read(buff);
                        if (i<=0){
                            break;
                        }
                        out.write(buff,0,i);
                        out.flush();
                        sum+=i;
                        // progress counts reads, so a report goes out on the 101st read and then
                        // every 100 reads, about every 12800 bytes when reads fill the buffer. The
                        // percentage uses integer division: for size 50000, size/100 is 500, and
                        // after 101 full reads sum is 12928, giving "25%".
                        if (progress>=100){
                            progressCallBack.obj=sum/(size/100)+"%";
                            // Posted the same way as the final result, so progressCallBack runs on
                            // the handler's thread. The same instance is reused for every report,
                            // so a later percentage can replace obj before an earlier post runs.
                            Message.obtain(handler,progressCallBack).sendToTarget();
                            progress=0;
                        }
                        progress++;
                    }
                    // The stream is closed before the result is judged, so the delete in the else
                    // branch acts on a closed file.
                    out.close();
                    // Success needs at least size bytes. A stream that ends early leaves sum below
                    // size and takes the else branch.
                    if (sum>=size){
                        callBack.code=0;
                        callBack.obj="文件已下载！";
                    }else{
                        // The partial file is removed, and the message shows bytes received
                        // against bytes expected, such as 4096/50000.
                        file.delete();
                        callBack.code=-1;
                        callBack.obj="下载失败！"+sum+"/"+size;
                    }
                    Message.obtain(handler,callBack).sendToTarget();
                }
                else {
                    // Any non-zero code in the header takes this branch without reading further.
                    // Nothing is written to disk, and file stays null.
                    callBack.code=-1;
                    callBack.obj="文件不存在！";
                    Message.obtain(handler,callBack).sendToTarget();
                }
                socket.close();
            } catch (IOException | JSONException e) {
                // Deletes only when file was set. A failure before the header is accepted leaves
                // any existing file at path alone.
                if (file!=null){
                    file.delete();
                }

                callBack.code=-1;
                // obj combines the target path with the exception message, so the handler can show
                // which download failed.
                callBack.obj=path+e.getMessage();
                e.getStackTrace();
                Message.obtain(handler,callBack).sendToTarget();
            }
        }
    }
}
