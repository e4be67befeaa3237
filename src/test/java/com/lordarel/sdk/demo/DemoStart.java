/*
 * Starts the local SdkServer on the SDK's server address unless -Dsdkserver=off is given, then
 * launches the demo's launcher activity. It waits for the first MainActivity log line, which is
 * either init success or failure, then prints the labels on the screen. The server is stopped
 * whatever happens.
 */
package com.lordarel.sdk.demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The demo app's start (README): the SDK server stand-in on the manifest's address, then the app
 * and its launcher activity under Robolectric; prints the screen's buttons and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void start() throws Exception {
        // Sends the app's log lines to standard output as they are written.
        ShadowLog.stream = System.out;
        // -Dsdkserver=off starts the app with the SDK server down.
        SdkServer server = "off".equals(System.getProperty("sdkserver")) ? null : SdkServer.start(GamesSDK.getInstance().getServerUrl());
        try {
            final MainActivity activity = (MainActivity) TestSupport.launch().get();
            // Any line under the tag ends the wait, so the screen is printed after either init
            // outcome.
            TestSupport.waitFor(() -> ShadowLog.getLogsForTag(MainActivity.TAG).size() > 0);
            System.out.println("Screen:");
            ViewGroup content = activity.findViewById(android.R.id.content);
            print((ViewGroup) content.getChildAt(0));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Prints only direct children that show text; a Button is a TextView, so each button's label
     * appears.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                System.out.println("  [" + ((TextView) child).getText() + "]");
            }
        }
    }
}
