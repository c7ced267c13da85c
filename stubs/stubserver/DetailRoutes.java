// Stand-in server paths (see StubServer): a resource's detail (/box/material/get_detail) and the
// miner (/box/mining/get_info, /box/mining/receive), from the data file's "material_details" and
// "mining".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DetailRoutes {

    public static void register(final StubServer server) {
        server.route("/box/material/get_detail", call -> {
            String fmId = call.param("fmId");
            for (JsonElement entry : server.data.getAsJsonArray("material_details")) {
                JsonObject detail = entry.getAsJsonObject();
                if (detail.getAsJsonObject("terraria_detail").get("fmId").getAsString().equals(fmId)) {
                    return StubServer.ok(detail);
                }
            }
            return StubServer.result(1, "no such resource: " + fmId);
        });
        server.route("/box/mining/get_info", call -> mining(server, call, false));
        server.route("/box/mining/receive", call -> mining(server, call, true));
    }

    /**
     * A miner (the signed-in account, else the device) finds its coins "intervalMs" after its
     * last receive, or at once before its first one; receiving starts the next round and adds the
     * coins to the account.
     */
    private static JsonObject mining(StubServer server, StubServer.Call call, boolean receive) {
        JsonObject mining = server.data.getAsJsonObject("mining");
        JsonObject account = call.account();
        String deviceId = call.param("deviceId");
        if (account == null && (deviceId == null || deviceId.isEmpty())) {
            return StubServer.result(1, "no account and no device");
        }
        String miner = account != null ? "account:" + account.get("username").getAsString() : "device:" + deviceId;
        if (!mining.has("lastReceive")) {
            mining.add("lastReceive", new JsonObject());
        }
        JsonObject lastReceive = mining.getAsJsonObject("lastReceive");
        long interval = mining.get("intervalMs").getAsLong();
        long now = System.currentTimeMillis();
        long left = lastReceive.has(miner) ? Math.max(0, lastReceive.get(miner).getAsLong() + interval - now) : 0;
        boolean ready = left == 0;
        if (receive && ready) {
            lastReceive.addProperty(miner, now);
            left = interval;
            if (account != null) {
                account.addProperty("coins", account.get("coins").getAsInt() + mining.get("coins").getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isCountDown", left > 0);
        data.addProperty("countDown", left);
        data.addProperty("isSuccess", ready);
        data.addProperty("title", mining.get(ready ? "readyTitle" : "waitTitle").getAsString());
        data.addProperty("desc", mining.get(ready ? "readyDesc" : "waitDesc").getAsString());
        data.addProperty("coins", ready ? mining.get("coins").getAsInt() : 0);
        return StubServer.ok(data);
    }
}
