/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

/** The framework's listener for a plug-in's init and login results. */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
