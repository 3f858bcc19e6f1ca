/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A column of a table.
 */
public abstract class BaseProperty implements IProperty {

    private final String mColumnName;

    /**
     * The table is the one that the query's from() names.
     */
    protected BaseProperty(final Class<?> table, final String columnName) {
        mColumnName = columnName;
    }

    /**
     * @return the column name as a cursor and ContentValues know it.
     */
    public String getCursorKey() {
        return mColumnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(mColumnName);
    }
}
