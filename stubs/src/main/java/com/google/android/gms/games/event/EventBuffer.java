/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loaded events, valid until release().
 */
public final class EventBuffer {

    private final List<Event> mEvents;

    EventBuffer(final Collection<Event> events) {
        mEvents = new ArrayList<>(events);
    }

    public int getCount() {
        return mEvents.size();
    }

    public Event get(final int position) {
        return mEvents.get(position);
    }

    public void release() {
        mEvents.clear();
    }
}
