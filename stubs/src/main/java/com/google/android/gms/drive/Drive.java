/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Drive API and its app-folder scope.
 */
public final class Drive {

    public static final Api API = new Api();
    public static final Scope SCOPE_APPFOLDER = new Scope();

    private Drive() {
    }
}
