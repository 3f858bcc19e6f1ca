package com.raizlabs.android.dbflow.config;

import com.belredex.erebor.database.AppDatabase_Database;

/**
 * The application's databases, found by FlowManager.init under this name, as DBFlow's annotation
 * processor would generate it.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabase_Database(this);
    }
}
