/*
 * Stand-in server calls of the home tab (ShouYe_Fragment): banners, product images and the paged
 * product grid, computed from the store's banners and products.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class HomeCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        server.on("getFirestItems", request -> {
            JSONArray banners = new JSONArray();
            for (JSONObject b : store.findAll("banners")) {
                if (store.find("products", "ShopID", b.getString("ShopID"), "SNAME", b.getString("SNAME")) != null) {
                    banners.put(b);
                }
            }
            return StandInServer.Reply.ok(banners);
        });

        // A product's main picture, by shop and name; unknown products answer an error.
        server.on("getShouCangImg", request -> {
            JSONObject product = store.find("products", "ShopID", request.optString("SHOPID"), "SNAME", request.optString("SNAME"));
            return product == null ? StandInServer.Reply.fail("商品不存在") : StandInServer.Reply.ok(Store.image(product.optString("img")));
        });

        // Page ID (0-based) of NUM products on sale, newest first; past the end answers an error.
        server.on("getLastItems", request -> {
            int num = request.getInt("NUM");
            int page = request.getInt("ID");
            JSONArray onSale = new JSONArray();
            JSONArray products = store.list("products");
            for (int i = products.length() - 1; i >= 0; i--) {
                JSONObject p = products.getJSONObject(i);
                if ("1".equals(p.optString("STATUS"))) {
                    onSale.put(p);
                }
            }
            JSONArray rows = new JSONArray();
            for (int i = page * num; i < Math.min(onSale.length(), (page + 1) * num); i++) {
                JSONObject p = onSale.getJSONObject(i);
                rows.put(new JSONObject().put("SHOPID", p.getString("ShopID")).put("SNAME", p.getString("SNAME"))
                        .put("JIAGE", lowestPrice(p)).put("NUM", String.valueOf(ShopCalls.sales(store, p, null)))
                        .put("TYPE", p.optString("TYPE", "1")));
            }
            return rows.length() == 0 ? StandInServer.Reply.fail("没有更多了") : StandInServer.Reply.ok(rows);
        });
    }

    /** The lowest of a product's spec prices, as the "0.00" text the app shows. */
    static String lowestPrice(JSONObject product) {
        JSONArray guiges = product.optJSONArray("guiges");
        double low = Double.MAX_VALUE;
        for (int i = 0; guiges != null && i < guiges.length(); i++) {
            low = Math.min(low, Double.parseDouble(guiges.optJSONObject(i).optString("jiage")));
        }
        return String.format(Locale.ROOT, "%.2f", low == Double.MAX_VALUE ? 0 : low);
    }
}
