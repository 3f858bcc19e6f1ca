/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the achievements the game reported, in the order first reported.
 */
public final class Achievements {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Map<String, Achievement> mAchievements = new LinkedHashMap<>();

    public synchronized void unlock(final GoogleApiClient client, final String id) {
        final Achievement achievement = get(id);
        if (achievement.mType == Achievement.TYPE_INCREMENTAL) {
            achievement.mCurrentSteps = Achievement.TOTAL_STEPS;
        }
        achievement.mState = Achievement.STATE_UNLOCKED;
    }

    /**
     * Steps never go down, and reaching the total unlocks the achievement.
     */
    public synchronized void setSteps(final GoogleApiClient client, final String id, final int steps) {
        final Achievement achievement = get(id);
        achievement.mType = Achievement.TYPE_INCREMENTAL;
        achievement.mCurrentSteps = Math.min(Achievement.TOTAL_STEPS,
                Math.max(achievement.mCurrentSteps, steps));
        if (achievement.mCurrentSteps == Achievement.TOTAL_STEPS) {
            achievement.mState = Achievement.STATE_UNLOCKED;
        }
    }

    public synchronized void increment(final GoogleApiClient client, final String id, final int steps) {
        setSteps(client, id, get(id).mCurrentSteps + steps);
    }

    /**
     * This stub ignores the client and forceReload and always reports success, whereas in the real
     * API forceReload clears cached data and fetches from the server, and a load can fail.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(final GoogleApiClient client,
                                                                  final boolean forceReload) {
        final AchievementBuffer buffer = new AchievementBuffer(mAchievements.values());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return new Status(0);
            }
        });
    }

    public Intent getAchievementsIntent(final GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    /**
     * This stub creates any unknown id on its first report, whereas the real service knows only
     * the achievements set up for the game.
     */
    private Achievement get(final String id) {
        Achievement achievement = mAchievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            mAchievements.put(id, achievement);
        }
        return achievement;
    }

    public interface LoadAchievementsResult extends Result {

        AchievementBuffer getAchievements();
    }
}
