/*
 * Keeps the marker image view of one item, found once at creation so that LevelMarkerAdapter can
 * switch its drawable on each bind.
 */
package com.belredex.erebor.selector.marker;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belredex.erebor.R;

final class LevelMarkerViewHolder extends RecyclerView.ViewHolder {

    final AppCompatImageView marker;

    public LevelMarkerViewHolder(View itemView) {
        super(itemView);
        marker = (AppCompatImageView) itemView.findViewById(R.id.marker);
    }
}
