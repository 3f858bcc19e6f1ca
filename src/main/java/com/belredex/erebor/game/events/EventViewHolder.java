/*
 * Caches an event row's title, description and value views, found once per holder so that
 * EventsAdapter.onBindViewHolder can fill recycled rows directly.
 */
package com.belredex.erebor.game.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belredex.erebor.R;

/**
 * Holds one event row's views from view_event.
 */
final class EventViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView description;
    public final TextView value;

    public EventViewHolder(final View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        value = (TextView) itemView.findViewById(R.id.value);
    }
}
