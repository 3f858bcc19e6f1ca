/*
 * Shows the player's Play Games achievements in the shared list screen and keeps them across
 * activity recreation. Loading starts when the API client connects, and loadGameInfo takes one of
 * three paths: reuse items already in the adapter, fetch from Games.Achievements while a network
 * is available, or show a no-network message and watch connectivity so a later change retries. A
 * successful fetch freezes each buffer entry into the adapter, releases the buffer and stops the
 * watcher. onSaveInstanceState writes the adapter's list into the bundle and onCreate reads it
 * back, so a restored screen skips the fetch.
 */
package com.belredex.erebor.game.achievements;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.belredex.erebor.R;
import com.belredex.erebor.game.info.GameInfoActivity;
import com.belredex.erebor.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public final class AchievementsActivity extends GameInfoActivity {

    private static final String TAG = AchievementsActivity.class.getSimpleName();

    private static final String KEY_ACHIEVEMENT_MAP = "key_achievement_map";

    private AchievementsAdapter mAchievementsAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getAchievements hands back the adapter's own list; toArray copies it into an array the
        // bundle can store as Parcelables.
        List<Achievement> achievementList = mAchievementsAdapter.getAchievements();
        Achievement[] achievements = achievementList.toArray(
                new Achievement[achievementList.size()]);
        outState.putParcelableArray(KEY_ACHIEVEMENT_MAP, achievements);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindToolbar(R.string.achievements);

        mAchievementsAdapter = new AchievementsAdapter();

        // A restored non-empty array fills the adapter, so the count check in loadGameInfo skips
        // the network. An empty saved array leaves the count at 0, and a fetch runs again.
        if (savedInstanceState != null) {
            Parcelable[] parcelables = savedInstanceState
                    .getParcelableArray(KEY_ACHIEVEMENT_MAP);

            if (parcelables != null) {
                Achievement[] achievements = new Achievement[parcelables.length];
                int i = 0;
                // getParcelableArray returns a Parcelable[], which cannot be cast to Achievement[]
                // as a whole, so each element is cast on its own.
                for (Parcelable parcelable : parcelables) {
                    achievements[i] = (Achievement) parcelable;
                    i++;
                }
                mAchievementsAdapter.setAchievements(achievements);
                mProgress.setVisibility(View.GONE);
            }
        }

        mRecyclerView.setAdapter(mAchievementsAdapter);
    }

    @Override
    protected void loadGameInfo() {
        // A nonzero count means the data came from saved state or an earlier fetch, so nothing is
        // requested again.
        if (mAchievementsAdapter.getItemCount() != 0) {
            Log.d(TAG, "Achievements already loaded.");
            mProgress.setVisibility(View.GONE);
        } else if (NetworkUtils.isConnected(this)) {
            mAchievementsAdapter.clear();
            mAchievementsAdapter.notifyDataSetChanged();

            mProgress.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            // The text is preset to nothing_found so that an empty result or a failure, which only
            // toggle visibility, shows the right message.
            mEmpty.setText(R.string.nothing_found);

            // The true argument asks for a forced reload rather than cached data.
            // ResolvingResultCallbacks with request code 0 first tries to resolve a resolvable
            // failure through this activity, and calls onUnresolvableFailure only when it cannot.
            Games.Achievements
                    .load(getGoogleApiClient(), true)
                    .setResultCallback(new ResolvingResultCallbacks<Achievements
                            .LoadAchievementsResult>(this, 0) {
                        @Override
                        public void onSuccess(@NonNull Achievements.LoadAchievementsResult achievementsResult) {

                            AchievementBuffer buffer = achievementsResult.getAchievements();
                            ArrayList<Achievement> achievements = new ArrayList<>();
                            if (buffer.getCount() != 0) {
                                for (int i = 0; i < buffer.getCount(); i++) {
                                    // Buffer entries are valid only until the buffer is released,
                                    // so each one is frozen into a standalone copy before
                                    // buffer.release below.
                                    achievements.add(buffer.get(i).freeze());
                                }
                                mAchievementsAdapter.setAchievements(achievements);
                            } else {
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                            mProgress.setVisibility(View.GONE);
                            mAchievementsAdapter.notifyDataSetChanged();
                            buffer.release();
                            // Data has arrived, so any connectivity receiver registered while
                            // offline is removed.
                            setInternetObserver(false);
                        }

                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {
                            mEmpty.setVisibility(View.VISIBLE);
                            mProgress.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Offline: the message switches to no_network, and the receiver calls loadGameInfo
            // again on the next connectivity broadcast.
            mEmpty.setText(R.string.no_network);
            mEmpty.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mAchievementsAdapter.getItemCount() == 0) {
                setInternetObserver(true);
            }
        }
    }
}
