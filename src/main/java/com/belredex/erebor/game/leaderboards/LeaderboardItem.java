/*
 * Immutable pair of string resource ids: the title shown in a list row and the resource whose
 * string identifies the leaderboard that a tap opens.
 */
package com.belredex.erebor.game.leaderboards;

import android.support.annotation.StringRes;

final class LeaderboardItem {

    @StringRes
    private final int mTitle;

    @StringRes
    private final int mLeaderboardId;

    public LeaderboardItem(@StringRes final int title, @StringRes final int leaderboardId) {
        mTitle = title;
        mLeaderboardId = leaderboardId;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    @StringRes
    public int getLeaderboardId() {
        return mLeaderboardId;
    }
}
