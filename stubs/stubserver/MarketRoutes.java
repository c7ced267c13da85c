// Stand-in server paths (see StubServer): the gold exchange and its pay goods, the task list and
// the plugin download address.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MarketRoutes {

    public static void register(final StubServer server) {
        server.route("/box/market/get_exchange_info", call -> {
            JsonObject offer = find(server.data, "exchangeGoods", call.param("goodsId"));
            if (offer == null) {
                return StubServer.result(404, "no such goods");
            }
            return StubServer.ok(page(offer, null));
        });
        // The signed-in account's diamonds pay for the gold; when they are too few the answer
        // names the goods to buy.
        server.route("/box/market/exchange_gold", call -> {
            JsonObject account = call.account();
            if (account == null) {
                return StubServer.result(401, "not signed in");
            }
            JsonObject offer = find(server.data, "exchangeGoods", call.param("goodsId"));
            if (offer == null) {
                return StubServer.result(404, "no such goods");
            }
            int price = offer.get("diamonds").getAsInt();
            int diamonds = account.get("diamonds").getAsInt();
            if (diamonds < price) {
                return locked(server.data, 13003, "too few diamonds", offer.get("payGoodsId").getAsString(), offer.get("lackShowMsg"));
            }
            account.addProperty("diamonds", diamonds - price);
            account.addProperty("coins", account.get("coins").getAsInt() + offer.get("gold").getAsInt());
            JsonObject data = new JsonObject();
            data.add("showMsg", offer.get("showMsg"));
            return StubServer.ok(data);
        });
        server.route("/box/task/get_task_list", call -> StubServer.ok(server.data.get("taskLists")));
        // A plugin without lockRc, or one the account bought, answers its address; else lockRc
        // (13002: the gold exchange page, 13003: the goods to pay for) with the plugin's goodsId.
        server.route("/boxv2/plugin/download_v2", call -> {
            JsonObject plugin = find(server.data, "pluginDownloads", call.param("pluginId"));
            if (plugin == null) {
                return StubServer.result(404, "no such plugin");
            }
            JsonObject account = call.account();
            boolean bought = account != null && account.has("purchases")
                    && account.getAsJsonArray("purchases").contains(plugin.get("pluginId"));
            if (plugin.has("lockRc") && !bought) {
                return locked(server.data, plugin.get("lockRc").getAsInt(), "locked", plugin.get("goodsId").getAsString(), plugin.get("showMsg"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("appPkgName", call.param("appPkgName"));
            data.add("verCode", call.body.get("verCode"));
            data.add("downloadUrl", plugin.get("downloadUrl"));
            data.add("showMsg", plugin.get("showMsg"));
            return StubServer.ok(data);
        });
    }

    /** 13002 carries the exchange page of goodsId, 13003 the pay goods of goodsId. */
    private static JsonObject locked(JsonObject store, int rc, String msg, String goodsId, JsonElement showMsg) {
        JsonObject answer = StubServer.result(rc, msg);
        if (rc == 13002) {
            answer.add("data", page(find(store, "exchangeGoods", goodsId), showMsg));
        } else {
            JsonObject data = new JsonObject();
            data.add("goodsInfo", find(store, "payGoods", goodsId));
            data.add("showMsg", showMsg);
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject page(JsonObject offer, JsonElement showMsg) {
        JsonObject data = new JsonObject();
        data.add("exchangeInfo", offer.get("exchangeInfo"));
        data.add("showMsg", showMsg);
        return data;
    }

    /** The entry of the store's list key whose goodsId (or pluginId) is id, or null. */
    private static JsonObject find(JsonObject store, String key, String id) {
        if (id == null || !store.has(key)) {
            return null;
        }
        for (JsonElement element : store.getAsJsonArray(key)) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement entryId = entry.has("exchangeInfo") ? entry.getAsJsonObject("exchangeInfo").get("goodsId")
                    : entry.has("pluginId") ? entry.get("pluginId") : entry.get("goodsId");
            if (id.equals(entryId.getAsString())) {
                return entry;
            }
        }
        return null;
    }
}
