/*
 * Each post starts a new thread that POSTs the entity's JSON text to the server URL plus the path
 * and parses the reply as a JSONObject. Exactly one of onResponse or onError then runs, posted to
 * the main looper, so listeners may touch views. Any exception, such as a malformed URL, a
 * timeout, an error status or a body that is not a JSON object, ends in onError.
 */
package com.lordarel.gamessdk.utils.util;

import android.os.Handler;
import android.os.Looper;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.model.HttpRequestEntity;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a request entity to a path under the SDK server's address off the main thread; the answer comes back on the main thread. */
public class HttpUtil {
    public interface Listener {
        /** The server's JSON answer. */
        void onResponse(JSONObject response);

        /** The server could not be reached or gave no JSON. */
        void onError(String msg);
    }

    public static void post(final String path, final HttpRequestEntity entity, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server URL is read here on the worker thread, at send time.
                    final JSONObject response = new JSONObject(request(GamesSDK.getInstance().getServerUrl() + path, entity.toString()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message is a fixed prefix plus the exception's toString, which
                            // includes its class name.
                            listener.onError("网络错误：" + e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts in milliseconds: 5 s to connect, 10 s for each read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so error bodies never reach the JSON
        // parser.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
