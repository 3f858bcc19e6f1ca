/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * The games API, its scope and its parts.
 */
public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Events Events = new Events();

    private Games() {
    }

    public static void signOut(final GoogleApiClient client) {
        client.disconnect();
    }
}
