/*
 * Result interface for the SDK's calls; every shown onSuccess call passes code 0.
 */
package com.lordarel.gamessdk;

import android.os.Bundle;

/** The answer of an SDK call: onSuccess with the call's data, or onFailure with a message. */
public interface SDKCallback {
    void onSuccess(int code, Bundle bundle);

    void onFailure(int code, String msg);
}
