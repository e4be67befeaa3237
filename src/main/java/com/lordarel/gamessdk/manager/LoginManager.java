/*
 * Logs in by posting the token saved from the last login to "/login". When there is no token, or
 * the server rejects it or cannot be reached, an account and password dialog opens instead. Both
 * ways end in loginSuccess, which saves the token and account name, fills the UserInformation
 * session and calls onSuccess with the whole answer. Logout posts "/logout" and then clears the
 * saved token and the session. Saved state lives in the SDK's preferences under KEY_TOKEN and
 * KEY_ACCOUNT and in the saved-account list.
 */
package com.lordarel.gamessdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.HttpUtil;

import org.json.JSONObject;

/** Login with the saved token or through the SDK's login view, and logout. */
public class LoginManager {
    public static final String KEY_TOKEN = "app_pst";
    /**
     * Name of the last account logged in; the dialog prefills it.
     */
    public static final String KEY_ACCOUNT = "show_account";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(final Activity activity, final SDKCallback callback) {
        String token = ApplicationPrefUtils.getString(activity, KEY_TOKEN);
        // Empty before the first login and after logout, which writes "" here.
        if (TextUtils.isEmpty(token)) {
            showLoginView(activity, callback);
            return;
        }
        Bundle params = new Bundle();
        params.putString("token", token);
        // With a session already live, HttpRequestEntity overwrites this token with the session's
        // one, since it writes its own fields after the bundle's.
        HttpUtil.post("/login", new HttpRequestEntity(params, true), new HttpUtil.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("code", -1) == 0) {
                    loginSuccess(activity, response, null, callback);
                } else {
                    // Any rejection, including an answer without a code, falls back to the dialog,
                    // so the callback fires only once the user logs in or cancels.
                    showLoginView(activity, callback);
                }
            }

            @Override
            public void onError(String msg) {
                showLoginView(activity, callback);
            }
        });
    }

    /** The login view: account and password; it stays open until a login succeeds or it is cancelled. */
    private void showLoginView(final Activity activity, final SDKCallback callback) {
        final EditText etAccount = new EditText(activity);
        etAccount.setHint("请输入账号");
        final EditText etPwd = new EditText(activity);
        etPwd.setHint("请输入密码");
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        String shownAccount = ApplicationPrefUtils.getString(activity, KEY_ACCOUNT);
        etAccount.setText(shownAccount);
        // With no saved entry for that name the password field stays empty.
        Account saved = ApplicationPrefUtils.getAccount(activity, shownAccount);
        if (saved != null) {
            etPwd.setText(saved.getPwd());
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etAccount);
        layout.addView(etPwd);

        // The positive button gets no listener here and is wired after show(). getButton returns
        // it only once the dialog is shown, and a listener set on the button itself stops the
        // automatic dismiss, which keeps the dialog open after a failed try. Because the dialog is
        // not cancelable, back and outside taps cannot close it, leaving login and cancel as the
        // only ways out.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("账号登录")
                .setView(layout)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(-1, "取消登录");
                    }
                })
                .setCancelable(false).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed but the password is kept as typed.
                final String account = etAccount.getText().toString().trim();
                final String pwd = etPwd.getText().toString();
                if (account.isEmpty() || pwd.isEmpty()) {
                    // With both fields empty the account prompt is shown.
                    CommonUtils.showToast(activity, account.isEmpty() ? "请输入账号" : "请输入密码");
                    return;
                }
                Bundle params = new Bundle();
                params.putString("account", account);
                params.putString("pwd", pwd);
                HttpUtil.post("/login", new HttpRequestEntity(params, true), new HttpUtil.Listener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optInt("code", -1) == 0) {
                            dialog.dismiss();
                            loginSuccess(activity, response, pwd, callback);
                        } else {
                            // A rejected try shows the server's msg and leaves the dialog open for
                            // another attempt.
                            CommonUtils.showToast(activity, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        CommonUtils.showToast(activity, msg);
                    }
                });
            }
        });
    }

    /**
     * pwd is null for token logins, so only a dialog login adds to the saved-account list,
     * replacing an entry of the same name.
     */
    private void loginSuccess(Activity activity, JSONObject response, String pwd, SDKCallback callback) {
        // Missing fields become "" through optString; a code-0 answer without "app_pst" therefore
        // leaves isLogin false.
        String token = response.optString("app_pst");
        String account = response.optString("account");
        ApplicationPrefUtils.setString(activity, KEY_TOKEN, token);
        ApplicationPrefUtils.setString(activity, KEY_ACCOUNT, account);
        if (pwd != null) {
            ApplicationPrefUtils.addAccount(activity, new Account(account, pwd));
        }
        UserInformation.getInstance().setSession(token, response.optString("clientid"), account);
        callback.onSuccess(0, GamesSDK.toBundle(response));
    }

    /** Not logged in: onFailure. Else the server forgets the token, and the saved token and the session are cleared. */
    public void logout(final Activity activity, final SDKCallback callback) {
        // callback may be null here and in both answers.
        if (!UserInformation.getInstance().isLogin()) {
            if (callback != null) {
                callback.onFailure(-1, "当前未登录");
            }
            return;
        }
        HttpUtil.post("/logout", new HttpRequestEntity(new Bundle(), true), new HttpUtil.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs on any JSON answer, whatever its code; the account name and saved accounts
                // are kept, so the next dialog is still prefilled.
                ApplicationPrefUtils.setString(activity, KEY_TOKEN, "");
                UserInformation.getInstance().clear();
                if (callback != null) {
                    callback.onSuccess(0, GamesSDK.toBundle(response));
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request leaves the token and session in place, so the user stays logged
                // in.
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }
}
