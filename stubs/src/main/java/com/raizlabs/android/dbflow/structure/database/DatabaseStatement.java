/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement whose placeholders are bound from 1.
 */
public final class DatabaseStatement {

    private final SQLiteStatement mStatement;

    DatabaseStatement(final SQLiteStatement statement) {
        mStatement = statement;
    }

    public void bindLong(final int index, final long value) {
        mStatement.bindLong(index, value);
    }

    public long executeInsert() {
        return mStatement.executeInsert();
    }

    public void close() {
        mStatement.close();
    }
}
