/*
 * Gives a RecyclerView one marker image per page and draws the marker at the selected index as on
 * and every other marker as off. The constructor fixes the item count, and setSelected changes
 * which index onBindViewHolder treats as on.
 */
package com.belredex.erebor.selector.marker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.erebor.R;

import java.util.ArrayList;
import java.util.List;

public final class LevelMarkerAdapter extends RecyclerView.Adapter<LevelMarkerViewHolder> {

    private final List<Integer> mMarkers;

    private int mSelected = 0;

    public LevelMarkerAdapter(int pageNumber) {
        // Markers are 0 to pageNumber - 1, so each marker equals its position; with pageNumber 3
        // and selected 1, only position 1 gets the on drawable.
        mMarkers = new ArrayList<>(pageNumber);
        for (int i = 0; i < pageNumber; i++) {
            mMarkers.add(i);
        }
    }

    public void setSelected(int selected) {
        // The adapter is not notified, so items show the new state only once they are rebound.
        mSelected = selected;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mMarkers.size();
    }

    @Override
    public LevelMarkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_marker, parent, false);
        return new LevelMarkerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelMarkerViewHolder holder, int position) {
        Integer marker = mMarkers.get(position);
        if (marker == mSelected) {
            holder.marker.setImageResource(R.drawable.ic_level_select_on);
        } else {
            holder.marker.setImageResource(R.drawable.ic_level_select_off);
        }
    }
}
