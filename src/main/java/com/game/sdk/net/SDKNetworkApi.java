/*
 * Sends a form-encoded POST on a new thread for each request and reports one outcome through the
 * callback, on that thread. I/O failures go to onNetworkError. A status other than 200, or a body
 * that does not parse as a JSON object, goes to onServerError. Otherwise the parsed object goes to
 * onSDKSuccess. Callers that touch the UI must switch threads themselves.
 */
package com.game.sdk.net;

import com.game.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to a server off the calling thread and answers through the callback, on the
 * request's own thread.
 */
public class SDKNetworkApi {
    /**
     * The same limit applies to connecting and to reading, so each phase gives up after 15 s
     * without progress.
     */
    private static final int TIMEOUT_MS = 15000;
    private final SDKNetworkCallback callback;

    public interface SDKNetworkCallback {
        /** HTTP 200 with a JSON object as body. */
        void onSDKSuccess(JSONObject result);

        /** No connection: refused, unreachable or timed out. */
        void onNetworkError();

        /** Another status, or a body that is no JSON object. */
        void onServerError(String msg);
    }

    public SDKNetworkApi(SDKNetworkCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns at once. The callback runs later on the thread named SDKNetworkApi.
     */
    public void postRequest(final String url, final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, params);
            }
        }, "SDKNetworkApi").start();
    }

    private void post(String url, HashMap<String, String> params) {
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // try-with-resources closes the body stream before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encode(params).getBytes("UTF-8"));
            }
            status = connection.getResponseCode();
            // Status 400 and above carries its text on the error stream. getErrorStream can return
            // null, which read turns into "".
            body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (IOException e) {
            Logger.e("SDKNetworkApi " + url + ": " + e);
            callback.onNetworkError();
            return;
        }
        // Other 2xx codes, such as 204, are also reported as server errors.
        if (status != HttpURLConnection.HTTP_OK) {
            callback.onServerError("HTTP " + status + ": " + body);
            return;
        }
        JSONObject result;
        try {
            result = new JSONObject(body);
        } catch (JSONException e) {
            callback.onServerError("no JSON object: " + body);
            return;
        }
        callback.onSDKSuccess(result);
    }

    private static String encode(HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, e.g. a=1 and b="x y" give
            // a=1&b=x+y. Pair order follows the HashMap.
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field, e.g. k=.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across reads stays whole.
            return text.toString("UTF-8");
        }
    }
}
