/*
 * Backs a RecyclerView of Play Games events. The list is replaced through either setEvents
 * overload or emptied by clear, and each row is inflated from view_event and filled with the
 * event's name, description and value. getItemCount and onBindViewHolder both read mEvents, so it
 * must be updated before the caller notifies.
 */
package com.belredex.erebor.game.events;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.event.Event;
import com.belredex.erebor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the events to display. clear() and setEvents() do not notify the RecyclerView; the caller
 * must call notifyDataSetChanged().
 */
final class EventsAdapter extends RecyclerView.Adapter<EventViewHolder> {

    private List<Event> mEvents = new ArrayList<>();

    public void clear() {
        mEvents.clear();
    }

    public void setEvents(List<Event> events) {
        // Clears and refills the same list object, so a reference returned earlier by getEvents
        // sees the new content.
        mEvents.clear();
        mEvents.addAll(events);
    }

    public void setEvents(Event[] events) {
        // Unlike the List overload, this puts a new list in mEvents, so older getEvents references
        // stop tracking it. The copy is needed because Arrays.asList is fixed-size, and a later
        // clear would throw on it.
        mEvents = new ArrayList<>(Arrays.asList(events));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Event> getEvents() {
        return mEvents;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = mEvents.get(position);
        holder.title.setText(event.getName());
        holder.description.setText(event.getDescription());
        // String.valueOf is needed because setText with a bare int would treat it as a string
        // resource id.
        holder.value.setText(String.valueOf(event.getValue()));
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }
}
