/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Play services always count as available, so there is no error to show.
 */
public final class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
        return null;
    }

    public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode,
                                 final DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}
