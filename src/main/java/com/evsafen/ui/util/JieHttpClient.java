package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous HTTP: each request runs on its own thread and is answered on the main thread, with
 * the body text or a failure message. The system property jie.http.host, when set, takes the place
 * of the scheme and host of every URL.
 */
public class JieHttpClient {

    public static void postJson(String url, HashMap<String, String> headerMap, String json, JieResponse response, int timeoutMillis) {
        request(url, headerMap, json, response, timeoutMillis);
    } // postJson

    public static void get(String url, HashMap<String, String> headerMap, JieResponse response, int timeoutMillis) {
        request(url, headerMap, null, response, timeoutMillis);
    } // get

    // json 為 null 時送出 GET，否則 POST
    private static void request(final String url, final HashMap<String, String> headerMap, final String json, final JieResponse response, final int timeoutMillis) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL target = new URL(url);
                String host = System.getProperty("jie.http.host");
                if (host != null) target = new URL(host + target.getFile());
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                for (Map.Entry<String, String> header : headerMap.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                } // for
                if (json != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
                } // if
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) throw new IOException("HTTP " + code);
                String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                handler.post(() -> response.onSuccess(body));
            } catch (Exception exception) {
                handler.post(() -> response.onFailure(exception.toString()));
            } // try
        }).start();
    } // request
} // JieHttpClient
