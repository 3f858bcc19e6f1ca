/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common.api;

/**
 * An API a client asks for; the stand-in serves every one.
 */
public final class Api {
}
