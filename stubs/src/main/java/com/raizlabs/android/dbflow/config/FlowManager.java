/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point: init() loads the database holder that the application defines as
 * com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder.
 */
public final class FlowManager {

    private static final String HOLDER_CLASS = FlowManager.class.getPackage().getName()
            + ".GeneratedDatabaseHolder";

    private static FlowConfig sConfig;
    private static DatabaseHolder sHolder;

    private FlowManager() {
    }

    /**
     * Starts with a new holder each time, so every database opens with the given context.
     */
    public static void init(final FlowConfig config) {
        sConfig = config;
        try {
            sHolder = (DatabaseHolder) Class.forName(HOLDER_CLASS).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No database holder: " + HOLDER_CLASS, e);
        }
    }

    public static Context getContext() {
        if (sConfig == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return sConfig.getContext();
    }

    public static DatabaseDefinition getDatabaseForTable(final Class<?> table) {
        final DatabaseDefinition database = sHolder == null ? null : sHolder.getDatabaseForTable(table);
        if (database == null) {
            throw new IllegalArgumentException("No database holds " + table.getName());
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(final Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
