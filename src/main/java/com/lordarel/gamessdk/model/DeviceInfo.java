/*
 * Builds the device JSON from Build fields and the ANDROID_ID, which it reads through GamesSDK's
 * application context. Before any activity has been given to the SDK, that context is null and
 * device_id is "". HttpRequestEntity embeds the JSON object itself, while getDeviceInfo gives it
 * as UTF-8 Base64 on one line, since NO_WRAP adds no line breaks.
 */
package com.lordarel.gamessdk.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.lordarel.gamessdk.GamesSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The device's brand, model, Android version and id, as JSON. */
public class DeviceInfo {

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            Context context = GamesSDK.getInstance().getAppContext();
            String deviceId = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("device_id", deviceId == null ? "" : deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The device info JSON, Base64 encoded. */
    public String getDeviceInfo() {
        return Base64.encodeToString(toJson().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
