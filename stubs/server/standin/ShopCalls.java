/*
 * Stand-in server calls of the shopping screens: shops, product images, coupons, favourites and
 * (below) products, search, shop pages and follows, ranking and cart lines, computed from the store.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ShopCalls {
    /** The brand cells of the filter popup (layout_shaisuan): no more brands than these. */
    static final int BRAND_CELLS = 30;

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

        server.on("getShouCangList", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject f : store.findAll("favourites", "userid", request.getString("userid"))) {
                JSONObject p = store.find("products", "ShopID", f.getString("ShopID"), "SNAME", f.getString("SNAME"));
                rows.put(new JSONObject().put("ShopID", f.getString("ShopID")).put("ShangPinName", f.getString("SNAME"))
                        .put("JiaGe", f.optString("jiage")).put("STATUS", p == null ? "0" : p.optString("STATUS")));
            }
            return StandInServer.Reply.ok(rows);
        });

        // Followed shops: {userid, ShopID}.
        server.on("isShangPuShouCang", request -> store.find("shopFavourites", "userid", request.getString("userid"),
                "ShopID", request.getString("shopid")) != null ? StandInServer.Reply.ok("true") : StandInServer.Reply.fail("false"));

        server.on("setDianPuShouCang", request -> {
            String user = request.getString("userid");
            String shop = request.getString("shopid");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("请先登录！");
            }
            if (store.find("shops", "ShopID", shop) == null) {
                return StandInServer.Reply.fail("店铺不存在");
            }
            if (store.find("shopFavourites", "userid", user, "ShopID", shop) != null) {
                return StandInServer.Reply.fail("已关注！");
            }
            store.list("shopFavourites").put(new JSONObject().put("userid", user).put("ShopID", shop));
            return StandInServer.Reply.ok("关注成功");
        });

        server.on("reMoveShangPuShouCang", request -> store.remove("shopFavourites", "userid", request.getString("userid"),
                "ShopID", request.getString("shopid")) > 0 ? StandInServer.Reply.ok("已取消关注") : StandInServer.Reply.fail("未关注"));

        server.on("getShangPuShouCangList", request -> {
            JSONArray ids = new JSONArray();
            for (JSONObject f : store.findAll("shopFavourites", "userid", request.getString("userid"))) {
                ids.put(f.getString("ShopID"));
            }
            return StandInServer.Reply.ok(ids);
        });

        server.on("getGuanZhusbyShopID", request -> store.find("shops", "ShopID", request.getString("ShopID")) == null
                ? StandInServer.Reply.fail("店铺不存在")
                : StandInServer.Reply.ok(String.valueOf(store.findAll("shopFavourites", "ShopID", request.getString("ShopID")).size())));

        // A product: the card (flag false) or the detail page (flag true).
        server.on("getShangpin", request -> {
            JSONObject p = store.find("products", "ShopID", request.getString("ID"), "SNAME", request.getString("SNAME"));
            if (p == null) {
                return StandInServer.Reply.fail("商品不存在");
            }
            return StandInServer.Reply.ok(detail(p, HomeCalls.lowestPrice(p), request.optBoolean("flag")));
        });

        // Search: code = sort (A 综合 = listing order, B price up, C price down, D sales) + mode
        // ("" category STYPE, 1 name SNAME, 2 brands PINPAI, 3 brands and price MIN..MAX).
        server.on("getAppShangPinList", request -> {
            String code = request.getString("code");
            String mode = code.length() > 1 ? code.substring(1) : "";
            if (!code.matches("[ABCD][123]?")) {
                return StandInServer.Reply.fail("参数错误");
            }
            JSONArray brands = request.optJSONArray("PINPAI");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : store.findAll("products", "STATUS", "1")) {
                double price = Double.parseDouble(HomeCalls.lowestPrice(p));
                Set<Object> chosen = new LinkedHashSet<>();
                for (int i = 0; brands != null && i < brands.length(); i++) {
                    chosen.add(brands.get(i));
                }
                boolean ok;
                switch (mode) {
                    case "":
                        ok = request.optString("STYPE").isEmpty() || request.optString("STYPE").equals(p.optString("STYPE"));
                        break;
                    case "1":
                        ok = p.getString("SNAME").contains(request.optString("SNAME"));
                        break;
                    default:
                        ok = chosen.contains(p.optString("PINPAI"))
                                && (!mode.equals("3") || price >= Double.parseDouble(request.getString("MIN"))
                                && price <= Double.parseDouble(request.getString("MAX")));
                }
                if (ok) {
                    found.add(p);
                }
            }
            Comparator<JSONObject> byPrice = Comparator.comparingDouble(p -> Double.parseDouble(HomeCalls.lowestPrice(p)));
            switch (code.charAt(0)) {
                case 'B':
                    found.sort(byPrice);
                    break;
                case 'C':
                    found.sort(byPrice.reversed());
                    break;
                case 'D':
                    found.sort(Comparator.comparingInt((JSONObject p) -> sales(store, p, null)).reversed());
                    break;
            }
            return StandInServer.Reply.ok(cards(store, found));
        });

        // Brands of the products on sale, then of the elevators, each once, at most as many as the
        // filter popup has cells.
        server.on("getAppPinPais", request -> {
            Set<String> brands = new LinkedHashSet<>();
            List<JSONObject> all = store.findAll("products", "STATUS", "1");
            all.addAll(store.findAll("elevators"));
            for (JSONObject p : all) {
                if (!p.optString("PINPAI").isEmpty() && brands.size() < BRAND_CELLS) {
                    brands.add(p.getString("PINPAI"));
                }
            }
            return StandInServer.Reply.ok(new JSONArray(brands));
        });

        server.on("getAppShangPinListByshop", request -> {
            String shop = request.getString("shopID");
            if (store.find("shops", "ShopID", shop) == null) {
                return StandInServer.Reply.fail("店铺不存在");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : store.findAll("products", "ShopID", shop, "STATUS", "1")) {
                if (p.getString("SNAME").contains(request.optString("SNAME"))) {
                    found.add(p);
                }
            }
            return StandInServer.Reply.ok(cards(store, found));
        });

        // The ten best sellers on sale, each with its best-selling spec.
        server.on("getPaiHangBang", request -> {
            List<JSONObject> all = store.findAll("products", "STATUS", "1");
            all.sort(Comparator.comparingInt((JSONObject p) -> sales(store, p, null)).reversed());
            JSONArray rows = new JSONArray();
            for (JSONObject p : all.subList(0, Math.min(10, all.size()))) {
                JSONArray guiges = p.getJSONArray("guiges");
                String best = guiges.getJSONObject(0).getString("guige");
                for (int i = 1; i < guiges.length(); i++) {
                    String g = guiges.getJSONObject(i).getString("guige");
                    if (sales(store, p, g) > sales(store, p, best)) {
                        best = g;
                    }
                }
                rows.put(new JSONObject().put("ShopID", p.getString("ShopID")).put("SNAME", p.getString("SNAME"))
                        .put("GUIGE", best).put("NUM", String.valueOf(sales(store, p, null))));
            }
            return StandInServer.Reply.ok(rows);
        });

        // A cart line {USERID, ShopID, ShangPinName, GuiGe, JiaGe, NUM, YouHuiID}; the same spec again adds up.
        server.on("jiaRuGouWuChe", request -> {
            String user = request.getString("UserID");
            String shop = request.getString("ShopID");
            String sname = request.getString("ShangPinName");
            String guige = request.getString("GuiGe");
            String youhui = request.optString("YouHuiID");
            if (store.find("users", "phone", user) == null) {
                return StandInServer.Reply.fail("请先登录！");
            }
            JSONObject p = store.find("products", "ShopID", shop, "SNAME", sname);
            if (p == null || !"1".equals(p.optString("STATUS"))) {
                return StandInServer.Reply.fail("商品已下架！");
            }
            JSONObject spec = null;
            for (int i = 0; i < p.getJSONArray("guiges").length(); i++) {
                if (p.getJSONArray("guiges").getJSONObject(i).getString("guige").equals(guige)) {
                    spec = p.getJSONArray("guiges").getJSONObject(i);
                }
            }
            if (spec == null) {
                return StandInServer.Reply.fail("请选择规格/型号");
            }
            int num = Integer.parseInt(request.getString("NUM"));
            if (num < 1) {
                return StandInServer.Reply.fail("数量不正确！");
            }
            if (!youhui.isEmpty() && !couponFits(store, youhui, shop, sname)) {
                return StandInServer.Reply.fail("优惠券不可用！");
            }
            JSONObject line = store.find("cartLines", "USERID", user, "ShopID", shop, "ShangPinName", sname, "GuiGe", guige);
            if (line == null) {
                line = new JSONObject().put("USERID", user).put("ShopID", shop).put("ShangPinName", sname).put("GuiGe", guige)
                        .put("NUM", "0").put("YouHuiID", "");
                store.list("cartLines").put(line);
            }
            line.put("JiaGe", spec.getString("jiage")).put("NUM", String.valueOf(Integer.parseInt(line.getString("NUM")) + num));
            if (!youhui.isEmpty()) {
                line.put("YouHuiID", youhui);
            }
            return StandInServer.Reply.ok("加入成功");
        });
    }

    /** List cards {ID (shop id), SNAME, XIAOLIANG}. */
    static JSONArray cards(Store store, List<JSONObject> products) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject p : products) {
            rows.put(new JSONObject().put("ID", p.getString("ShopID")).put("SNAME", p.getString("SNAME"))
                    .put("XIAOLIANG", String.valueOf(sales(store, p, null))));
        }
        return rows;
    }

    /**
     * Units sold: the seed's earlier sales (XIAOLIANG, whole product only) plus the paid orders in the
     * store (STATUS 1..4; unpaid and refunded ones do not count), of one spec or (guige null) all.
     */
    static int sales(Store store, JSONObject product, String guige) {
        int n = guige == null ? product.optInt("XIAOLIANG") : 0;
        for (JSONObject o : store.findAll("orders", "ShopID", product.optString("ShopID"), "SNAME", product.optString("SNAME"))) {
            if (o.optString("STATUS").matches("[1-4]") && (guige == null || guige.equals(o.optString("GUIGE")))) {
                n += o.optInt("NUM");
            }
        }
        return n;
    }

    /** A coupon of the shop, for the whole shop or this product, that has begun and not ended. */
    static boolean couponFits(Store store, String id, String shop, String sname) throws Exception {
        JSONObject c = store.find("coupons", "ID", id, "ShopID", shop);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd=HH:mm:ss");
        Date now = new Date();
        return c != null && (c.optString("SName").isEmpty() || c.optString("SName").equals(sname))
                && !format.parse(c.getString("BeginDate")).after(now) && format.parse(c.getString("EndDate")).after(now);
    }

    /** A product's (or elevator's) card, or with flag its detail: pictures and specs with their images. */
    static JSONObject detail(JSONObject item, String price, boolean flag) throws Exception {
        JSONObject data = new JSONObject().put("SHOPID", item.getString("ShopID")).put("SNAME", item.getString("SNAME"))
                .put("SDESC", item.optString("SDESC")).put("SJIAGE", price);
        if (!flag) {
            return data.put("SPIC", Store.image(item.optString("img")));
        }
        JSONArray pics = new JSONArray();
        JSONArray xiangqings = item.optJSONArray("xiangqings");
        for (int i = 0; xiangqings != null && i < xiangqings.length(); i++) {
            pics.put(Store.image(xiangqings.getString(i)));
        }
        return data.put("xiangqings", pics).put("guiges", specs(item));
    }

    /** The specs {guige, jiage, pic} of a product, each picture as Base64. */
    static JSONArray specs(JSONObject item) throws Exception {
        JSONArray guiges = new JSONArray();
        for (int i = 0; i < item.getJSONArray("guiges").length(); i++) {
            JSONObject g = item.getJSONArray("guiges").getJSONObject(i);
            guiges.put(new JSONObject().put("guige", g.getString("guige")).put("jiage", g.getString("jiage"))
                    .put("pic", Store.image(g.optString("pic"))));
        }
        return guiges;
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
