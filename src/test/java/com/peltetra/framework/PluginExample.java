/*
 * Runs the plug-in as the framework would and prints each step. It points the developer info's
 * verification address at the local SdkServer and inits Sq37huyuWrapper on a plain host activity.
 * It then logs in through the SDK's view, forwards a pause and a resume, and logs a
 * completed_login event that the server records as a role report. One listener adds every answer
 * to a list, and each step waits on that list's size or on the server's records, so the steps must
 * run in this order.
 */
package com.peltetra.framework;

import android.app.Activity;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.sdk.demo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The plug-in example (README): does the framework's part with the server stand-in running, and
 * prints what the plug-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String serverUrl = GamesSDK.getInstance().getServerUrl();
        final SdkServer server = SdkServer.start(serverUrl);
        try {
            // The token check after login posts to this address, so it must point at the running
            // server.
            Wrapper.getDeveloperInfo().put(Wrapper.VERIFY_URL, serverUrl + "/verify");
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            final List<String> answers = new ArrayList<>();
            ILoginCallback listener = new ILoginCallback() {
                @Override
                public void onSuccessed(int code, String msg) {
                    System.out.println("listener: onSuccessed(" + code + ", " + msg + ")");
                    answers.add(msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    System.out.println("listener: onFailed(" + code + ", " + msg + ")");
                    answers.add(msg);
                }
            };
            Sq37huyuWrapper user = Sq37huyuWrapper.getInstance();
            user.initSDK(host.get(), Sq37huyuWrapper.class.getName(), Wrapper.getDeveloperInfo(), null, listener);
            // The first answer is the init result.
            TestSupport.waitFor(() -> answers.size() == 1);

            user.userLogin(listener);
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            System.out.println("login view: account player1");
            TestSupport.fillLoginView("player1", "secret");
            // The second answer is the login result after the server has verified the token.
            TestSupport.waitFor(() -> answers.size() == 2);
            System.out.println("getUserIDWithPrefix: " + user.getUserIDWithPrefix() + ", type " + user.getLoginUserType());

            // A plain Activity does not forward its own lifecycle, so the example passes the pause
            // and the resume to the plug-in's callback by hand.
            IActivityCallback lifecycle = PluginWrapper.getActivityCallback();
            host.pause();
            lifecycle.onPause();
            host.resume();
            lifecycle.onResume();

            InterfaceAnalytics analytics = new AnalyticsSq37huyu(host.get());
            analytics.logEvent("completed_login", roleValues());
            // The event arrives on the server as one role report.
            TestSupport.waitFor(() -> server.reports.size() == 1);
            System.out.println("role report on the server: " + server.reports.get(0));
        } finally {
            server.stop();
        }
    }

    /** The role values that a game hands to the framework with "completed_login". */
    static Hashtable<String, String> roleValues() {
        // On the server, game_user_id comes back as roleId and level as roleLevel, as the plug-in
        // test checks.
        Hashtable<String, String> role = new Hashtable<>();
        role.put("game_user_name", "hero");
        role.put("game_user_id", "42");
        role.put("level", "7");
        role.put("server_id", "s1");
        role.put("server_name", "first");
        role.put("vip_level", "2");
        return role;
    }
}
