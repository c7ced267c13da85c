// Stand-in server paths (see StubServer): /box/order/create, the order PayActivity asks for before it
// hands it to alipay, the QQ wallet or WeChat pay. Prices come from what the data file sells (the
// mods' "commodities" and "payGoods"), the platforms' merchant settings from its "payment"; orders
// stay in memory, unpaid (no stand-in platform tells the server of a payment).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PayRoutes {

    public static void register(StubServer server) {
        final Map<String, JsonObject> orders = new LinkedHashMap<>();
        server.route("/box/order/create", call -> {
            JsonObject payment = server.data.getAsJsonObject("payment");
            String platform = call.param("platform");
            JsonObject merchant = platform == null ? null : payment.getAsJsonObject("merchants").getAsJsonObject(platform);
            JsonElement price = price(server, call.param("productId"));
            if (merchant == null) {
                return StubServer.result(1, "no such platform: " + platform);
            }
            if (price == null) {
                return StubServer.result(2, "no such product: " + call.param("productId"));
            }
            if (!call.body.has("amount") || call.body.get("amount").getAsDouble() != price.getAsDouble()) {
                return StubServer.result(3, "the amount is not the price " + price);
            }
            JsonObject account = call.account();
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "order" + (orders.size() + 1));
            order.addProperty("productId", call.param("productId"));
            order.addProperty("platform", platform);
            order.addProperty("amount", String.format(Locale.ROOT, "%.2f", price.getAsDouble()));
            order.addProperty("account", account == null ? null : account.get("username").getAsString());
            order.addProperty("status", "unpaid");
            orders.put(order.get("orderId").getAsString(), order);

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", order.get("orderId").getAsString());
            data.put("orderInfo", orderInfo(platform, merchant, order, call.param("productName")));
            return StubServer.ok(data);
        });
    }

    /** The price of a mod (by commodityId) or of pay goods (by goodsId), or null. */
    private static JsonElement price(StubServer server, String productId) {
        for (JsonElement mod : server.data.getAsJsonObject("mods").getAsJsonArray("commodities")) {
            if (mod.getAsJsonObject().get("commodityId").getAsString().equals(productId)) {
                return mod.getAsJsonObject().get("price");
            }
        }
        for (JsonElement goods : server.data.getAsJsonArray("payGoods")) {
            if (goods.getAsJsonObject().get("goodsId").getAsString().equals(productId)) {
                return goods.getAsJsonObject().get("price");
            }
        }
        return null;
    }

    /** What the platform's pay request takes: an unsigned order string for alipay, fields for QQ and WeChat. */
    private static Object orderInfo(String platform, JsonObject merchant, JsonObject order, String productName) throws Exception {
        String orderId = order.get("orderId").getAsString();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("alipay".equals(platform)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderId);
            biz.addProperty("total_amount", order.get("amount").getAsString());
            biz.addProperty("subject", productName);
            return "app_id=" + merchant.get("appId").getAsString() + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8");
        }
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", merchant.get("appId").getAsString());
        if ("qq".equals(platform)) {
            fields.put("bargainorId", merchant.get("bargainorId").getAsString());
            fields.put("tokenId", orderId);
            fields.put("nonce", nonce);
            return fields;
        }
        fields.put("partnerId", merchant.get("partnerId").getAsString());
        fields.put("prepayId", orderId);
        fields.put("packageValue", "Sign=WXPay");
        fields.put("nonceStr", nonce);
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey().toLowerCase()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(merchant.get("key").getAsString());
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        fields.put("sign", String.format("%032X", new BigInteger(1, digest)));
        return fields;
    }
}
