/*
 * Stand-in server calls of orders and after-sales, and the payment service's retry call.
 * Orders: {ID, UserID, SHOPID, ShopID, ShopName, SNAME, GUIGE, JIAGE, NUM, JinE, STATUS "0".."6",
 * TYPE "1" money / "2" points, YouHuiID, UserName, UserPhone, UserAdress, CDATE, ...}.
 */
package standin;

import org.json.JSONObject;

class OrderCalls {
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
    }
}
