/* Stand-in for the aggregation framework (served by no registry): only what the plug-in calls. */
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    private static IActivityCallback activityCallback;

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Keeps the plug-in's callback, to which the host activity forwards its lifecycle. */
    public static void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public static IActivityCallback getActivityCallback() {
        return activityCallback;
    }

    /** The plug-in's id from the class name that the host passes: its simple name, lower case. */
    public static String getSuportPluginId(String className) {
        return className.substring(className.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The plug-in's name: the simple class name without its kind ("User", "IAP", "Analytics") and "Wrapper". */
    public static String getSuportPluginname(String className) {
        return className.substring(className.lastIndexOf('.') + 1)
                .replaceFirst("^(User|IAP|Analytics)", "").replaceFirst("Wrapper$", "");
    }
}
