/*
 * Process-wide singleton that holds the SDK settings and the current activity, and routes each
 * entry point: login and logout go to LoginManager, init and role reports post JSON through
 * HttpUtil, and user center and pay open WebViewActivity on a server page. setSettings must run
 * before any request, because HttpUtil reads getServerUrl when it sends. The activity passed to
 * sdkInit, onCreate or onResume becomes the current one. Its application context is what
 * HttpRequestEntity and DeviceInfo read for the package name and device id. The other lifecycle
 * hooks only log.
 */
package com.lordarel.gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.HttpUtil;
import com.lordarel.gamessdk.utils.util.LogHelper;

import org.json.JSONObject;

/** The SDK's entry points: init, login, logout, role report, user center, pay and the activity lifecycle. */
public class GamesSDK {
    public static final String TAG = "GamesSDK";
    public static final String SDK_VERSION = "1.0.0";
    private static GamesSDK instance;

    /**
     * Cleared by onDestroy only when that same activity is destroyed; a newer activity set by
     * onResume is kept.
     */
    private Activity mContext;
    /**
     * Never cleared, so requests made after the activity is gone still carry the package name and
     * device id.
     */
    private Context mAppContext;
    /**
     * Both settings start empty; with an empty server URL a request goes to a bare path such as
     * "/init", which URL rejects, so the listener's onError runs.
     */
    private String serverUrl = "";
    private String gameId = "";

    public static synchronized GamesSDK getInstance() {
        if (instance == null) {
            instance = new GamesSDK();
        }
        return instance;
    }

    public void setSettings(String serverUrl, String gameId) {
        this.serverUrl = serverUrl;
        this.gameId = gameId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getGameId() {
        return gameId;
    }

    /** The activity in front, or null once it is destroyed. */
    public Activity getContext() {
        return mContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    private void setContext(Activity activity) {
        mContext = activity;
        mAppContext = activity.getApplicationContext();
    }

    /** The server's answer as a bundle of strings; its code 0 is success. */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, so {"code":0,"data":{"a":1}} gives "0" and
            // "{"a":1}".
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    public void sdkInit(Activity activity, final SDKCallback callback) {
        // Setting the context first lets the entity built next include the package name and device
        // id.
        setContext(activity);
        HttpUtil.post("/init", new HttpRequestEntity(new Bundle(), true), new HttpUtil.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                LogHelper.i(TAG, "sdkInit: " + response);
                // A missing code reads as -1 and counts as failure; any other nonzero code goes to
                // onFailure as it is.
                if (response.optInt("code", -1) == 0) {
                    callback.onSuccess(0, toBundle(response));
                } else {
                    callback.onFailure(response.optInt("code", -1), response.optString("msg"));
                }
            }

            @Override
            public void onError(String msg) {
                LogHelper.i(TAG, "sdkInit: " + msg);
                // Transport and parse failures always report code -1.
                callback.onFailure(-1, msg);
            }
        });
    }

    public void sdkLogin(Activity activity, SDKCallback callback) {
        LoginManager.getInstance().login(activity, callback);
    }

    public void sdkLogout(Activity activity, SDKCallback callback) {
        LoginManager.getInstance().logout(activity, callback);
    }

    /** Kept under the number that the web box's "change account" reads, called once it has logged out. */
    public void sdkBackLoginViewListener(SDKCallback callback) {
        CallbackManager.getInstance().setCallback(CallbackManager.BACK_LOGIN, callback);
    }

    public void sdkReportRoleInfo(Activity activity, Bundle bundle) {
        HttpUtil.post("/role", new HttpRequestEntity(bundle, true), new HttpUtil.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                LogHelper.i(TAG, "sdkReportRoleInfo: " + response);
            }

            @Override
            public void onError(String msg) {
                LogHelper.i(TAG, "sdkReportRoleInfo: " + msg);
            }
        });
    }

    public void openUserCenter(Activity activity, int type) {
        // Without a session only a toast is shown and no page opens.
        if (!UserInformation.getInstance().isLogin()) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }
        // The token is URL-encoded; type is appended as a plain number.
        openWeb(activity, serverUrl + "/usercenter?token=" + Uri.encode(UserInformation.getInstance().getToken()) + "&type=" + type);
    }

    /** Opens the cashier page for the order; payData is passed on as it is. */
    public void sdkGamePay(Activity activity, String payData, SDKCallback callback) {
        if (!UserInformation.getInstance().isLogin()) {
            callback.onFailure(-1, "请先登录");
            return;
        }
        if (TextUtils.isEmpty(payData)) {
            callback.onFailure(-1, "订单数据为空");
            return;
        }
        openWeb(activity, serverUrl + "/cashier?token=" + Uri.encode(UserInformation.getInstance().getToken()) + "&data=" + payData);
        // onSuccess only means the cashier page was started; its bundle is empty and says nothing
        // about the payment.
        callback.onSuccess(0, new Bundle());
    }

    private void openWeb(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // No "isHidden" extra is set, so these pages keep their title bar.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public void onCreate(Activity activity) {
        setContext(activity);
        LogHelper.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        LogHelper.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        LogHelper.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        // Whichever activity resumes last becomes current, so getContext follows the one in front.
        setContext(activity);
        LogHelper.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        LogHelper.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        LogHelper.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        // The identity check keeps an activity that resumed later from being cleared when an older
        // one is destroyed.
        if (mContext == activity) {
            mContext = null;
        }
        LogHelper.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        LogHelper.i(TAG, "onNewIntent: " + intent);
    }
}
