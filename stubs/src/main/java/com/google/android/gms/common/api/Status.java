/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of a call: 0 is success.
 */
public final class Status implements Result {

    private final int mStatusCode;

    public Status(final int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
