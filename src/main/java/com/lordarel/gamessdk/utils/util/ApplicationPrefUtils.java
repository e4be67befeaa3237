/*
 * Keeps everything in one private preferences file: single strings by key, and the saved accounts
 * as the text of a JSON array of {"account","pwd"} objects under "accounts". getString returns ""
 * for a missing key, so an unset value and one cleared with "" read the same.
 */
package com.lordarel.gamessdk.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.gamessdk.model.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's saved values (token, last account) and the list of saved accounts. */
public class ApplicationPrefUtils {
    private static final String PREFS = "gamessdk";
    private static final String ACCOUNTS = "accounts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Saves the account, replacing a saved one of the same name. */
    public static void addAccount(Context context, Account account) {
        // Rebuilds the array without the same-named entry and appends the new one, so
        // [{a,1},{b,2}] plus (a,3) becomes [{b,2},{a,3}].
        JSONArray saved = new JSONArray();
        try {
            JSONArray old = new JSONArray(prefs(context).getString(ACCOUNTS, "[]"));
            for (int i = 0; i < old.length(); i++) {
                JSONObject item = old.getJSONObject(i);
                if (!item.optString("account").equals(account.getAccount())) {
                    saved.put(item);
                }
            }
            saved.put(new JSONObject().put("account", account.getAccount()).put("pwd", account.getPwd()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setString(context, ACCOUNTS, saved.toString());
    }

    /** The saved account of that name, or null. */
    public static Account getAccount(Context context, String name) {
        try {
            JSONArray saved = new JSONArray(prefs(context).getString(ACCOUNTS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // addAccount keeps names unique, so the first match is the only one; a missing pwd
                // field gives "".
                if (item.optString("account").equals(name)) {
                    return new Account(name, item.optString("pwd"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
