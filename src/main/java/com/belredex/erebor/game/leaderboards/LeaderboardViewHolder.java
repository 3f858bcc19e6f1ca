/*
 * Holds one inflated leaderboard row and looks up its title TextView once, so each later bind
 * reuses that reference without another search.
 */
package com.belredex.erebor.game.leaderboards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belredex.erebor.R;

final class LeaderboardViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;


    public LeaderboardViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
