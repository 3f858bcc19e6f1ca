/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * Holds the application context that the databases are opened with.
 */
public final class FlowConfig {

    private final Context mContext;

    private FlowConfig(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(final Context context) {
            mContext = context.getApplicationContext();
        }

        public FlowConfig build() {
            return new FlowConfig(mContext);
        }
    }
}
