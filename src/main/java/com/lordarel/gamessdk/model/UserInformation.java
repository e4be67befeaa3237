/*
 * Process-wide session singleton that LoginManager fills on login and clears on logout; isLogin
 * checks only the token, so clientId and account have no effect on it.
 */
package com.lordarel.gamessdk.model;

import android.text.TextUtils;

/** The logged-in session: token, client id and account; empty when nobody is logged in. */
public class UserInformation {
    private static UserInformation instance;
    private String token = "";
    private String clientId = "";
    private String account = "";
    /**
     * Not touched by setSession or clear, so it keeps its value across logout.
     */
    private long tcLoginTime = 0;

    public static synchronized UserInformation getInstance() {
        if (instance == null) {
            instance = new UserInformation();
        }
        return instance;
    }

    public void setSession(String token, String clientId, String account) {
        this.token = token;
        this.clientId = clientId;
        this.account = account;
    }

    public void clear() {
        setSession("", "", "");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public long getTcLoginTime() {
        return tcLoginTime;
    }

    public void setTcLoginTime(long tcLoginTime) {
        this.tcLoginTime = tcLoginTime;
    }
}
