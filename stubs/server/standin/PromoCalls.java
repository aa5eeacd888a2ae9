/*
 * Stand-in server calls of promotions and points (new-user offer, flash sale, points exchange, sign-in).
 * Store lists: newPersonItems {ShopID, SNAME, GUIGE, NUM (offer price)}; newUserOffers (offers used)
 * {UserID, ShopID, SNAME, GUIGE, JIAGE, CDATE}; miaoshas {ID, ShopID, SNAME, GUIGE, MIAOSHAJIA, MIAOMAX
 * (original price), STARTDATE, ENDDATE, CUDAT "yyyy/MM/dd=HH:mm:ss", KUCUN (stock)}; duihuanItems
 * {ShopID, SNAME, GUIGE, NUM (points)}; qiandaos {userid, date "yyyy-MM-dd", jifen}; users' points: jifen.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

class PromoCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        // New-user offer: code 0 = the user has used it already.
        server.on("isNewUser", request -> store.find("newUserOffers", "UserID", request.optString("UserID")) != null
                ? StandInServer.Reply.ok("false") : StandInServer.Reply.fail("true"));

        server.on("getNewPerSonItems", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject item : store.findAll("newPersonItems")) {
                JSONObject product = store.find("products", "ShopID", item.getString("ShopID"), "SNAME", item.getString("SNAME"));
                if (product != null) {
                    rows.put(new JSONObject(item.toString()).put("img", Store.image(product.optString("img"))));
                }
            }
            return StandInServer.Reply.ok(rows);
        });

        server.on("setNewUser", request -> {
            String user = request.optString("UserID");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("用户不存在！");
            }
            if (store.find("newUserOffers", "UserID", user) != null) {
                return StandInServer.Reply.fail("您已经使用了该福利！");
            }
            store.list("newUserOffers").put(new JSONObject().put("UserID", user).put("ShopID", request.optString("ShopID"))
                    .put("SNAME", request.optString("SNAME")).put("GUIGE", request.optString("GUIGE"))
                    .put("JIAGE", request.optString("JIAGE")).put("CDATE", Store.now("yyyy-MM-dd HH:mm:ss")));
            return StandInServer.Reply.ok("true");
        });

        // Flash sales: all of them are listed; MiaoSha takes one from the stock of a running sale.
        server.on("getMiaoShaList", request -> StandInServer.Reply.ok(store.list("miaoshas")));

        server.on("MiaoSha", request -> {
            if (store.find("users", "phone", request.optString("USERID")) == null) {
                return StandInServer.Reply.fail("请先登录！");
            }
            JSONObject sale = store.find("miaoshas", "ID", request.optString("ID"));
            if (sale == null) {
                return StandInServer.Reply.fail("秒杀活动不存在！");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd=HH:mm:ss");
            Date now = new Date();
            if (now.before(format.parse(sale.getString("STARTDATE")))) {
                return StandInServer.Reply.fail("秒杀尚未开始！");
            }
            if (!now.before(format.parse(sale.getString("ENDDATE")))) {
                return StandInServer.Reply.fail("秒杀已结束！");
            }
            if (sale.getInt("KUCUN") <= 0) {
                return StandInServer.Reply.fail("已抢光！");
            }
            sale.put("KUCUN", sale.getInt("KUCUN") - 1);
            return StandInServer.Reply.ok("true");
        });

        // Points.
        server.on("getJiFen", request -> {
            JSONObject user = store.find("users", "phone", request.optString("ID"));
            return user == null ? StandInServer.Reply.fail("用户不存在！") : StandInServer.Reply.ok(String.valueOf(user.optInt("jifen")));
        });

        server.on("getAppDuiHuanItems", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject item : store.findAll("duihuanItems")) {
                if (store.find("products", "ShopID", item.getString("ShopID"), "SNAME", item.getString("SNAME")) != null) {
                    rows.put(item);
                }
            }
            return StandInServer.Reply.ok(rows);
        });

        // Exchange: the item's points come off the user's, and a points order (TYPE 2) is stored.
        server.on("jiFenDuiHuan", request -> {
            JSONObject user = store.find("users", "phone", request.optString("UserID"));
            if (user == null) {
                return StandInServer.Reply.fail("用户不存在！");
            }
            JSONObject item = store.find("duihuanItems", "ShopID", request.optString("ShopID"),
                    "SNAME", request.optString("SName"), "GUIGE", request.optString("SGuige"));
            if (item == null) {
                return StandInServer.Reply.fail("兑换商品不存在！");
            }
            int cost = item.getInt("NUM");
            if (user.optInt("jifen") < cost) {
                return StandInServer.Reply.fail("积分不足！");
            }
            user.put("jifen", user.optInt("jifen") - cost);
            CartCalls.newOrder(store, request, item.getString("ShopID"), item.getString("SNAME"), item.getString("GUIGE"),
                    String.valueOf(cost), "1", "").put("TYPE", "2").put("STATUS", request.optString("Status", "1"))
                    .put("JinE", String.valueOf(cost));
            return StandInServer.Reply.ok("兑换成功");
        });

        // Daily sign-in: 1 point, or 2 when the user signed in yesterday too.
        server.on("shiFouQianDao", request -> store.find("qiandaos", "userid", request.optString("userid"),
                "date", request.optString("date")) != null ? StandInServer.Reply.ok("true") : StandInServer.Reply.fail("false"));

        server.on("qiandao", request -> {
            String userid = request.optString("userid");
            JSONObject user = store.find("users", "phone", userid);
            if (user == null) {
                return StandInServer.Reply.fail("用户不存在！");
            }
            String today = LocalDate.now().toString();
            if (store.find("qiandaos", "userid", userid, "date", today) != null) {
                return StandInServer.Reply.fail("今天已签到！");
            }
            String yesterday = LocalDate.now().minusDays(1).toString();
            int earned = store.find("qiandaos", "userid", userid, "date", yesterday) != null ? 2 : 1;
            store.list("qiandaos").put(new JSONObject().put("userid", userid).put("date", today).put("jifen", earned));
            user.put("jifen", user.optInt("jifen") + earned);
            return StandInServer.Reply.ok(String.valueOf(earned));
        });
    }
}
