/*
 * Builds the JSON body once, at construction: the bundle's entries first, then, with withAppInfo,
 * the game id, SDK version, package name, device info object and, during a session, its token.
 * Later puts replace same-named keys, so these fields win over bundle entries such as a passed
 * "token". Values are taken when the entity is made, not when HttpUtil sends its toString.
 */
package com.lordarel.gamessdk.model;

import android.content.Context;
import android.os.Bundle;

import com.lordarel.gamessdk.GamesSDK;

import org.json.JSONException;
import org.json.JSONObject;

/** The parameters of one SDK request: the bundle's entries and, when asked for, the app info. */
public class HttpRequestEntity {
    private final JSONObject params = new JSONObject();

    public HttpRequestEntity(Bundle bundle, boolean withAppInfo) {
        try {
            for (String key : bundle.keySet()) {
                params.put(key, JSONObject.wrap(bundle.get(key)));
            }
            if (withAppInfo) {
                GamesSDK sdk = GamesSDK.getInstance();
                Context context = sdk.getAppContext();
                params.put("game_id", sdk.getGameId())
                        .put("sdk_version", GamesSDK.SDK_VERSION)
                        .put("package_name", context == null ? "" : context.getPackageName())
                        .put("device_info", new DeviceInfo().toJson());
                if (UserInformation.getInstance().isLogin()) {
                    params.put("token", UserInformation.getInstance().getToken());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
