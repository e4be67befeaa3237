/*
 * Bridges a DWebView page to native SDK behaviour. Page script calls each @JavascriptInterface
 * method with a JSON argument, and the method reads named fields from it and acts on the hosting
 * Activity, the shared preferences, the SDK-wide context or the WebView itself. The Activity and
 * WebView are fixed at construction and shared by every handler. Toast work is posted back with
 * runOnUiThread because bridge methods are invoked on a background thread, not the main thread.
 * Most handlers print and swallow exceptions, so a malformed call produces no error on the script
 * side, and a few return strings to the page as their result.
 */
package com.lordarel.gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.DeviceInfo;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi {
    public static final String TAG = "JsApi";
    /**
     * The WebView this bridge serves; only the cache-clearing and reload handlers act on it.
     */
    private DWebView mWebView;
    /**
     * The hosting Activity, used as the context for dialogs, toasts, the clipboard and
     * preferences, and finished by the close and logout paths.
     */
    private Activity mActivity = null;
    /**
     * Both references are kept for the bridge's lifetime; the close, copy, clear and reload paths
     * check them for null before use.
     */
    public JsApi(Activity activity, DWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Ends the hosting Activity, which closes the page; the JSON argument is ignored and a null
     * Activity makes the call a no-op.
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject object) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCloseBox");
        if (mActivity!=null){
            mActivity.finish();
        }
    }

    /**
     * Shows the "msg" field as a toast; a missing key gives an empty string from optString, so
     * nothing is shown.
     */
    @JavascriptInterface
    public void sdkToast(JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkToast");
        try {
            final String toastInfo = json.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                // The toast is posted to the UI thread because this method runs on the bridge's
                // background thread.
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(mActivity, toastInfo);
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the page-supplied "referer" in a static field on WebViewActivity, so it outlives this
     * bridge and is shared across instances; an empty value leaves the previous referer in place.
     */
    @JavascriptInterface
    public void sdkSetReferer(JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkSetReferer");
        try {
            final String referer = json.optString("referer");
            if (!TextUtils.isEmpty(referer)) {
                WebViewActivity.configReferer = referer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the trimmed "msg" text to the clipboard and confirms with a toast; for example "  abc
     * " is stored as "abc". Nothing happens when the Activity, the text or the clipboard service
     * is missing.
     */
    @JavascriptInterface
    public void sdkCopy(JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCopy");
        try {
            final String copyInfo = json.optString("msg");
            if (mActivity!=null && !TextUtils.isEmpty(copyInfo)) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(copyInfo.trim());
                    mActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.showToast(mActivity, "已复制到剪贴板");
                                }
                            }
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm leaving the current account in a non-cancellable Holo light dialog
     * with a centered custom title and message; logout runs only from the positive button.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sdkChangeAccount(JSONObject object) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkChangeAccount");
        TextView title = new TextView(mActivity);
        title.setText("温馨提示");
        title.setPadding(10, 35, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(18);

        TextView msg = new TextView(mActivity);
        msg.setText("你确定要退出当前帐号吗");
        msg.setPadding(10, 35, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(Color.DKGRAY);
        msg.setTextSize(16);

        // Both buttons get null listeners here and are wired after show(), because getButton
        // returns the buttons only once the dialog is shown. Setting a View.OnClickListener
        // afterwards replaces the dialog's own handler, so clicks no longer dismiss it
        // automatically.
        AlertDialog normalDialog = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(title)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setCancelable(false).create();
        normalDialog.show();

        try {
            // Looks up the platform title divider by resource name; when no such view is found the
            // divider step is skipped.
            int dividerID = normalDialog.getContext().getResources().getIdentifier("android:id/titleDivider",
                    null, null);
            Log.i("DEMOReload", String.valueOf(dividerID));
            View divider = normalDialog.findViewById(dividerID);
            if (divider != null) {
                // The divider stays visible but transparent, so it keeps its space while showing
                // no line.
                divider.setBackgroundColor(Color.TRANSPARENT);
                divider.setVisibility(View.VISIBLE);
            }

            Button positiveButton = normalDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.rgb(40, 141, 254));
            positiveButton.setTextSize(16);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the login time in seconds only when none is set yet, so an earlier
                    // value is never overwritten.
                    if(UserInformation.getInstance().getTcLoginTime() == 0){
                        UserInformation.getInstance().setTcLoginTime(System.currentTimeMillis()/1000);
                    }
                    // Logout reports through the callback registered under BACK_LOGIN, and then
                    // the Activity closes.
                    SDKCallback callback = CallbackManager.getInstance().getCallback(CallbackManager.BACK_LOGIN);
                    LoginManager.getInstance().logout(mActivity, callback);

                    if (mActivity!=null){
                        mActivity.finish();
                    }
                }
            });
            Button negativeButton = normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.rgb(40, 141, 254));//浅蓝
            negativeButton.setTextSize(16);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses explicitly because the replaced listener no longer closes the
                    // dialog on its own.
                    normalDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns to the page the string form of a new HttpRequestEntity built from an empty Bundle;
     * if construction throws, the page receives an empty string.
     */
    @JavascriptInterface
    public String sdkGetAppInfo(JSONObject json) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkGetAppInfo");
        String appInfo = "";
        try {
            appInfo = new HttpRequestEntity(new Bundle(), true).toString();
            Logger.i("sdkGetAppInfo => "+appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Returns DeviceInfo.getDeviceInfo() unchanged. sdkGetDeviceInfo below does exactly the same,
     * so the page may call either name.
     */
    @JavascriptInterface
    public String getDeviceInfo(JSONObject json) throws JSONException {
        String deviceInfoByBase64 = new DeviceInfo().getDeviceInfo();
        LogHelper.d(TAG, "----js call native function:getDeviceInfo:\n" +  deviceInfoByBase64);
        return deviceInfoByBase64;
    }
    @JavascriptInterface
    public String sdkGetDeviceInfo(JSONObject json) throws JSONException {
        String deviceInfoByBase64 = new DeviceInfo().getDeviceInfo();
        LogHelper.d(TAG, "----js call native function:getDeviceInfo:\n" +  deviceInfoByBase64);
        return deviceInfoByBase64;
    }

    /**
     * Saves "token" under the "app_pst" preference key. Unlike sdkSyncAccount, it writes even when
     * the key is missing, storing "" over any existing value.
     */
    @JavascriptInterface
    public void sdkSyncToken(JSONObject json) throws JSONException {
       if (json!=null){
           try {
               LogHelper.i(TAG, "----js call native function:sdkSyncToken");

               final String newToken = json.optString("token");
               ApplicationPrefUtils.setString(mActivity, "app_pst", newToken);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }
    /**
     * Syncs login data from the page. A nonempty token replaces "app_pst", and a nonempty account
     * becomes "show_account" and is added to the saved accounts with its password, which may be
     * empty.
     */
    @JavascriptInterface
    public void sdkSyncAccount(JSONObject json) throws JSONException {
       if (json!=null){
           try {
               LogHelper.i(TAG, "----js call native function:sdkSyncAccount");

               final String newToken = json.optString("token");
               final String account = json.optString("account");
               final String pwd = json.optString("pwd");
               if (!TextUtils.isEmpty(newToken)){
                   ApplicationPrefUtils.setString(mActivity,"app_pst",newToken);
               }
               if (!TextUtils.isEmpty(account)) {
                   ApplicationPrefUtils.setString(mActivity,"show_account",account);
                   ApplicationPrefUtils.addAccount(mActivity,new Account(account,pwd));
               }
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    /**
     * Passes the "app" field to SDKUtil.openApp, using the SDK-wide context rather than the
     * Activity.
     */
    @JavascriptInterface
    public void sdkOpenApp(JSONObject json) throws JSONException {
        if (json!=null){
            try {
                LogHelper.i(TAG, "----js call native function:sdkOpenApp:"+json.toString());
                String appPackageName = json.optString("app");
                Logger.i("sdkOpenApp :"+appPackageName);
                SDKUtil.openApp(GamesSDK.getInstance().getContext(), appPackageName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the WebView cache, including disk files because of the true argument; the JSON
     * content is only logged.
     */
    @JavascriptInterface
    public void sdkClearWeb(JSONObject json) throws JSONException {
       if (json!=null){
           try {
               LogHelper.i(TAG, "----js call native function:sdkClearWeb:"+json.toString());
               if (mWebView!=null) {
                   Logger.i("start clear web cache!");
                   mWebView.clearCache(true);
               }
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    /**
     * Calls stopLoading first to cancel any load in progress, then reloads the current page.
     */
    @JavascriptInterface
    public void sdkReload(JSONObject json) throws JSONException {
        if (json!=null){
            try {
                LogHelper.i(TAG, "----js call native function:sdkReload:"+json.toString());
                if (mWebView!=null) {
                    Logger.i("start sdkReload web !");
                    mWebView.stopLoading();
                    mWebView.reload();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns SDK debug logging on only when "open" is exactly 1, and sets the level from "level".
     * Missing fields read as 0, so an empty object turns debug off and sets level 0.
     */
    @JavascriptInterface
    public void sdkLogSetting(JSONObject json) {
        if (json!=null){
            Logger.i("----js call native function:sdkLogSetting:"+json.toString());
            try {

                int openOption = json.optInt("open");
                int levelOption = json.optInt("level");
                Logger.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
                Logger.setDebug(openOption == 1);
                Logger.setDebugLevel(levelOption);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens "url" either through the system or in a new WebViewActivity, depending on its scheme;
     * an empty URL does nothing.
     */
    @JavascriptInterface
    public void sdkOpenView(JSONObject json) throws JSONException {
       if (json!=null){
           try {
               LogHelper.i(TAG, "----js call native function:sdkOpenView:"+json.toString());
               String strUrl = json.optString("url");
               boolean ishidden = json.optBoolean("ishidden");
               json.optString("color", "0");
               json.optString("ProtocolHead", "http");
                if(!TextUtils.isEmpty(strUrl)){
                    // The listed custom schemes and tel: are handed to the system as an
                    // ACTION_VIEW intent, for example a "tel:" link opens the dialer. Every other
                    // URL, http included, loads in WebViewActivity.
                    if (strUrl.startsWith("weixin:")
                            || strUrl.startsWith("alipay:")
                            || strUrl.startsWith("alipays:")
                            || strUrl.startsWith("tel:")
                            || strUrl.startsWith("mqqopensdkapi:")) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strUrl));
                        // Started from the SDK-wide context, not the hosting Activity.
                        GamesSDK.getInstance().getContext().startActivity(intent);
                    } else {
                        // The URL is passed twice, as the "url" extra and as "data" in the bundle.
                        // "isHidden" goes in the same bundle and is false when the page omits
                        // "ishidden".
                        Bundle bundle = new Bundle();
                        bundle.putString("data", strUrl);
                        bundle.putBoolean("isHidden", ishidden);
                        Intent intent = new Intent(GamesSDK.getInstance().getContext(), WebViewActivity.class); //记得把你的Activity添加到mainfest中哦
                        intent.putExtra("url", strUrl);
                        intent.putExtras(bundle);
                        GamesSDK.getInstance().getContext().startActivity(intent);
                    }
                }
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }
}
