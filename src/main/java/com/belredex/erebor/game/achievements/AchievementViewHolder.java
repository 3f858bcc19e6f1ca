package com.belredex.erebor.game.achievements;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredex.erebor.R;

/**
 * Holds one achievement row's views from view_achievement.
 */
final class AchievementViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView description;
    final TextView percentage;
    final ImageView image;

    AchievementViewHolder(final View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        percentage = (TextView) itemView.findViewById(R.id.percentage);
        image = (ImageView) itemView.findViewById(R.id.image);
    }
}
