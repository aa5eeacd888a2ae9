/*
 * Stand-in server calls of elevator products, plans and maintenance records: the elevator list and
 * detail (store list "elevators", shaped like products) and the maintenance
 * records (store list "baoyangs") with their 保养 / 年检 dates.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

class ElevatorCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        // Elevators of a type (STYPE absent or "" = all), as {shopid, sname}.
        server.on("getAppDianTiList", request -> {
            String stype = request.optString("STYPE");
            JSONArray found = new JSONArray();
            for (JSONObject e : stype.isEmpty() ? store.findAll("elevators") : store.findAll("elevators", "STYPE", stype)) {
                found.put(new JSONObject().put("shopid", e.getString("ShopID")).put("sname", e.getString("SNAME")));
            }
            return StandInServer.Reply.ok(found);
        });

        // One elevator: a list card (flag false) or the whole detail (flag true); the app parses the raw reply.
        server.on("getDianTi", request -> {
            JSONObject e = store.find("elevators", "ShopID", request.optString("ID"), "SNAME", request.optString("SNAME"));
            if (e == null) {
                return StandInServer.Reply.fail("电梯不存在");
            }
            String price = e.has("SJIAGE") ? e.getString("SJIAGE") : HomeCalls.lowestPrice(e);
            return StandInServer.Reply.ok(ShopCalls.detail(e, price, request.optBoolean("flag")));
        });

        // A user's maintenance records (flag only tells the badge request from the list's).
        server.on("getBaoyangs", request ->
                StandInServer.Reply.ok(new JSONArray(store.findAll("baoyangs", "UserID", request.optString("UserID")))));

        // Saves a record; the same device (factory and inside number) of the user is updated.
        server.on("setBaoyang", request -> {
            String user = request.optString("UserID");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("请先登录！");
            }
            if (!isDate(request.optString("BaoyangDate")) || !isDate(request.optString("NianjianDate"))) {
                return StandInServer.Reply.fail("检验日期格式错误！");
            }
            JSONObject record = store.find("baoyangs", "UserID", user, "ChuchangNum", request.optString("ChuchangNum"),
                    "InsideNum", request.optString("InsideNum"));
            if (record == null) {
                record = new JSONObject().put("UserID", user);
                store.list("baoyangs").put(record);
            }
            for (String key : new String[]{"UserName", "WeibaoName", "ShebeiPinpai", "ShebeiLeixing", "ShebeiXinghao",
                    "ChuchangNum", "ZhizaoChangjia", "InsideNum", "BaoyangDate", "NianjianDate"}) {
                record.put(key, request.optString(key));
            }
            return StandInServer.Reply.ok("保存成功");
        });

        server.on("BaoYang", request -> setDate(store, request, "BaoyangDate"));
        server.on("Nianjian", request -> setDate(store, request, "NianjianDate"));
    }

    /** 保养 / 年检: the record of the user's device (use unit, factory and inside number) takes the sent date. */
    static StandInServer.Reply setDate(Store store, JSONObject request, String field) throws Exception {
        JSONObject record = store.find("baoyangs", "UserID", request.optString("UserID"), "UserName", request.optString("UserName"),
                "ChuchangNum", request.optString("ChuchangNum"), "InsideNum", request.optString("InsideNum"));
        if (record == null) {
            return StandInServer.Reply.fail("设备不存在！");
        }
        if (!isDate(request.optString(field))) {
            return StandInServer.Reply.fail("日期格式错误！");
        }
        record.put(field, request.getString(field));
        return StandInServer.Reply.ok("操作成功");
    }

    /** A whole, real yyyy-MM-dd date (the screens parse the stored dates in that form). */
    static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return text.matches("\\d{4}-\\d{2}-\\d{2}") && format.parse(text) != null;
        } catch (java.text.ParseException e) {
            return false;
        }
    }
}
