/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the best score submitted to each leaderboard.
 */
public final class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";

    private final Map<String, Long> mScores = new HashMap<>();

    public synchronized void submitScore(final GoogleApiClient client, final String leaderboardId,
                                         final long score) {
        final Long best = mScores.get(leaderboardId);
        if (best == null || score > best) {
            mScores.put(leaderboardId, score);
        }
    }

    /**
     * @return an intent that names the leaderboard and the best score submitted to it, if any.
     */
    public synchronized Intent getLeaderboardIntent(final GoogleApiClient client, final String leaderboardId) {
        final Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (mScores.containsKey(leaderboardId)) {
            intent.putExtra(EXTRA_SCORE, mScores.get(leaderboardId).longValue());
        }
        return intent;
    }
}
