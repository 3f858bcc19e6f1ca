/*
 * Lists the game's Play Games events with the same lifecycle as the other info screens. After the
 * client connects, loadGameInfo keeps events already in the adapter, or loads them through
 * Games.Events while a network is available, or shows a no-network message and registers a
 * connectivity receiver so a later change triggers another attempt. Loaded entries are frozen out
 * of the EventBuffer before it is released. The adapter's list is saved as a Parcelable array in
 * onSaveInstanceState and restored in onCreate, so recreation does not hit the network.
 */
package com.belredex.erebor.game.events;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.belredex.erebor.R;
import com.belredex.erebor.game.info.GameInfoActivity;
import com.belredex.erebor.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public final class EventsActivity extends GameInfoActivity {

    private static final String TAG = EventsActivity.class.getSimpleName();
    private static final String KEY_EVENT_MAP = "event_map";

    private EventsAdapter mEventsAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's live list is copied into an Event array, the form putParcelableArray
        // accepts.
        List<Event> eventList = mEventsAdapter.getEvents();
        Event[] events = eventList.toArray(
                new Event[eventList.size()]);
        outState.putParcelableArray(KEY_EVENT_MAP, events);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindToolbar(R.string.events);

        mEventsAdapter = new EventsAdapter();

        if (savedInstanceState != null) {
            Parcelable[] parcelables = savedInstanceState
                    .getParcelableArray(KEY_EVENT_MAP);

            // Restoring into the adapter makes the item count nonzero, so the later loadGameInfo
            // call takes its already-loaded branch. An empty saved array still leads to a fetch.
            if (parcelables != null) {
                Event[] events = new Event[parcelables.length];
                int i = 0;
                // The bundle returns Parcelable[], so events are cast one by one into a typed
                // array.
                for (Parcelable parcelable : parcelables) {
                    events[i] = (Event) parcelable;
                    i++;
                }
                mEventsAdapter.setEvents(events);
                mProgress.setVisibility(View.GONE);
            }
        }

        mRecyclerView.setAdapter(mEventsAdapter);
    }

    @Override
    protected void loadGameInfo() {
        // Items already present, from saved state or an earlier load, are kept as is.
        if (mEventsAdapter.getItemCount() != 0) {
            Log.d(TAG, "Event already loaded.");
            mProgress.setVisibility(View.GONE);
        } else if (NetworkUtils.isConnected(this)) {
            mEventsAdapter.clear();
            mEventsAdapter.notifyDataSetChanged();

            mProgress.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            // Setting nothing_found now means the empty view reads correctly whether the load
            // finds nothing or fails.
            mEmpty.setText(R.string.nothing_found);

            // true forces a fresh load. The callback's request code 0 is used if
            // ResolvingResultCallbacks starts a resolution for a resolvable failure.
            Games.Events
                    .load(getGoogleApiClient(), true)
                    .setResultCallback(new ResolvingResultCallbacks<Events
                            .LoadEventsResult>(this, 0) {
                        @Override
                        public void onSuccess(@NonNull Events.LoadEventsResult eventsResult) {
                            EventBuffer buffer = eventsResult.getEvents();
                            ArrayList<Event> events = new ArrayList<>();
                            if (buffer.getCount() != 0) {
                                for (int i = 0; i < buffer.getCount(); i++) {
                                    // freeze makes each event independent of the buffer, which
                                    // must hold because buffer.release below invalidates its
                                    // entries.
                                    events.add(buffer.get(i).freeze());
                                }
                                mEventsAdapter.setEvents(events);
                            } else {
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                            mProgress.setVisibility(View.GONE);
                            mEventsAdapter.notifyDataSetChanged();
                            buffer.release();
                            // After a successful load the connectivity receiver is no longer
                            // needed and is removed if present.
                            setInternetObserver(false);
                        }

                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {
                            mEmpty.setVisibility(View.VISIBLE);
                            mProgress.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Without a network, the receiver reruns loadGameInfo on the next connectivity
            // broadcast.
            mEmpty.setText(R.string.no_network);
            mEmpty.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mEventsAdapter.getItemCount() == 0) {
                setInternetObserver(true);
            }
        }
    }
}
