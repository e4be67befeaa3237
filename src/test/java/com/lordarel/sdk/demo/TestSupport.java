/*
 * Helpers shared by the demo and plug-in tests. waitFor runs the main looper until a condition
 * holds. launch starts the app's launcher activity from the manifest. fillLoginView types into the
 * SDK's login dialog and submits it.
 */
package com.lordarel.sdk.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests, the start and the plug-in example. */
public class TestSupport {

    /** Runs the main looper until the condition holds, as the app's own main thread would. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds: idle the looper so that posted results run, test the
        // condition, then sleep 20 ms, which gives at most about 500 polls.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the app's launcher activity as the launcher would: from the manifest's launch intent. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launch intent, which is null when no
        // launcher activity is declared.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Fills the SDK's login view, now showing, and presses its login button. */
    public static void fillLoginView(String account, String pwd) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Acts on the latest dialog, so the login view must already be showing; its custom view
        // must hold the account field first and the password field second.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(account);
        ((EditText) fields.getChildAt(1)).setText(pwd);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
