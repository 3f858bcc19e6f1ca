/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loaded achievements, valid until release().
 */
public final class AchievementBuffer {

    private final List<Achievement> mAchievements;

    AchievementBuffer(final Collection<Achievement> achievements) {
        mAchievements = new ArrayList<>(achievements);
    }

    public int getCount() {
        return mAchievements.size();
    }

    public Achievement get(final int position) {
        return mAchievements.get(position);
    }

    public void release() {
        mAchievements.clear();
    }
}
