package com.ixtatec.assistant;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the app's server. Each request carries the signed-in account's token. A failed
 * request or an HTTP error answers null.
 */
public class ApiClient {
    /** The setting that points the client at another server, e.g. http://127.0.0.1:8080 on this machine. */
    public static final String SERVER_PROPERTY = "assistant.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(url) ? ThirdPartyRegistry.getServerUrl(false) : url;
    }

    /** A GET when body is null, else a POST of the JSON body. */
    public static String request(String path, String body) {
        Request.Builder builder = new Request.Builder().url(getServerUrl() + path);
        String token = BoxPrefs.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (body != null) {
            builder.post(RequestBody.create(JSON, body));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                Logger.error("ApiClient", path + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            Logger.error("ApiClient", path + " failed: " + e.getMessage());
            return null;
        }
    }

    public static String post(String path, String body) {
        return request(path, body == null ? "{}" : body);
    }
}
