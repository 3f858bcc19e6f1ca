package com.belredex.erebor.database;

import com.belredex.erebor.selector.LevelItem_Adapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Defines AppDatabase with its name and version and registers its tables, as DBFlow's annotation
 * processor would generate it.
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(final DatabaseHolder holder) {
        addModelAdapter(new LevelItem_Adapter(holder, this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
