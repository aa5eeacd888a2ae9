/*
 * Stand-in server calls of the cart, addresses and checkout, and the payment service's HTTP
 * calls (a billing stand-in: it creates the orders and answers with a payment page; nothing is
 * ever paid, so a created order stays 待付款).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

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

        // Cart lines: {USERID, ShopID, ShangPinName, GuiGe, JiaGe, NUM, YouHuiID}, as jiaRuGouWuChe stores them.
        server.on("getGouWuCheShop", request -> {
            String user = request.getString("USERID");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("用户不存在！");
            }
            Set<String> shops = new LinkedHashSet<>();
            for (JSONObject line : store.findAll("cartLines", "USERID", user)) {
                shops.add(line.getString("ShopID"));
            }
            return StandInServer.Reply.ok(new JSONArray(shops));
        });

        // A shop's lines with the spec's current price (xianjian), the product's STATUS ("0" with the
        // line's own price when the product or spec is gone: the app cannot split an empty price) and
        // the line coupon's threshold and amount; a line without a coupon has no YouHuiValue.
        server.on("getGouWuCheItems", request -> {
            JSONArray items = new JSONArray();
            for (JSONObject line : store.findAll("cartLines", "USERID", request.getString("USERID"), "ShopID", request.getString("SHOPID"))) {
                JSONObject product = store.find("products", "ShopID", line.getString("ShopID"), "SNAME", line.getString("ShangPinName"));
                JSONObject spec = spec(product, line.getString("GuiGe"));
                JSONObject coupon = store.find("coupons", "ID", line.optString("YouHuiID"));
                items.put(new JSONObject(line.toString()).put("xianjian", spec == null ? line.getString("JiaGe") : spec.getString("jiage"))
                        .put("STATUS", spec == null ? "0" : product.optString("STATUS"))
                        .putOpt("YouHuiValue", coupon == null ? null : new JSONObject().put("max", coupon.getDouble("JMax"))
                                .put("num", coupon.getDouble("JNum"))));
            }
            return StandInServer.Reply.ok(items);
        });

        server.on("getGuiGes", request -> {
            JSONObject product = store.find("products", "ShopID", request.getString("ID"), "SNAME", request.getString("SNAME"));
            if (product == null) {
                return StandInServer.Reply.fail("商品已下架！");
            }
            return StandInServer.Reply.ok(ShopCalls.specs(product));
        });

        server.on("setGouWuCheGuiGe", request -> {
            String user = request.getString("UserID");
            String shopId = request.getString("ShopID");
            String sname = request.getString("ShangPinName");
            String newGuiGe = request.getString("NewGuiGe");
            JSONObject line = store.find("cartLines", "USERID", user, "ShopID", shopId, "ShangPinName", sname, "GuiGe", request.getString("OldGuiGe"));
            if (line == null) {
                return StandInServer.Reply.fail("购物车中没有该商品！");
            }
            JSONObject spec = spec(store.find("products", "ShopID", shopId, "SNAME", sname), newGuiGe);
            if (spec == null) {
                return StandInServer.Reply.fail("该规格已下架！");
            }
            if (!newGuiGe.equals(line.getString("GuiGe"))
                    && store.find("cartLines", "USERID", user, "ShopID", shopId, "ShangPinName", sname, "GuiGe", newGuiGe) != null) {
                return StandInServer.Reply.fail("购物车中已有该规格！");
            }
            if (!request.optString("NUM").matches("[1-9][0-9]*")) {
                return StandInServer.Reply.fail("数量不正确！");
            }
            line.put("GuiGe", newGuiGe).put("JiaGe", spec.getString("jiage")).put("NUM", request.getString("NUM"));
            return StandInServer.Reply.ok("修改成功");
        });

        server.on("reMoveGouWuChe", request -> store.remove("cartLines", "USERID", request.getString("UserID"),
                "ShopID", request.getString("ShopID"), "ShangPinName", request.getString("ShangPinName"),
                "GuiGe", request.getString("GuiGe")) > 0
                ? StandInServer.Reply.ok("删除成功") : StandInServer.Reply.fail("购物车中没有该商品！"));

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

    /** Stores a 待付款 order for one product line; the coupon (YouHuiID) takes JNum off a total over JMax. */
    static JSONObject newOrder(Store store, JSONObject buyer, String shopId, String sname, String guige,
                               String jiage, String num, String youhuiId) throws Exception {
        double total = Double.parseDouble(jiage) * Integer.parseInt(num);
        JSONObject coupon = youhuiId.isEmpty() ? null : store.find("coupons", "ID", youhuiId);
        if (coupon != null && total > coupon.getDouble("JMax")) {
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

    /** The product's spec of that name, or null (no product, or no such spec). */
    private static JSONObject spec(JSONObject product, String guige) throws Exception {
        JSONArray guiges = product == null ? null : product.optJSONArray("guiges");
        for (int i = 0; guiges != null && i < guiges.length(); i++) {
            if (guiges.getJSONObject(i).getString("guige").equals(guige)) {
                return guiges.getJSONObject(i);
            }
        }
        return null;
    }

    private static void clearDefault(Store store, String user) throws Exception {
        for (JSONObject a : store.findAll("addresses", "ID", user)) {
            a.put("isMoren", 0);
        }
    }
}
