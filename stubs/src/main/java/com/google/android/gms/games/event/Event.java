/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event and the total the game reported for it. The stand-in has no console texts: the name
 * is the id.
 */
public final class Event implements Parcelable {

    private final String mId;
    long mValue;

    Event(final String id) {
        mId = id;
    }

    public String getName() {
        return mId;
    }

    public String getDescription() {
        return "";
    }

    public long getValue() {
        return mValue;
    }

    /**
     * @return a copy that later reports do not change.
     */
    public Event freeze() {
        final Event copy = new Event(mId);
        copy.mValue = mValue;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mId);
        dest.writeLong(mValue);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(final Parcel in) {
            final Event event = new Event(in.readString());
            event.mValue = in.readLong();
            return event;
        }

        @Override
        public Event[] newArray(final int size) {
            return new Event[size];
        }
    };
}
