/*
 * Stand-in for the DSBridge library's DWebView (no reachable registry serves it): a WebView whose
 * page calls a method of the object set with setJavascriptInterface by name, with JSON arguments.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class DWebView extends WebView {
    /** The name under which a page's bridge script finds {@link #call}. */
    public static final String BRIDGE_NAME = "_dsbridge";
    private Object javascriptInterface;

    public DWebView(Context context) {
        super(context);
        // Unlike the DSBridge DWebView, this stub never turns on JavaScript in the WebView
        // settings, so a page cannot reach the bridge until the caller enables it.
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    /**
     * Calls the @JavascriptInterface method of that name with the arguments as a JSONObject, and
     * hands back what it returns, or null for a void method or a method that isn't there.
     */
    @JavascriptInterface
    public String call(String methodName, String args) {
        try {
            Method method = javascriptInterface.getClass().getMethod(methodName, JSONObject.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            Object result = method.invoke(javascriptInterface, new JSONObject(args == null ? "{}" : args));
            return result == null ? null : result.toString();
        } catch (Exception e) {
            Log.e("DWebView", "call " + methodName + " failed", e);
            return null;
        }
    }
}
