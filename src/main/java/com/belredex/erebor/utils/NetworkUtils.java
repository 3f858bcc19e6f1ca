/*
 * Reports whether the device has an active network that is currently connected.
 */
package com.belredex.erebor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as not connected.
        return netInfo != null && netInfo.isConnected();
    }
}
