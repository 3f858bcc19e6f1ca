/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each model class to the database that holds its table.
 */
public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> mDatabaseForTable = new HashMap<>();

    public void putDatabaseForTable(final Class<?> table, final DatabaseDefinition database) {
        mDatabaseForTable.put(table, database);
    }

    public DatabaseDefinition getDatabaseForTable(final Class<?> table) {
        return mDatabaseForTable.get(table);
    }
}
