/*
 * Backs the leaderboard list with an in-memory list of items, inflating one row layout per holder
 * and binding each row's title from its item. Tapping a row sends that item's leaderboard id to
 * the single registered listener, so the listener must be set before rows are shown.
 */
package com.belredex.erebor.game.leaderboards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.erebor.R;

import java.util.ArrayList;
import java.util.List;

final class LeaderboardsAdapter extends RecyclerView.Adapter<LeaderboardViewHolder> {

    private final List<LeaderboardItem> mLeaderboardItems = new ArrayList<>();

    private LeaderboardListener mLeaderboardListener;

    public void addLeaderboardItem(final LeaderboardItem leaderboardItem) {
        mLeaderboardItems.add(leaderboardItem);
    }

    void clear() {
        mLeaderboardItems.clear();
    }

    void setLeaderboardListener(final LeaderboardListener leaderboardListener) {
        mLeaderboardListener = leaderboardListener;
    }

    @Override
    public int getItemCount() {
        return mLeaderboardItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type suffices.
        return 0;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        final LeaderboardItem leaderboardItem = mLeaderboardItems.get(position);
        holder.title.setText(leaderboardItem.getTitle());
        // A new click listener is set on each bind and captures the item bound at that moment, so
        // a recycled row view reports its current item rather than a previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if no listener was registered before the tap.
                mLeaderboardListener.onSelectLeaderboard(leaderboardItem.getLeaderboardId());
            }
        });
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        final View layout = inflater.inflate(R.layout.view_leaderboard, parent, false);
        return new LeaderboardViewHolder(layout);
    }
}
