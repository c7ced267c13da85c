// Stand-in for the app's backend (the api.example hosts of ThirdPartyRegistry), which can't be had
// here: a small HTTP server for this machine. It reads the store from a JSON data file that a user
// can edit (stubs/store.json), keeps accounts, purchases, orders and coins in memory, and computes
// every answer from that data and the request. Each area of the app adds its paths in a class of
// its own beside this one.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One path's answer, computed from the call. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A request: its path, its JSON body (with the query's parameters) and its account. */
    public class Call {
        public final String path;
        public final JsonObject body;
        public final String token;

        Call(String path, JsonObject body, String token) {
            this.path = path;
            this.body = body;
            this.token = token;
        }

        public String param(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** The signed-in account of this request, or null. */
        public JsonObject account() {
            String name = token == null ? null : tokens.get(token);
            return name == null ? null : accounts.get(name);
        }
    }

    public final JsonObject data;
    /** Accounts by user name, copied from the data file's "accounts" and changed in memory. */
    public final Map<String, JsonObject> accounts = new HashMap<>();
    /** Signed-in tokens to user names. */
    public final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    public StubServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (data.has("accounts")) {
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                JsonObject copy = account.getAsJsonObject().deepCopy();
                accounts.put(copy.get("username").getAsString(), copy);
            }
        }
        AccountRoutes.register(this);
        ServiceRoutes.register(this);
        MarketRoutes.register(this);
        StoreRoutes.register(this);
        DetailRoutes.register(this);
        PayRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The answer shape every path shares: {"rc":0,"msg":"ok","data":...}. */
    public static JsonObject ok(Object payload) {
        JsonObject answer = result(0, "ok");
        answer.add("data", new Gson().toJsonTree(payload));
        return answer;
    }

    public static JsonObject result(int rc, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", rc);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Starts on the given port of this machine (0: any free one) and answers that port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        String text;
        if (route == null) {
            status = 404;
            text = result(404, "no such path: " + path).toString();
        } else {
            try {
                JsonObject body = readBody(exchange);
                Object answer = route.answer(new Call(path, body, exchange.getRequestHeaders().getFirst("token")));
                text = answer instanceof String ? (String) answer : new Gson().toJson(answer);
            } catch (Exception e) {
                status = 500;
                text = result(500, String.valueOf(e)).toString();
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        }
        String text = buffer.toString("UTF-8").trim();
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                body.addProperty(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return body;
    }

    /** java stubserver.StubServer [port] [data file]: serves until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/store.json");
        int bound = new StubServer(dataFile).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + bound + " with " + dataFile);
    }
}
