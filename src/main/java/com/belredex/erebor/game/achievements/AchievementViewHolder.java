/*
 * Caches the four child views of one achievement row. They are looked up once, when the holder is
 * created, so rebinding a recycled row needs no further findViewById calls.
 */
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

    public final TextView title;
    public final TextView description;
    public final TextView percentage;
    public final ImageView image;

    public AchievementViewHolder(final View itemView) {
        super(itemView);
        // Each lookup searches only this row's view tree.
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        percentage = (TextView) itemView.findViewById(R.id.percentage);
        image = (ImageView) itemView.findViewById(R.id.image);
    }
}
