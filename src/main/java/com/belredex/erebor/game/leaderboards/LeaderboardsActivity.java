/*
 * Screen listing leaderboards in the recycler view inherited from GameInfoActivity. onCreate sets
 * the toolbar title, then attaches an adapter that reports taps back to this activity, which
 * passes the chosen id to the inherited showLeaderboard.
 */
package com.belredex.erebor.game.leaderboards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.belredex.erebor.R;
import com.belredex.erebor.game.info.GameInfoActivity;

public final class LeaderboardsActivity extends GameInfoActivity implements LeaderboardListener {
    private LeaderboardsAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindToolbar(R.string.leaderboards);

        mAdapter = new LeaderboardsAdapter();
        // The listener must be set before any row can be tapped, because row click handlers call
        // it without a null check.
        mAdapter.setLeaderboardListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs only after the adapter exists, because loadGameInfo dereferences mAdapter.
        loadGameInfo();
    }

    @Override
    protected void loadGameInfo() {
        mAdapter.clear();
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSelectLeaderboard(@StringRes final int leaderboardId) {
        showLeaderboard(leaderboardId);
    }
}
