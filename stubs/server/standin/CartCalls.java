/*
 * Stand-in server calls of the cart, addresses and checkout, and the payment service's HTTP
 * calls (a billing stand-in: it creates the orders and answers with a payment page; nothing is
 * ever paid, so a created order stays 待付款).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class CartCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        // Addresses: {ID (user phone), shouhuorenName, shouhuorenPhone, shouhuoDizhi, isMoren}.
        server.on("getShouHuoDiZhi", request ->
                StandInServer.Reply.ok(new JSONArray(store.findAll("addresses", "ID", request.getString("ID")))));

        server.on("addShouHuoDiZhi", request -> {
            String user = request.getString("ID");
            if (store.find("addresses", "ID", user, "shouhuorenName", request.getString("NAME"),
                    "shouhuorenPhone", request.getString("PHONE"), "shouhuoDizhi", request.getString("DIZHI")) != null) {
                return StandInServer.Reply.fail("该地址已存在！");
            }
            boolean moren = request.optBoolean("moren");
            if (moren) {
                clearDefault(store, user);
            }
            store.list("addresses").put(new JSONObject().put("ID", user).put("shouhuorenName", request.getString("NAME"))
                    .put("shouhuorenPhone", request.getString("PHONE")).put("shouhuoDizhi", request.getString("DIZHI"))
                    .put("isMoren", moren ? 1 : 0));
            return StandInServer.Reply.ok("添加成功");
        });

        server.on("editShouHuoDiZhi", request -> {
            String user = request.getString("ID");
            JSONObject address = store.find("addresses", "ID", user, "shouhuorenName", request.getString("NAME"),
                    "shouhuorenPhone", request.getString("PHONE"), "shouhuoDizhi", request.getString("DIZHI"));
            if (address == null) {
                return StandInServer.Reply.fail("地址不存在！");
            }
            boolean moren = request.optBoolean("moren");
            if (moren) {
                clearDefault(store, user);
            }
            address.put("shouhuorenName", request.getString("NEWNAME")).put("shouhuorenPhone", request.getString("NEWPHONE"))
                    .put("shouhuoDizhi", request.getString("NEWDIZHI")).put("isMoren", moren ? 1 : 0);
            return StandInServer.Reply.ok("修改成功");
        });

        server.on("reMoveShouHuoDiZhi", request -> {
            int removed = store.remove("addresses", "ID", request.getString("ID"), "shouhuorenName", request.getString("NAME"),
                    "shouhuorenPhone", request.getString("PHONE"), "shouhuoDizhi", request.getString("DIZHI"));
            return removed > 0 ? StandInServer.Reply.ok("删除成功") : StandInServer.Reply.fail("地址不存在！");
        });

        // Checkout: one 待付款 order per good, then the payment page's address.
        server.onHttp("/tradeGreate", request -> {
            JSONObject user = store.find("users", "phone", request.optString("UserID"));
            JSONArray goods = request.optJSONArray("goods");
            if (user == null) {
                return payment("1", "用户不存在！");
            }
            if (goods == null || goods.length() == 0) {
                return payment("1", "没有要支付的商品！");
            }
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                if (store.find("products", "ShopID", g.optString("ShopID"), "SNAME", g.optString("SName")) == null) {
                    return payment("1", "商品不存在：" + g.optString("SName"));
                }
            }
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                JSONObject order = newOrder(store, request, g.getString("ShopID"), g.getString("SName"), g.optString("SGuige"),
                        g.getString("JiaGe"), g.getString("ShuLiang"), g.optString("YouHuiID"));
                ids.append(ids.length() == 0 ? "" : ",").append(order.getString("ID"));
            }
            return payment("0", new JSONObject().put("paymentUrl", server.httpUrl() + "/pay?ID=" + ids));
        });

        // The payment page itself: the stand-in takes no payment, so the order stays unpaid.
        server.onHttp("/pay", request -> StandInServer.Reply.ok("<html><body>订单待付款</body></html>"));
    }

    /** The billing service's body: {"code":"0"|"1","data":...} with the code as a string. */
    static StandInServer.Reply payment(String code, Object data) throws Exception {
        return StandInServer.Reply.ok(new JSONObject().put("code", code).put("data", data));
    }

    /** Stores a 待付款 order for one product line; the coupon (YouHuiID) takes JNum off a total of JMax or more. */
    static JSONObject newOrder(Store store, JSONObject buyer, String shopId, String sname, String guige,
                               String jiage, String num, String youhuiId) throws Exception {
        double total = Double.parseDouble(jiage) * Integer.parseInt(num);
        JSONObject coupon = youhuiId.isEmpty() ? null : store.find("coupons", "ID", youhuiId);
        if (coupon != null && total >= coupon.getDouble("JMax")) {
            total -= coupon.getDouble("JNum");
        }
        JSONObject shop = store.find("shops", "ShopID", shopId);
        JSONObject order = new JSONObject().put("ID", String.valueOf(store.nextId("order"))).put("UserID", buyer.getString("UserID"))
                .put("SHOPID", shopId).put("ShopID", shopId).put("ShopName", shop == null ? "" : shop.getString("ShopName"))
                .put("SNAME", sname).put("GUIGE", guige).put("JIAGE", jiage).put("NUM", num)
                .put("JinE", String.format(Locale.ROOT, "%.2f", total)).put("STATUS", "0").put("TYPE", "1")
                .put("YouHuiID", youhuiId).put("UserName", buyer.optString("UserName")).put("UserPhone", buyer.optString("UserPhone"))
                .put("UserAdress", buyer.optString("UserAdress")).put("CDATE", Store.now("yyyy-MM-dd HH:mm:ss"));
        store.list("orders").put(order);
        return order;
    }

    private static void clearDefault(Store store, String user) throws Exception {
        for (JSONObject a : store.findAll("addresses", "ID", user)) {
            a.put("isMoren", 0);
        }
    }
}
