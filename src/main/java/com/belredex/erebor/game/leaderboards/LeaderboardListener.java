/*
 * Callback that receives the leaderboard string resource id of a tapped row.
 */
package com.belredex.erebor.game.leaderboards;

import android.support.annotation.StringRes;

interface LeaderboardListener {

    void onSelectLeaderboard(@StringRes final int leaderboardId);
}
