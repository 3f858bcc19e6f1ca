/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the events the game reported, in the order first reported.
 */
public final class Events {

    private final Map<String, Event> mEvents = new LinkedHashMap<>();

    public synchronized void increment(final GoogleApiClient client, final String id, final int amount) {
        Event event = mEvents.get(id);
        if (event == null) {
            event = new Event(id);
            mEvents.put(id, event);
        }
        event.mValue += amount;
    }

    public synchronized PendingResult<LoadEventsResult> load(final GoogleApiClient client,
                                                            final boolean forceReload) {
        final EventBuffer buffer = new EventBuffer(mEvents.values());
        return new PendingResult<LoadEventsResult>(new LoadEventsResult() {
            @Override
            public EventBuffer getEvents() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return new Status(0);
            }
        });
    }

    public interface LoadEventsResult extends Result {

        EventBuffer getEvents();
    }
}
