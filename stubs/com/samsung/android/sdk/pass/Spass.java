package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for the Samsung Pass SDK, which no registry serves: a phone that has the fingerprint
 * sensor, unless a test takes it away. See SpassFingerprint for the reader itself.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;
    public static boolean sensor = true;

    public void initialize(Context context) {
    }

    public boolean isFeatureEnabled(int type) {
        return sensor && type == DEVICE_FINGERPRINT;
    }
}
