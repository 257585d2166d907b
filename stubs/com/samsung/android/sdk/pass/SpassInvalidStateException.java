package com.samsung.android.sdk.pass;

/**
 * Stand-in (see Spass): the reader refuses to identify, after too many failed touches.
 */
public class SpassInvalidStateException extends IllegalStateException {

    public SpassInvalidStateException(String message) {
        super(message);
    }
}
