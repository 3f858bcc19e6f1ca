/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An open database; every value reaches SQLite as a bound parameter.
 */
public final class DatabaseWrapper {

    private final SQLiteDatabase mDatabase;

    public DatabaseWrapper(final SQLiteDatabase database) {
        mDatabase = database;
    }

    public DatabaseStatement compileStatement(final String query) {
        return new DatabaseStatement(mDatabase.compileStatement(query));
    }

    public Cursor rawQuery(final String query, final String[] args) {
        return mDatabase.rawQuery(query, args);
    }

    public int update(final String table, final ContentValues values, final String where, final String[] args) {
        return mDatabase.update(table, values, where, args);
    }
}
