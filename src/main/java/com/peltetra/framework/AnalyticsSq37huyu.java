/*
 * Forwards a game's role report to GamesSDK. Only logEvent with the event id "completed_login"
 * does real work: it copies role and server fields from the event map into a Bundle and passes
 * that Bundle to sdkReportRoleInfo, using the Activity saved by the constructor. Every other
 * InterfaceAnalytics method here is empty or returns null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lordarel.gamessdk.GamesSDK;

import java.util.Hashtable;

public class AnalyticsSq37huyu implements InterfaceAnalytics{
    private static final String TAG = "AnalyticsSq37huyu";
    /**
     * Static, so each new instance replaces the Activity that earlier instances saved; all
     * instances then report through the newest one.
     */
    private static Activity mActivity = null;
    private static InterfaceAnalytics mAnalyticsInterface = null;
    private static Context mContext = null;

    private int roleLevel = 0;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Constructing an
     * instance also replaces the static interface reference.
     */
    public AnalyticsSq37huyu(Context context) {
        mActivity = (Activity)context;
        mAnalyticsInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }

    public void startSession() {
    }

    public void stopSession() {
    }

    public void setSessionContinueMillis(int millis) {
    }

    public void setCaptureUncaughtException(boolean enabled) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void logError(String errorId, String message) {
    }

    public void logEvent(String eventId) {
    }

    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventId);
        Log.d(TAG, "events = " + paramMap);
        // The match is exact and case-sensitive, and a null eventId throws here. In this branch
        // paramMap must be non-null. A missing key gives null, and that null is stored in the
        // Bundle as is.
        if (eventId.equals("completed_login")) {
            LogD("COMPLETED_LOGIN or COMPLETED_REGISTRATION");
            String roleName = paramMap.get("game_user_name");
            String roleId = paramMap.get("game_user_id");
            String level = paramMap.get("level");
            String serverId = paramMap.get("server_id");
            String serverName = paramMap.get("server_name");
            String vip_level = paramMap.get("vip_level");
            Log.i(TAG,"level"+level);
            Bundle bundle = new Bundle();
            bundle.putString("serverId", serverId);
            bundle.putString("serverName", serverName);
            bundle.putString("roleId",roleId);
            bundle.putString("roleName",roleName );
            bundle.putString("roleLevel",level );
            bundle.putString("balance", "");//用户游戏币余额
            bundle.putString("vipLevel", vip_level);
            // role report data type
            bundle.putInt("dataType", 1003);
            // Uses the Activity from the most recent construction, because mActivity is static.
            GamesSDK.getInstance().sdkReportRoleInfo(mActivity,bundle);
        }
    }

    public void logTimedEventBegin(String eventId) {
    }

    public void logTimedEventEnd(String eventId) {
    }

    public String getSDKVersion() {
        return null;
    }

    public String getPluginVersion() {
        return null;
    }

    public String getPluginId() {
        return null;
    }

    /**
     * If debug logging throws, the exception is sent to LogE so the caller never sees it.
     */
    protected void LogD(String msg) {
        try {
            Log.d(TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(TAG, msg);
        } else {
            Log.e(TAG, msg, e);
        }
    }
}
