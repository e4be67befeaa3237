/*
 * Robolectric tests that launch the demo MainActivity through TestSupport and open a
 * WebViewActivity over it on the server URL plus "/page". They invoke JsApi methods by name with
 * web.call and JSON arguments. Each test then checks what the method left behind: toasts, the
 * clipboard, shadow web view calls, started intents, saved preferences or Logger state.
 */
package com.lordarel.gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.sdk.demo.MainActivity;
import com.lordarel.sdk.demo.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** Each JsApi method, called by name through the bridge of the web box's DWebView. */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    private MainActivity game;
    private WebViewActivity box;
    private DWebView web;

    @Before
    public void setUp() throws Exception {
        // configReferer is static; resetting it keeps a referer set in an earlier test from adding
        // headers to this box's first load.
        WebViewActivity.configReferer = "";
        game = (MainActivity) TestSupport.launch().get();
        box = openBox(new Intent(game, WebViewActivity.class).putExtra("url", GamesSDK.getInstance().getServerUrl() + "/page"));
        web = webView(box);
    }

    private static WebViewActivity openBox(Intent intent) {
        // setup() runs create, start and resume, so the page load has already been requested.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static DWebView webView(WebViewActivity activity) {
        // WebViewActivity sets the DWebView as its content view, making it the only child of
        // android.R.id.content.
        return (DWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void boxCallsActOnTheBoxAndItsWebView() {
        web.call("sdkToast", "{\"msg\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The copied text is expected trimmed, with a confirmation toast.
        web.call("sdkCopy", "{\"msg\":\" code123 \"}");
        assertEquals("code123", ((ClipboardManager) box.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        web.call("sdkClearWeb", "{}");
        assertTrue(shadowOf(web).wasClearCacheCalled());
        web.call("sdkReload", "{}");
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The first load had no extra headers, because the referer was empty when the box was
        // created.
        assertEquals(null, shadowOf(web).getLastAdditionalHttpHeaders());
        web.call("sdkSetReferer", "{\"referer\":\"https://game.example/\"}");
        // The referer only shows on a box opened afterwards, here one built from the same intent.
        DWebView next = webView(openBox(box.getIntent()));
        assertEquals("https://game.example/", shadowOf(next).getLastAdditionalHttpHeaders().get("Referer"));

        web.call("sdkCloseBox", "{}");
        assertTrue(box.isFinishing());
    }

    @Test
    public void infoCallsReturnAppAndDeviceInfo() throws Exception {
        JSONObject appInfo = new JSONObject(web.call("sdkGetAppInfo", "{}"));
        // sdkGetAppInfo returns JSON text holding at least game_id and package_name.
        assertEquals("1", appInfo.getString("game_id"));
        assertEquals("rsdk.webgame", appInfo.getString("package_name"));
        String deviceInfo = web.call("getDeviceInfo", "{}");
        // Both device-info names must give the same string, which decodes from Base64 to JSON with
        // the device's model, as DeviceInfo.getDeviceInfo produces.
        assertEquals(deviceInfo, web.call("sdkGetDeviceInfo", "{}"));
        assertEquals(Build.MODEL, new JSONObject(new String(Base64.decode(deviceInfo, Base64.DEFAULT))).getString("model"));
    }

    @Test
    public void syncedTokenAndAccountAreWhatTheLoginReads() throws Exception {
        // The synced account and password are what the dialog later prefills, and the token lands
        // under KEY_TOKEN ("app_pst").
        web.call("sdkSyncAccount", "{\"account\":\"gina\",\"pwd\":\"pw9\"}");
        web.call("sdkSyncToken", "{\"token\":\"T1\"}");
        assertEquals("T1", ApplicationPrefUtils.getString(game, "app_pst"));
        // The SDK server is not running: the saved token can't log in and the login view opens.
        GamesSDK.getInstance().sdkLogin(game, new SDKCallback() {
            @Override
            public void onSuccess(int code, android.os.Bundle bundle) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // The login answer arrives through HttpUtil's worker thread and a main-looper post, so the
        // dialog appears only after waiting.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog view = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(view).getView();
        // Children 0 and 1 are the account and password fields of showLoginView's layout,
        // prefilled from the synced values.
        assertEquals("gina", ((EditText) fields.getChildAt(0)).getText().toString());
        assertEquals("pw9", ((EditText) fields.getChildAt(1)).getText().toString());
    }

    @Test
    public void openCallsStartAppsAndViews() {
        web.call("sdkOpenApp", "{\"app\":\"rsdk.webgame\"}");
        // An installed package's launch activity is started; an unknown one gets the message text
        // SDKUtil.openApp builds.
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        web.call("sdkOpenApp", "{\"app\":\"no.such.app\"}");
        assertEquals("未安装应用：no.such.app", ShadowToast.getTextOfLatestToast());

        String page = GamesSDK.getInstance().getServerUrl() + "/other";
        // With ishidden true the opened box has no title bar, while the box that opened it keeps
        // its own.
        web.call("sdkOpenView", "{\"url\":\"" + page + "\",\"ishidden\":true}");
        Intent newBox = shadowOf(game).getNextStartedActivity();
        assertEquals(page, newBox.getStringExtra("url"));
        assertTrue(openBox(newBox).getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(box.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        web.call("sdkOpenView", "{\"url\":\"tel:10086\"}");
        // This URL starts an ACTION_VIEW intent carrying it as data instead of a box.
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void logSettingSetsSwitchAndLevel() {
        // Logger's settings are static, so finally restores the defaults for later tests.
        try {
            // open 1 with level 5 (WARN) lets WARN through and drops INFO (4); open 0 turns
            // everything off, ERROR included.
            web.call("sdkLogSetting", "{\"open\":1,\"level\":5}");
            assertTrue(Logger.isLoggable(Log.WARN));
            assertFalse(Logger.isLoggable(Log.INFO));
            web.call("sdkLogSetting", "{\"open\":0,\"level\":2}");
            assertFalse(Logger.isLoggable(Log.ERROR));
        } finally {
            Logger.setDebug(true);
            Logger.setDebugLevel(Log.VERBOSE);
        }
    }
}
