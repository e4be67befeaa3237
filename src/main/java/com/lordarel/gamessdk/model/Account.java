/*
 * Immutable pair of account name and password; ApplicationPrefUtils stores its fields as JSON and
 * rebuilds it to prefill the login dialog.
 */
package com.lordarel.gamessdk.model;

/** A saved login: account name and password. */
public class Account {
    private final String account;
    private final String pwd;

    public Account(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
