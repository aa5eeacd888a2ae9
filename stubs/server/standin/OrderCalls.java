/*
 * Stand-in server calls of orders and after-sales, the payment service's retry call and the
 * parcel-tracking service (HTTP /getGuiJi, a 德邦-style trace from the store's "traces" list).
 * Orders: {ID, UserID, SHOPID, ShopID, ShopName, SNAME, GUIGE, JIAGE, NUM, JinE, STATUS "0".."6",
 * TYPE "1" money / "2" points, YouHuiID, UserName, UserPhone, UserAdress, CDATE, ...}; once shipped
 * also KuaiDiName, KuaiDiDanHao; once rated PingJia {DATA, GoodValue, GoodCValue, FuwuValue,
 * KuaiDiValue, UserName} and Tu (photos); in after-sales (STATUS 5/6) ShouHou {TYPE "1" refund /
 * "2" return, STATUS, LIYOU, JUJUE, tadress, tuserName, tphone, KUAIDINAME, KUAIDIID} and PRESTATUS
 * (the status a withdrawn request returns to).
 * Statuses: 0 待付款, 1 已付款, 2 已发货, 3 已收货待评价, 4 已评价, 5 退货退款, 6 已退款.
 * After-sales: refund 1 申请中 / 5 商家拒绝; return 1 申请中, 2 商家同意 (address), 3 商家拒绝,
 * 4 已寄回, 5 商家部分退款方案, 6 done.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OrderCalls {
    static final String[] TABS = {"全部", "", "待付款", "0", "待发货", "1", "待收货", "2", "待评价", "3", "退货退款", "56"};
    static final String[] ROW = {"ID", "SHOPID", "SNAME", "ShopName", "STATUS", "TYPE", "GUIGE", "JIAGE", "NUM", "JinE", "CDATE"};
    static final String[] SHOUHOU = {"TYPE", "STATUS", "LIYOU", "JUJUE", "tadress", "tuserName", "tphone", "KUAIDINAME", "KUAIDIID"};

    static void register(StandInServer server) {
        Store store = server.store;

        // Pay again for an order that is still 待付款.
        server.onHttp("/retradeGreate", request -> {
            JSONObject order = store.find("orders", "ID", request.optString("ID"));
            if (order == null || !"0".equals(order.getString("STATUS"))) {
                return CartCalls.payment("1", "订单不可支付！");
            }
            return CartCalls.payment("0", new JSONObject().put("paymentUrl", server.httpUrl() + "/pay?ID=" + order.getString("ID")));
        });

        // The user's orders in one tab, newest first.
        server.on("getAppDingDanList", request -> {
            String user = request.optString("UserID");
            int tab = Arrays.asList(TABS).indexOf(request.optString("type"));
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("用户不存在！");
            }
            if (tab < 0 || tab % 2 != 0) {
                return StandInServer.Reply.fail("订单类型错误！");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : store.findAll("orders", "UserID", user)) {
                if (TABS[tab + 1].isEmpty() || TABS[tab + 1].contains(o.getString("STATUS"))) {
                    found.add(o);
                }
            }
            found.sort((a, b) -> (b.optString("CDATE") + b.optString("ID")).compareTo(a.optString("CDATE") + a.optString("ID")));
            JSONArray rows = new JSONArray();
            for (JSONObject o : found) {
                rows.put(new JSONObject(o, ROW));
            }
            return StandInServer.Reply.ok(rows);
        });

        // Cancelling an unpaid order and deleting a refunded one both drop it.
        server.on("quxiaoDingDan", request -> {
            JSONObject order = order(store, request.optString("ID"), "06");
            if (order == null) {
                return StandInServer.Reply.fail("订单不可取消！");
            }
            store.remove("orders", "ID", order.getString("ID"));
            return StandInServer.Reply.ok("已取消");
        });

        server.on("QuerenShouHuo", request -> move(order(store, request.optString("ID"), "2"), "3", "订单不可确认收货！"));

        server.on("getFaHuoInfo", request -> {
            JSONObject order = order(store, request.optString("dingdanID"), "23456");
            if (order == null || !order.has("KuaiDiName")) {
                return StandInServer.Reply.fail("商家正在准备发货中");
            }
            return StandInServer.Reply.ok(new JSONObject(order, new String[]{"KuaiDiName", "KuaiDiDanHao"}));
        });

        // The tracking service: {"tracking_number"} → a 德邦 trace answer.
        server.onHttp("/getGuiJi", request -> {
            String number = request.optString("tracking_number");
            JSONObject trace = store.find("traces", "tracking_number", number);
            JSONObject data = trace == null ? new JSONObject().put("result", "false").put("reason", "运单号不存在")
                    : new JSONObject().put("result", "true").put("responseParam", new JSONObject()
                    .put("tracking_number", number).put("trace_list", trace.getJSONArray("trace_list")));
            return StandInServer.Reply.ok(new JSONObject().put("type", "depon").put("data", data));
        });

        // Refund (type 1) of a paid money order, or return (type 2) of a shipped one.
        server.on("setTuiDan", request -> {
            boolean refund = "1".equals(request.optString("type"));
            JSONObject order = order(store, request.optString("ID"), refund ? "1" : "2");
            if (order == null || !"1".equals(order.getString("TYPE"))) {
                return StandInServer.Reply.fail("订单不可申请售后！");
            }
            if (request.optString("liyou").trim().isEmpty()) {
                return StandInServer.Reply.fail("请填写原因！");
            }
            order.put("PRESTATUS", order.getString("STATUS")).put("STATUS", "5").put("ShouHou", new JSONObject()
                    .put("TYPE", refund ? "1" : "2").put("STATUS", request.optString("status", "1")).put("LIYOU", request.getString("liyou")));
            return StandInServer.Reply.ok("已申请");
        });

        server.on("getShouHou", request -> {
            JSONObject shouhou = shouHou(store, request.optString("dingdanID"), null, null);
            if (shouhou == null) {
                return StandInServer.Reply.fail("没有售后记录！");
            }
            JSONObject reply = new JSONObject();
            for (String key : SHOUHOU) {
                reply.put(key, shouhou.optString(key));
            }
            return StandInServer.Reply.ok(reply);
        });

        // A refused refund or return asked again with a new reason.
        server.on("resetTuiDan", request -> {
            JSONObject shouhou = shouHou(store, request.optString("ID"), null, null);
            boolean refused = shouhou != null && ("1".equals(shouhou.getString("TYPE")) ? "5" : "3").equals(shouhou.getString("STATUS"));
            if (!refused || request.optString("liyou").trim().isEmpty()) {
                return StandInServer.Reply.fail("不可重新申请！");
            }
            shouhou.put("STATUS", "1").put("LIYOU", request.getString("liyou")).remove("JUJUE");
            return StandInServer.Reply.ok("已申请");
        });

        server.on("setFaHuontuikuan", request -> withdraw(store, request.optString("dingdanID"), "1", "15"));
        server.on("quxiaoTuiHuo", request -> withdraw(store, request.optString("dingdanID"), "2", "123"));

        // The goods go back to the address the shop gave.
        server.on("tuiHuo", request -> {
            JSONObject shouhou = shouHou(store, request.optString("ID"), "2", "2");
            if (shouhou == null || request.optString("kuaidiName").isEmpty() || request.optString("kuaidiID").isEmpty()) {
                return StandInServer.Reply.fail("不可退货！");
            }
            shouhou.put("STATUS", "4").put("KUAIDINAME", request.getString("kuaidiName")).put("KUAIDIID", request.getString("kuaidiID"));
            return StandInServer.Reply.ok("已退货");
        });

        // Accepting the shop's partial refund ends the return: the order is refunded.
        server.on("tonyiFangAn", request -> {
            String id = request.optString("dingdanID");
            JSONObject shouhou = shouHou(store, id, "2", "5");
            if (shouhou == null) {
                return StandInServer.Reply.fail("没有商家方案！");
            }
            shouhou.put("STATUS", "6").put("TONGYI", request.optString("LIYOU"));
            store.find("orders", "ID", id).put("STATUS", "6");
            return StandInServer.Reply.ok("已同意");
        });

        // Rating photos arrive one by one before the rating itself.
        server.on("PingJiaTu", request -> {
            JSONObject order = order(store, request.optString("dingdanID"), "3");
            if (order == null || request.optString("data").isEmpty()) {
                return StandInServer.Reply.fail("上传失败！");
            }
            if (!order.has("Tu")) {
                order.put("Tu", new JSONArray());
            }
            order.getJSONArray("Tu").put(request.getString("data"));
            return StandInServer.Reply.ok("已上传");
        });

        server.on("PingJia", request -> {
            JSONObject order = order(store, request.optString("ID"), "3");
            if (order == null || !order.getString("SHOPID").equals(request.optString("ShopID"))
                    || !order.getString("SNAME").equals(request.optString("SNAME"))) {
                return StandInServer.Reply.fail("订单不可评价！");
            }
            if (request.optString("DATA").trim().isEmpty()) {
                return StandInServer.Reply.fail("请填写评价内容！");
            }
            JSONObject rating = new JSONObject();
            for (String key : new String[]{"DATA", "GoodValue", "GoodCValue", "FuwuValue", "KuaiDiValue", "UserName"}) {
                rating.put(key, request.optString(key));
            }
            order.put("PingJia", rating).put("STATUS", "4");
            return StandInServer.Reply.ok("已评价");
        });

        server.on("getPingJia", request -> {
            JSONObject order = store.find("orders", "ID", request.optString("dingdanID"));
            if (order == null || !order.has("PingJia")) {
                return StandInServer.Reply.fail("暂无评价");
            }
            JSONObject reply = new JSONObject(order.getJSONObject("PingJia").toString());
            JSONArray tu = new JSONArray();
            JSONArray stored = order.optJSONArray("Tu");
            for (int i = 0; stored != null && i < stored.length(); i++) {
                tu.put(Store.image(stored.getString(i)));
            }
            return StandInServer.Reply.ok(reply.put("Tu", tu));
        });
    }

    /** The order with this ID if its STATUS is one of the given digits, else null. */
    static JSONObject order(Store store, String id, String statuses) {
        JSONObject order = store.find("orders", "ID", id);
        return order != null && statuses.contains(order.optString("STATUS")) ? order : null;
    }

    /** An after-sales record of an order in after-sales, of the given TYPE and STATUS (null = any). */
    static JSONObject shouHou(Store store, String id, String type, String status) {
        JSONObject order = order(store, id, "56");
        JSONObject shouhou = order == null ? null : order.optJSONObject("ShouHou");
        if (shouhou == null || type != null && !type.equals(shouhou.optString("TYPE"))
                || status != null && !status.equals(shouhou.optString("STATUS"))) {
            return null;
        }
        return shouhou;
    }

    static StandInServer.Reply move(JSONObject order, String status, String refusal) throws Exception {
        if (order == null) {
            return StandInServer.Reply.fail(refusal);
        }
        order.put("STATUS", status);
        return StandInServer.Reply.ok("ok");
    }

    /** Withdraws an open refund/return: the order goes back to the status it had before. */
    static StandInServer.Reply withdraw(Store store, String id, String type, String statuses) throws Exception {
        JSONObject shouhou = shouHou(store, id, type, null);
        if (shouhou == null || !statuses.contains(shouhou.getString("STATUS"))) {
            return StandInServer.Reply.fail("不可取消！");
        }
        JSONObject order = store.find("orders", "ID", id);
        order.put("STATUS", order.optString("PRESTATUS", type)).remove("ShouHou");
        order.remove("PRESTATUS");
        return StandInServer.Reply.ok("已取消");
    }
}
