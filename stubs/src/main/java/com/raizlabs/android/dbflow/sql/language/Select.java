/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * The select list of a query; every column when it is empty.
 */
public final class Select {

    private final IProperty[] mProperties;

    public Select(final IProperty... properties) {
        mProperties = properties;
    }

    public <T> From<T> from(final Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        if (mProperties.length == 0) {
            return "SELECT *";
        }
        final StringBuilder query = new StringBuilder("SELECT ");
        for (int i = 0; i < mProperties.length; i++) {
            query.append(i > 0 ? "," : "").append(mProperties[i].getQuery());
        }
        return query.toString();
    }
}
