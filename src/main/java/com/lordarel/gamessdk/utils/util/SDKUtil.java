/*
 * Starts another installed app's launch activity from any context.
 */
package com.lordarel.gamessdk.utils.util;

import android.content.Context;
import android.content.Intent;

public class SDKUtil {
    /** Starts the launch activity of the package, or shows a toast when it isn't installed. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            CommonUtils.showToast(context, "未安装应用：" + packageName);
            return;
        }
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
