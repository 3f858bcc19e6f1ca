/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common.api;

import android.app.Activity;

/**
 * Splits results into successes and failures; the stand-in has no resolution to start.
 */
public abstract class ResolvingResultCallbacks<R extends Result> implements ResultCallback<R> {

    protected ResolvingResultCallbacks(final Activity activity, final int requestCode) {
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);

    @Override
    public final void onResult(final R result) {
        if (result.getStatus().isSuccess()) {
            onSuccess(result);
        } else {
            onUnresolvableFailure(result.getStatus());
        }
    }
}
