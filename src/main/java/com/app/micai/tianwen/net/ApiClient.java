/*
 * Sends form-encoded requests to the app server and maps replies onto entity classes. Both get and
 * post call request, which fixes the URL on the calling thread and runs execute on a shared cached
 * pool. execute places the encode result in the query or the body, reads the reply, and checks the
 * status and the code. The entity or the error message then reaches the Callback on the main
 * looper.
 */
package com.app.micai.tianwen.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.blankj.utilcode.util.SPUtils;

/**
 * App 服务端接口：后台线程请求，主线程回调；HTTP 200 且 code 为 200 才算成功，整个返回 JSON 映射为实体
 */
public final class ApiClient {

    /**
     * Both methods run on the main thread; onFailure gets an exception message, an HTTP status
     * text or the server's msg.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    // 服务端地址设置，默认本机
    public static final String KEY_SERVER_URL = "server_url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090/";
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ApiClient() {
    }

    /**
     * Appends a slash when the stored address lacks one, so a value ending in :8090 becomes
     * :8090/; callers therefore pass paths without a leading slash, as in api/posts.
     */
    public static String baseUrl() {
        String url = SPUtils.getInstance().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static <T> void get(String path, Map<String, Object> params, Class<T> type, Callback<T> callback) {
        request("GET", path, params, type, callback);
    }

    public static <T> void post(String path, Map<String, Object> params, Class<T> type, Callback<T> callback) {
        request("POST", path, params, type, callback);
    }

    private static <T> void request(String method, String path, Map<String, Object> params, Class<T> type, Callback<T> callback) {
        // The URL is read before the task is queued, so a changed server setting affects only
        // requests started afterwards.
        String url = baseUrl() + path;
        EXECUTOR.execute(() -> {
            T data = null;
            String error = null;
            try {
                data = execute(method, url, encode(params), type);
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            T result = data;
            String message = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (message == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(message);
                }
            });
        });
    }

    private static <T> T execute(String method, String url, String form, Class<T> type) throws IOException {
        boolean isGet = "GET".equals(method);
        // GET appends the form as a query only when it is non-empty, so no bare ? is added.
        HttpURLConnection connection = (HttpURLConnection) new URL(isGet && !form.isEmpty() ? url + "?" + form : url).openConnection();
        // A connect stall beyond 10 s or a read stall beyond 15 s throws, and request turns that
        // into onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        try {
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // A body that is not JSON, or not a JSON object, throws here and ends in onFailure,
            // because request catches every Exception.
            JsonObject json = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
            if (!json.has("code") || json.get("code").getAsInt() != 200) {
                throw new IOException(json.has("msg") ? json.get("msg").getAsString() : "code error");
            }
            // The whole object is mapped, not only its data member, so each entity declares a
            // top-level data field to reach the payload.
            return GSON.fromJson(json, type);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Skips null values and returns an empty string for a null or empty map. For example, page=2,
     * type=null and sort="a b" give page=2&sort=a+b, in the map's iteration order.
     */
    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are collected, so a multi-byte UTF-8 character split
            // across two 8 KB reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
