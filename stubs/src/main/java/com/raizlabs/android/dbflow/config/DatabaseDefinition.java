/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One SQLite database: its name, version and the adapters of its tables. The file is opened on
 * first use and each table is created from its adapter's creation query.
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> mModelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper mOpenHelper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(final ModelAdapter<?> adapter, final DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        mModelAdapters.put(adapter.getModelClass(), adapter);
    }

    public ModelAdapter<?> getModelAdapterForTable(final Class<?> table) {
        return mModelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (mOpenHelper == null) {
            mOpenHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db",
                    null, getDatabaseVersion()) {
                @Override
                public void onCreate(final SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : mModelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                    onCreate(db);
                }
            };
        }
        return new DatabaseWrapper(mOpenHelper.getWritableDatabase());
    }
}
