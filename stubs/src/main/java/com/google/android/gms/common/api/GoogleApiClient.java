/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the games server. connect() signs in and calls onConnected on the main thread,
 * unless disconnect() comes first; sign-in never fails.
 */
public final class GoogleApiClient {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mCallbacks;
    private int mState = DISCONNECTED;

    private GoogleApiClient(final List<ConnectionCallbacks> callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    public void connect() {
        if (mState == DISCONNECTED) {
            mState = CONNECTING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == CONNECTING) {
                        mState = CONNECTED;
                        for (ConnectionCallbacks callbacks : mCallbacks) {
                            callbacks.onConnected(null);
                        }
                    }
                }
            });
        }
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        mState = DISCONNECTED;
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(final Context context) {
        }

        public Builder addConnectionCallbacks(final ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * Kept for the caller's form; a connection never fails here.
         */
        public Builder addOnConnectionFailedListener(final OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(final Api api) {
            return this;
        }

        public Builder addScope(final Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }
}
