// Stand-in server paths (see StubServer): the main screen's mod list, resource tabs and material
// list, from the data file's "mods", "materialTabs" and "materials".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * get_list answers the mods with hasBuy, status and statusText for the signed-in account (a mod is
 * bought when its id is among the account's purchases); get_tab the resource tabs; the material
 * list answers the page asked for ("page", from 1) with the next page's path in loadMoreUrl, empty
 * on the last page.
 */
public class StoreRoutes {
    public static final String MATERIAL_LIST = "/box/material/get_list";

    public static void register(StubServer server) {
        server.route("/box/commodity/get_list", call -> {
            JsonObject mods = server.data.getAsJsonObject("mods");
            JsonObject account = call.account();
            JsonArray purchases = account != null && account.has("purchases") ? account.getAsJsonArray("purchases") : new JsonArray();
            JsonObject texts = mods.getAsJsonObject("statusText");
            JsonArray trialInfo = new JsonArray();
            for (JsonElement element : mods.getAsJsonArray("commodities")) {
                JsonObject mod = element.getAsJsonObject().deepCopy();
                boolean bought = purchases.contains(mod.get("commodityId"));
                mod.addProperty("hasBuy", bought);
                mod.addProperty("status", bought ? 1 : 0);
                mod.addProperty("statusText", bought ? texts.get("bought").getAsString()
                        : String.format(texts.get("forSale").getAsString(), mod.get("price").getAsInt()));
                trialInfo.add(mod);
            }
            JsonObject data = new JsonObject();
            data.add("trialInfo", trialInfo);
            data.add("trialAll", mods.get("trialAll"));
            return StubServer.ok(data);
        });

        server.route("/box/material/get_tab", call -> {
            JsonObject data = new JsonObject();
            data.add("materialTab", server.data.get("materialTabs"));
            return StubServer.ok(data);
        });

        server.route(MATERIAL_LIST, call -> {
            JsonObject materials = server.data.getAsJsonObject("materials");
            JsonArray all = materials.getAsJsonArray("fmList");
            int pageSize = materials.get("pageSize").getAsInt();
            int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
            JsonArray fmList = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
                fmList.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("fmList", fmList);
            data.addProperty("loadMoreUrl", page * pageSize < all.size() ? MATERIAL_LIST + "?page=" + (page + 1) : "");
            return StubServer.ok(data);
        });
    }
}
