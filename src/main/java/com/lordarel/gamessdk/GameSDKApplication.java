/*
 * Application subclass that, before the app's activities are created, copies the server URL and
 * game id from the manifest's application meta-data into the GamesSDK singleton, so requests have
 * them from the start.
 */
package com.lordarel.gamessdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the SDK settings, the server address and the game id, from the manifest's meta-data. */
public class GameSDKApplication extends Application {
    public static final String META_SERVER_URL = "gamessdk_server_url";
    public static final String META_GAME_ID = "gamessdk_game_id";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // get plus String.valueOf also accept values the manifest stores as numbers, which
            // getString would not return.
            GamesSDK.getInstance().setSettings(String.valueOf(meta.get(META_SERVER_URL)), String.valueOf(meta.get(META_GAME_ID)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
