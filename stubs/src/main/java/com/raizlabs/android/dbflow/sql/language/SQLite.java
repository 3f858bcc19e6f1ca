/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Starts queries.
 */
public final class SQLite {

    private SQLite() {
    }

    /**
     * With no property every column is selected.
     */
    public static Select select(final IProperty... properties) {
        return new Select(properties);
    }
}
