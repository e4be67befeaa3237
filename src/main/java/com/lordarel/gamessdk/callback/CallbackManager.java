/*
 * Process-wide registry of SDKCallback objects in a SparseArray keyed by type; setting a type
 * again replaces the earlier callback, and getCallback returns null for a type never set.
 */
package com.lordarel.gamessdk.callback;

import android.util.SparseArray;

import com.lordarel.gamessdk.SDKCallback;

/** Callbacks kept by number; 6 is the back-to-login listener. */
public class CallbackManager {
    public static final int BACK_LOGIN = 6;
    private static CallbackManager instance;
    private final SparseArray<SDKCallback> callbacks = new SparseArray<>();

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void setCallback(int type, SDKCallback callback) {
        callbacks.put(type, callback);
    }

    public SDKCallback getCallback(int type) {
        return callbacks.get(type);
    }
}
