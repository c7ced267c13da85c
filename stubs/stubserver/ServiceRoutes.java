// Stand-in server paths (see StubServer): the background services' calls (settings sync, version,
// rewards, plugin-ad config, ad reward claims, and the reports that are only logged).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class ServiceRoutes {

    public static void register(StubServer server) {
        server.route("/box/common/sync", call -> StubServer.ok(server.data.get("settings")));
        server.route("/box/common/check_version", call -> StubServer.ok(server.data.get("version")));
        server.route("/box/task/check_rewards", call -> StubServer.ok(server.data.get("rewards")));
        server.route("/box/task/plugin_ad_config", call -> StubServer.ok(server.data.get("pluginAdConfig")));
        // A claim names a task of "adRewards" and that task's adId; each task pays out once.
        Set<String> claimed = new HashSet<>();
        server.route("/box/task/receive_ad_reward", call -> {
            for (JsonElement item : server.data.getAsJsonArray("adRewards")) {
                JsonObject task = item.getAsJsonObject();
                if (task.get("taskId").getAsString().equals(call.param("taskId")) && task.get("adId").getAsString().equals(call.param("adId"))) {
                    return claimed.add(call.param("taskId")) ? StubServer.ok(task) : StubServer.result(2, "already claimed");
                }
            }
            return StubServer.result(1, "no such ad task");
        });
        // Reports: the answer names what was received.
        for (String path : new String[] {"/box/common/data", "/box/common/polling", "/box/common/refresh", "/box/common/db_error", "/box/task/ad_install"}) {
            server.route(path, call -> StubServer.ok(call.body));
        }
    }
}
