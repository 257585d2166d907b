package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for the Samsung Pass SDK, which no registry serves: a phone that has the fingerprint
 * sensor. See SpassFingerprint for the reader itself.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) {
    }

    public boolean isFeatureEnabled(int type) {
        return type == DEVICE_FINGERPRINT;
    }
}
