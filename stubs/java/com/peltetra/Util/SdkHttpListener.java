/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.Util;

/** The answer of a framework HTTP request. */
public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
