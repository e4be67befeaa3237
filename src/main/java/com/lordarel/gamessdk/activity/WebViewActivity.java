/*
 * Activity that shows one web page in a new DWebView with JsApi on its bridge; GamesSDK.openWeb
 * and the bridge start it with the page in the "url" extra. configReferer is static, so a value
 * set from any page applies to boxes opened later, not to loads already made.
 */
package com.lordarel.gamessdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

/** The SDK's web box: a DWebView with JsApi on its bridge, loading the "url" extra. */
public class WebViewActivity extends Activity {
    /** Sent as the Referer header of the box's loads once a page has set it. */
    public static String configReferer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this check comes first.
        if (getIntent().getBooleanExtra("isHidden", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        DWebView webView = new DWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setJavascriptInterface(new JsApi(this, webView));
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(configReferer)) {
            webView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", configReferer);
            webView.loadUrl(url, headers);
        }
    }
}
