/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class UserWrapper {
    private static final String[] TOKEN_INFO_NAMES = {"server_name", "token", "refresh_token", "pid", "nickname",
            "user_type", "custom_data", "login_time", "sign", "platform_sdk_data", "ext1", "ext2", "ext3"};

    /** The thirteen values under their own names, in the order given; a missing value is empty. */
    public static Hashtable<String, String> getAccessTokenInfo(String... values) {
        Hashtable<String, String> info = new Hashtable<>();
        for (int i = 0; i < TOKEN_INFO_NAMES.length; i++) {
            info.put(TOKEN_INFO_NAMES[i], values[i] == null ? "" : values[i]);
        }
        return info;
    }

    /** Posts the parameters as JSON to the developer info's verification address, off the main thread; the answer comes on the main thread. */
    public static void getAccessToken(Context context, final Hashtable<String, String> params, final SdkHttpListener listener) {
        final String address = Wrapper.getDeveloperInfo().get(Wrapper.VERIFY_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(5000);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    final String answer;
                    try (InputStream in = conn.getInputStream()) {
                        answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(answer);
                        }
                    });
                } catch (Exception e) {
                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    /** A successful answer ({"status":"ok","data":{...}}) as its data; anything else is null. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            info.pid = data.getString("pid");
            info.pid_prefix = data.optString("pid_prefix");
            info.user_type = data.optString("user_type");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
