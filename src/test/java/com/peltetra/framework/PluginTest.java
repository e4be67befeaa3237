/*
 * Tests the Sq37huyuWrapper plug-in as the framework would drive it, against a new local SdkServer
 * for each test. It covers init, login with the token checked at the server's /verify, token
 * checks that fail, lifecycle forwarding to GamesSDK and the completed_login role report. Every
 * callback adds "code:msg" to one list and tests wait on its size, so each answer is checked by
 * its position. The first entry is always the init result from setUp.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.sdk.demo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** The plug-in as the framework drives it: init, login with token verification, lifecycle, analytics. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final ILoginCallback listener = new ILoginCallback() {
        @Override
        public void onSuccessed(int code, String msg) {
            answers.add(code + ":" + msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            answers.add(code + ":" + msg);
        }
    };
    private SdkServer server;
    private Activity host;
    private Sq37huyuWrapper user;

    @Before
    public void setUp() throws Exception {
        // Clears the SDK login so each test starts logged out.
        UserInformation.getInstance().clear();
        server = SdkServer.start(GamesSDK.getInstance().getServerUrl());
        // Points the token check at this test's server.
        Wrapper.getDeveloperInfo().put(Wrapper.VERIFY_URL, GamesSDK.getInstance().getServerUrl() + "/verify");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = new Sq37huyuWrapper();
        user.initSDK(host, Sq37huyuWrapper.class.getName(), Wrapper.getDeveloperInfo(), null, listener);
        TestSupport.waitFor(() -> answers.size() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * On a new server the first account, player1 here, gets user id 10000 + 0 + 1 = 10001, which
     * is the pid expected after login.
     */
    private void login() throws InterruptedException {
        user.userLogin(listener);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TestSupport.fillLoginView("player1", "secret");
        TestSupport.waitFor(() -> answers.size() == 2);
    }

    @Test
    public void initThenLoginIsVerifiedByTheServer() throws Exception {
        assertEquals("0:init success", answers.get(0));
        login();
        // pid is the server's user id. pid_prefix is the server_name the plug-in posted, in lower
        // case, followed by "_".
        assertEquals("2:{\"pid\":\"10001\",\"pid_prefix\":\"sq37huyu_\",\"user_type\":\"1\"}", answers.get(1));
        assertTrue(user.isLogined());
        assertEquals("sq37huyu_10001", user.getUserIDWithPrefix());
    }

    @Test
    public void failedInitIsReportedAndRunsAgain() throws Exception {
        // With the server down, init on a new wrapper answers with code 1 and leaves the wrapper
        // uninited. The same object inits once the server is back on the same address.
        server.stop();
        Sq37huyuWrapper other = new Sq37huyuWrapper();
        other.initSDK(host, Sq37huyuWrapper.class.getName(), Wrapper.getDeveloperInfo(), null, listener);
        TestSupport.waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1).startsWith("1:"));
        assertFalse(other.isInited());

        server = SdkServer.start(GamesSDK.getInstance().getServerUrl());
        other.initSDK(host, Sq37huyuWrapper.class.getName(), Wrapper.getDeveloperInfo(), null, listener);
        TestSupport.waitFor(() -> answers.size() == 3);
        assertEquals("0:init success", answers.get(2));
    }

    @Test
    public void unknownTokenOrUnreachableServerGives5() throws Exception {
        login();
        server.stop();
        // A restarted server holds no tokens, so the token from the login is now unknown to it.
        server = SdkServer.start(GamesSDK.getInstance().getServerUrl());
        user.getAccessToken(listener);
        TestSupport.waitFor(() -> answers.size() == 3);
        // A verify answer that isn't "ok" gives code 5 with "getAccessToken error" and ends the
        // login.
        assertEquals("5:getAccessToken error", answers.get(2));
        assertFalse(user.isLogined());

        server.stop();
        // With no server the request itself fails, which gives "getAccessToken onError" instead.
        user.getAccessToken(listener);
        TestSupport.waitFor(() -> answers.size() == 4);
        assertEquals("5:getAccessToken onError", answers.get(3));
    }

    @Test
    public void forwardedLifecycleReachesGamesSDK() {
        // onDestroy clears the SDK's context, and the plug-in's forwarded onResume sets it back to
        // the host given at init.
        GamesSDK.getInstance().onDestroy(host);
        assertNull(GamesSDK.getInstance().getContext());
        PluginWrapper.getActivityCallback().onResume();
        assertSame(host, GamesSDK.getInstance().getContext());
        assertTrue(user.networkReachable(host));
    }

    @Test
    public void completedLoginEventReportsRole1003() throws Exception {
        login();
        new AnalyticsSq37huyu(host).logEvent("completed_login", PluginExample.roleValues());
        TestSupport.waitFor(() -> server.reports.size() == 1);
        // completed_login is sent as role data type 1003, with game_user_id as roleId and level as
        // roleLevel.
        assertEquals(1003, server.reports.get(0).getInt("dataType"));
        assertEquals("42", server.reports.get(0).getString("roleId"));
        assertEquals("7", server.reports.get(0).getString("roleLevel"));
    }
}
