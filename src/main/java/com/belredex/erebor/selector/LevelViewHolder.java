/*
 * Holds the number text and background image views of one level item, found once when the holder
 * is created so that binding code can set them without repeated lookups.
 */
package com.belredex.erebor.selector;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belredex.erebor.R;

final class LevelViewHolder extends RecyclerView.ViewHolder {

    public final TextView level;

    public final AppCompatImageView background;

    public LevelViewHolder(View itemView) {
        super(itemView);
        level = (TextView) itemView.findViewById(R.id.level_number);
        background = (AppCompatImageView) itemView.findViewById(R.id.level_image);
    }
}
