/*
 * Stand-in server calls of the shopping screens: shops, product images, coupons, favourites and
 * (below) search, lists, ranking and shop pages, computed from the store.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShopCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        server.on("getShoplogo", request -> shopLogo(store, request.getString("SHOPID")));
        server.on("getShoplogoByShopID", request -> shopLogo(store, request.getString("SHOPID")));

        // A spec's picture: products (and elevators) are keyed by shop id and name.
        server.on("getGuiGeimg", request -> specImage(store, request.getString("ShopID"), request.getString("SNAME"), request.getString("GUIGE")));
        server.on("getItemImg", request -> specImage(store, request.getString("SHOPID"), request.getString("SNAME"), request.getString("GUIGE")));

        // Coupons of a shop that apply to the product (SName "" = the whole shop) and have not ended.
        server.on("getYouHuiJuansBySName", request -> {
            JSONArray found = new JSONArray();
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd=HH:mm:ss");
            for (JSONObject c : store.findAll("coupons", "ShopID", request.optString("ShopID"))) {
                boolean forProduct = c.optString("SName").isEmpty() || c.optString("SName").equals(request.optString("SName"));
                if (forProduct && format.parse(c.getString("EndDate")).after(now)) {
                    found.put(c);
                }
            }
            return found.length() == 0 ? StandInServer.Reply.fail("暂无优惠券") : StandInServer.Reply.ok(found);
        });

        // Favourite products: {userid, ShopID, SNAME, jiage}.
        server.on("isShouCang", request -> store.find("favourites", "userid", request.getString("userid"),
                "ShopID", request.getString("shopid"), "SNAME", request.getString("SNAME")) != null
                ? StandInServer.Reply.ok("true") : StandInServer.Reply.fail("false"));

        server.on("setShouCang", request -> {
            String user = request.getString("userid");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("请先登录！");
            }
            if (store.find("favourites", "userid", user, "ShopID", request.getString("shopid"), "SNAME", request.getString("SNAME")) != null) {
                return StandInServer.Reply.fail("已收藏！");
            }
            store.list("favourites").put(new JSONObject().put("userid", user).put("ShopID", request.getString("shopid"))
                    .put("SNAME", request.getString("SNAME")).put("jiage", request.optString("jiage")));
            return StandInServer.Reply.ok("收藏成功");
        });

        server.on("reMoveShouCang", request -> store.remove("favourites", "userid", request.getString("userid"),
                "ShopID", request.getString("shopid"), "SNAME", request.getString("SNAME")) > 0
                ? StandInServer.Reply.ok("已取消收藏") : StandInServer.Reply.fail("未收藏"));
    }

    static StandInServer.Reply shopLogo(Store store, String shopId) throws Exception {
        JSONObject shop = store.find("shops", "ShopID", shopId);
        if (shop == null) {
            return StandInServer.Reply.fail("店铺不存在");
        }
        return StandInServer.Reply.ok(new JSONObject().put("ShopID", shopId).put("ShopName", shop.getString("ShopName"))
                .put("logo", Store.image(shop.optString("logo"))));
    }

    /** The picture of a product's spec, looked up in products and then elevators. */
    static StandInServer.Reply specImage(Store store, String shopId, String sname, String guige) throws Exception {
        for (String list : new String[]{"products", "elevators"}) {
            JSONObject product = store.find(list, "ShopID", shopId, "SNAME", sname);
            JSONArray guiges = product == null ? null : product.optJSONArray("guiges");
            for (int i = 0; guiges != null && i < guiges.length(); i++) {
                if (guiges.getJSONObject(i).getString("guige").equals(guige)) {
                    return StandInServer.Reply.ok(Store.image(guiges.getJSONObject(i).getString("pic")));
                }
            }
        }
        return StandInServer.Reply.fail("图片不存在");
    }
}
