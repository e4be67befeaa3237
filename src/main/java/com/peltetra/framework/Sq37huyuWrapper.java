/*
 * Connects the host plug-in framework to GamesSDK for initialisation, login and Activity lifecycle
 * forwarding. initSDK saves the context and adapter, registers lifecycle forwarding and starts
 * sdkInit on the main thread. userLogin then runs sdkLogin and keeps the returned token and client
 * id. getAccessToken sends these through UserWrapper to a server, and the reply fills the login
 * flag, user id, prefix and type that the getters return. userLogin and the lifecycle callbacks
 * cast the mContext that initSDK stored, so initSDK has to run first.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class Sq37huyuWrapper {
    private static final String LOG_TAG = "Sq37huyuWrapper";
    private static Sq37huyuWrapper mInstance = null;


    private final String SDK_VERSION = "1.0.0";
    /**
     * Evaluates to "1.0.0_1.0.0".
     */
    private final String PLUGIN_VERSION = SDK_VERSION + "_" + "1.0.0";

    private String mClassName;
    private String mPluginId;
    private String mPluginName;
    private boolean mDebug = false;
    private Context mContext = null;

    private boolean isLogined = false;
    private boolean isInited = false;
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";


    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;

    private String r_sdkserver_name="";
    private String r_token="";
    private String r_refresh_token="";
    private String r_pid="";
    private String r_nickname="";
    /**
     * Sent as the user type in the access-token request; it keeps this default because nothing in
     * this class reassigns it.
     */
    private String r_userType="1";
    private String r_customData="";
    private String r_login_time="";
    private String r_sign="";
    private String r_platform_sdk_data="";
    private String r_ext1="";
    private String r_ext2="";
    private String r_ext3="";





    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Sq37huyuWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new Sq37huyuWrapper();
        }
        return mInstance;
    }

    public Sq37huyuWrapper() {
    }


    public boolean initSDK(Context context,
                           final String className,
                           Hashtable<String, String> cpInfo,
                           final Object adapter,
                           final ILoginCallback listener) {
        // The adapter is recorded before the init check, so repeat calls still replace it. An
        // object that implements both interfaces is kept only as the user adapter.
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) adapter;
        }
        if (isInited) {
            return isInited;
        }
        // The flag is set before the asynchronous init finishes and cleared again on onFailure,
        // so a later call retries. The return value therefore means init was started.
        isInited = true;
        mContext = context;
        mClassName = className;
        // The plug-in name is also copied into r_sdkserver_name, which getAccessToken later sends
        // to the server.
        mPluginId = PluginWrapper.getSuportPluginId(className);
        mPluginName = PluginWrapper.getSuportPluginname(className);
        r_sdkserver_name = mPluginName;

        // Lifecycle events are forwarded only after this registration, and each forward casts the
        // stored mContext to Activity.
        setActivityCallback();
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GamesSDK.getInstance().sdkInit((Activity) mContext, new SDKCallback() {
                    @Override
                    public void onSuccess(int code, Bundle bundle) {
                        Log.d(LOG_TAG, "initFinished: ");
                        // Code 0 is reported only on success; a failure reports code 1.
                        listener.onSuccessed(0, "init success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(LOG_TAG, "initFail "+msg );
                        isInited = false;
                        listener.onFailed(1, msg);
                    }
                });


            }
        });
        // This value is read before the asynchronous callback fires, so after a first call it is
        // true whether init later succeeds or fails.
        return isInited;
    }

    /**
     * Relies on the Activity saved by initSDK. A successful SDK login does not finish the login;
     * it hands off to getAccessToken. An SDK failure is reported with code 5.
     */
    public void userLogin(final ILoginCallback listener) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GamesSDK.getInstance().sdkLogin((Activity) mContext, new SDKCallback() {
                        @Override
                        public void onSuccess(int code, Bundle bundle) {
                            // These values are read and then discarded; only app_pst and client id
                            // are used.
                            bundle.get("code");
                            bundle.get("msg");
                            String token = bundle.getString("app_pst");
                            bundle.get("expire_time");
                            String clientid = bundle.getString("clientid");

                            // The token and client id go into the fields that getAccessToken packs
                            // into its request parameters.
                            r_token = token;
                            r_ext1 = clientid;
                            Log.d(LOG_TAG, "onSuccess: "+token);
                            getAccessToken(listener);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            Log.d(LOG_TAG, "onFailure: "+msg);
                            listener.onFailed(5,msg);
                        }
                    });
                }

            });

    }

    public void getAccessToken(final ILoginCallback listener) {
        // Within this class only r_sdkserver_name, r_token and r_ext1 are assigned. The other
        // fields keep their initial values: empty strings, and "1" for r_userType.
        Hashtable<String, String> urlParams = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,r_userType,r_customData,r_login_time,r_sign,r_platform_sdk_data,r_ext1,r_ext2,r_ext3);
        LogD("getAccessTokenParams:" + urlParams.toString());

        UserWrapper.getAccessToken(mContext, urlParams, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                // A null result means the server reply could not be used; that case and a
                // transport error both report failure code 5. Success reports code 2 with the
                // parsed data as text.
                LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(response);
                if (loginCallbackDataInfo != null) {
                    isLogined = true;
                    // These fields are set before the listener runs, so getters called inside
                    // onSuccessed already return the new user.
                    userIDPrefix = loginCallbackDataInfo.pid_prefix;
                    userType = loginCallbackDataInfo.user_type;
                    sUid = loginCallbackDataInfo.pid;
                    listener.onSuccessed(2, loginCallbackDataInfo.toString());
                } else {
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getUserID() {
        return sUid;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * For example, prefix "ab" and user id "123" give "ab123". Before login both parts are empty
     * strings, so the result is "".
     */
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
        return getUserIDPrefix() + getUserID();
    }

    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return userIDPrefix;
    }

    public String getLoginUserType() {
        LogD("getLoginUserType() invoked! return: " + userType);
        return userType;
    }

    protected void setActivityCallback() {
        // Each handled event is passed to the matching GamesSDK method with the stored Activity;
        // onNewIntent passes only the intent. Focus, create, back, configuration and save-state
        // events are received and ignored.
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onStop() {
                GamesSDK.getInstance().onStop((Activity) mContext);

            }

            @Override
            public void onStart() {
                GamesSDK.getInstance().onStart((Activity) mContext);
            }

            @Override
            public void onResume() {
                GamesSDK.getInstance().onResume((Activity) mContext);
            }

            @Override
            public void onRestart() {
                GamesSDK.getInstance().onRestart((Activity) mContext);
            }

            @Override
            public void onPause() {
                GamesSDK.getInstance().onPause((Activity) mContext);
            }

            @Override
            public void onNewIntent(Intent intent) {
                GamesSDK.getInstance().onNewIntent(intent);
            }

            @Override
            public void onDestroy() {
                GamesSDK.getInstance().onDestroy((Activity) mContext);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                GamesSDK.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, data);

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onBackPressed() {

            }


            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }
        });
    }

    /** Check whether network is reachable
     * @param context     */
    public boolean networkReachable(Context context) {
        // Returns false when there is no active network, when that network reports itself
        // unavailable, or when any exception occurs, such as a null context.
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null) {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }


    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * If debug logging throws, the same message is retried as an error log together with the
     * exception.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(msg, e);
        }
    }
}
