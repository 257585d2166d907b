package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in (see Spass) for the fingerprint reader. No finger is enrolled until registerFinger
 * runs; the enrolment is kept in the app's data, like the device keeps it. An identify gets its
 * result only when a touch is fed to the reader with touch(); five failed touches in a row lock
 * the reader.
 */
public class SpassFingerprint {
    static IdentifyListener identifying;
    static int failedTouches;
    private final Context context;

    public interface IdentifyListener {
        void onFinished(boolean identified);
    }

    public interface RegisterListener {
        void onFinished();
    }

    public SpassFingerprint(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean hasRegisteredFinger() {
        return context.getSharedPreferences("spass", Context.MODE_PRIVATE).getBoolean("finger", false);
    }

    public void startIdentify(IdentifyListener listener) {
        if (failedTouches >= 5) {
            throw new SpassInvalidStateException("too many failed touches");
        }
        if (identifying != null) {
            throw new IllegalStateException("identify already in progress");
        }
        identifying = listener;
    }

    public void cancelIdentify() {
        if (identifying == null) {
            throw new IllegalStateException("no identify in progress");
        }
        identifying = null;
    }

    /**
     * Enrols at once and calls back, unlike the SDK, which opens the device's enrolment screen.
     */
    public void registerFinger(Context context, RegisterListener listener) {
        this.context.getSharedPreferences("spass", Context.MODE_PRIVATE).edit().putBoolean("finger", true).commit();
        failedTouches = 0;
        listener.onFinished();
    }

    /** A finger on the reader: answers the identify in progress, if any. */
    public static void touch(boolean enrolledFinger) {
        IdentifyListener listener = identifying;
        identifying = null;
        failedTouches = enrolledFinger ? 0 : failedTouches + 1;
        if (listener != null) {
            listener.onFinished(enrolledFinger);
        }
    }
}
