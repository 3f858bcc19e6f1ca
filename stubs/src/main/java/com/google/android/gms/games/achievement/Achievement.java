/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.games.achievement;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An achievement as the game reported it. The stand-in has no console texts or images: the name
 * is the id, and an incremental achievement counts to TOTAL_STEPS.
 */
public final class Achievement implements Parcelable {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    static final int TOTAL_STEPS = 100;

    private final String mId;
    int mType = TYPE_STANDARD;
    int mState = STATE_REVEALED;
    int mCurrentSteps;

    Achievement(final String id) {
        mId = id;
    }

    public String getName() {
        return mId;
    }

    public String getDescription() {
        return "";
    }

    public int getType() {
        return mType;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public int getTotalSteps() {
        return TOTAL_STEPS;
    }

    public Uri getRevealedImageUri() {
        return null;
    }

    public Uri getUnlockedImageUri() {
        return null;
    }

    /**
     * @return a copy that later reports do not change.
     */
    public Achievement freeze() {
        final Achievement copy = new Achievement(mId);
        copy.mType = mType;
        copy.mState = mState;
        copy.mCurrentSteps = mCurrentSteps;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mId);
        dest.writeInt(mType);
        dest.writeInt(mState);
        dest.writeInt(mCurrentSteps);
    }

    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(final Parcel in) {
            final Achievement achievement = new Achievement(in.readString());
            achievement.mType = in.readInt();
            achievement.mState = in.readInt();
            achievement.mCurrentSteps = in.readInt();
            return achievement;
        }

        @Override
        public Achievement[] newArray(final int size) {
            return new Achievement[size];
        }
    };
}
