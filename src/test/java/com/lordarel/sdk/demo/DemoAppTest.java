/*
 * Drives the demo's MainActivity under Robolectric against a local SdkServer and checks what each
 * button does: the SDK init, the login view and its checks, logout, the four role reports, the
 * user-center and cashier pages, an account change from the web page, the back-key dialog and the
 * SDK context. setUp gives each test a fresh server and a launched activity. Tests click buttons
 * by id and then wait with TestSupport.waitFor for toasts, log lines, dialog state or server
 * records, because results appear only after the main looper runs. Login state and tokens are read
 * straight from the UserInformation singleton that the SDK fills.
 */
package com.lordarel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.model.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Comparator;

import sdkserver.SdkServer;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    /**
     * A new server per test; the report test reads its reports list back.
     */
    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Resets the SDK's in-memory login so a login left by an earlier test does not carry over;
        // a saved token survives this, as the end of the login-view test shows.
        UserInformation.getInstance().clear();
        // The server must be up before launch, because starting MainActivity already runs the SDK
        // init that logs success or failure; it listens on the SDK's own server address.
        server = SdkServer.start(GamesSDK.getInstance().getServerUrl());
        // launch returns a wildcard controller; the cast holds only while the manifest's launcher
        // activity is MainActivity.
        controller = (ActivityController<MainActivity>) TestSupport.launch();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Buttons are reached by these ids; in the tests action_bar_spinner logs in,
     * action_menu_divider logs out, split_action_bar opens the user center and normal opens the
     * cashier.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses the login button, fills the login view and returns the token that the toast shows. */
    private String login(String account, String pwd) throws InterruptedException {
        click(com.pttracker.R.id.action_bar_spinner);
        TestSupport.fillLoginView(account, pwd);
        // String.valueOf turns a missing toast (null) into "null", so startsWith cannot throw
        // while nothing has been shown yet.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录成功"));
        // The toast reads "登录成功：\n token:" followed by the token; (?s) lets .* cross the newline,
        // so "登录成功：\n token:abc" becomes "abc".
        return ShadowToast.getTextOfLatestToast().replaceFirst("(?s).*token:", "");
    }

    private boolean logged(String tag, String text) {
        // The init result shows only in the log, so tests look for a line under the tag that
        // contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startShowsEightButtonsAndInitSucceeds() throws Exception {
        // The content frame's first child is the button column; reading it by position means any
        // layout wrapped around it would break this test.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String words = "";
        for (int i = 0; i < buttons.getChildCount(); i++) {
            words += ((Button) buttons.getChildAt(i)).getText() + ",";
        }
        // The loop adds a comma after every label, so this checks all eight labels and their
        // order.
        assertEquals("登录,上报角色 1000,上报角色 1001,上报角色 1002,上报角色 1003,登出,支付,用户中心,", words);
        TestSupport.waitFor(() -> logged(MainActivity.TAG, "初始化成功"));
    }

    @Test
    public void initFailsWhenServerIsDown() throws Exception {
        // The activity from setUp already finished its init while the server was running, so a
        // second activity is built after the stop to see the failure.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> logged(MainActivity.TAG, "初始化失败"));
    }

    @Test
    public void loginViewChecksFieldsAndPasswordThenSavedTokenSkipsIt() throws Exception {
        click(com.pttracker.R.id.action_bar_spinner);
        AlertDialog view = ShadowAlertDialog.getLatestAlertDialog();
        // An empty account is rejected at once: the toast is checked without waiting and the view
        // stays open.
        TestSupport.fillLoginView("", "secret");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isShowing());
        TestSupport.fillLoginView("alice", "secret");
        TestSupport.waitFor(() -> !view.isShowing());
        // The token the SDK keeps is the one the toast shows.
        String aliceToken = UserInformation.getInstance().getToken();
        assertEquals("登录成功：\n token:" + aliceToken, ShadowToast.getTextOfLatestToast());

        click(com.pttracker.R.id.action_menu_divider);
        TestSupport.waitFor(() -> !UserInformation.getInstance().isLogin());
        String bobToken = login("bob", "hunter2");
        // Each login gets a new token from the server.
        assertNotEquals(aliceToken, bobToken);
        click(com.pttracker.R.id.action_menu_divider);
        TestSupport.waitFor(() -> !UserInformation.getInstance().isLogin());

        click(com.pttracker.R.id.action_bar_spinner);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The server keeps the password from alice's first login, so "wrong" gets the "密码错误"
        // answer and the view stays open for another try.
        TestSupport.fillLoginView("alice", "wrong");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        TestSupport.fillLoginView("alice", "secret");
        TestSupport.waitFor(() -> !again.isShowing());

        // clear() drops only the in-memory login, so pressing login signs in again with the saved
        // token and no dialog appears; reset() makes the latest dialog null so assertNull can show
        // this.
        UserInformation.getInstance().clear();
        ShadowAlertDialog.reset();
        click(com.pttracker.R.id.action_bar_spinner);
        TestSupport.waitFor(() -> UserInformation.getInstance().isLogin());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutSucceedsOnceThenFails() throws Exception {
        login("carol", "pw");
        click(com.pttracker.R.id.action_menu_divider);
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登出成功"));
        // The second logout is refused immediately, with no wait, because nobody is logged in.
        click(com.pttracker.R.id.action_menu_divider);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登出失败"));
        // Unlike clear(), logout also drops the saved token, so the login button must show the
        // view again.
        ShadowAlertDialog.reset();
        click(com.pttracker.R.id.action_bar_spinner);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void fourReportButtonsSendDataTypes1000To1003() throws Exception {
        String token = login("dave", "pw");
        click(com.pttracker.R.id.action_menu_presenter);
        click(com.pttracker.R.id.home);
        click(com.pttracker.R.id.progress_circular);
        click(com.pttracker.R.id.progress_horizontal);
        // The server keeps a report only when its token is known, so four records also show that
        // the token was sent.
        TestSupport.waitFor(() -> server.reports.size() == 4);
        // The requests can arrive in any order, so the list is sorted by dataType before 1000 to
        // 1003 are checked.
        server.reports.sort(Comparator.comparingInt(report -> report.optInt("dataType")));
        for (int i = 0; i < 4; i++) {
            assertEquals(1000 + i, server.reports.get(i).getInt("dataType"));
            assertEquals(token, server.reports.get(i).getString("token"));
            assertEquals("3000007", server.reports.get(i).getString("roleId"));
        }
    }

    @Test
    public void userCenterAndPayOpenTheirPagesOnlyWhenLoggedIn() throws Exception {
        // Before login both page buttons only show a toast and start no activity.
        click(com.pttracker.R.id.split_action_bar);
        click(com.pttracker.R.id.normal);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String token = login("erin", "pw");
        click(com.pttracker.R.id.split_action_bar);
        // getNextStartedActivity takes the started intents one at a time, so the next call gets
        // the cashier's intent.
        Intent userCenter = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), userCenter.getComponent().getClassName());
        assertTrue(userCenter.getStringExtra("url").endsWith("/usercenter?token=" + token + "&type=1"));
        click(com.pttracker.R.id.normal);
        String cashier = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // The order data is percent-encoded with lower-case hex digits, and the expected text must
        // match that case exactly.
        assertTrue(cashier.contains("/cashier?token=" + token + "&data=%7b%22order_no%22%3a%22201803018732399%22"));
    }

    @Test
    public void changeAccountInUserCenterBringsLoginBack() throws Exception {
        login("frank", "pw");
        click(com.pttracker.R.id.split_action_bar);
        // The web page is built from the same intent that the user-center button started.
        WebViewActivity box = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        DWebView web = (DWebView) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        ShadowAlertDialog.reset();
        // Does what the user-center page's change-account button does; the SDK answers with a
        // confirmation dialog.
        web.call("sdkChangeAccount", "{}");
        // Confirming closes the page and logs out, and the SDK then shows its login view again
        // with the title "账号登录".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(box.isFinishing());
        TestSupport.waitFor(() -> !UserInformation.getInstance().isLogin()
                && "账号登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void backKeyAsksBeforeEndingTheApp() {
        // The positive button of the back-key dialog only closes the dialog and keeps the app
        // running.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The negative button ends the app through System.exit. This manager turns that exit into
        // a SecurityException so the test JVM keeps running. Its empty checkPermission lets every
        // other check pass, including the reset in finally.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleKeepsTheActivityInFrontAsContext() {
        // While the activity is in front the SDK uses it as its context, and destroying the
        // activity clears that context.
        assertSame(activity, GamesSDK.getInstance().getContext());
        controller.pause().stop().destroy();
        assertNull(GamesSDK.getInstance().getContext());
    }
}
