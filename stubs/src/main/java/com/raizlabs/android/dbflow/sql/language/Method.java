/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * An SQL function in a select list.
 */
public final class Method implements IProperty {

    private final String mQuery;

    private Method(final String query) {
        mQuery = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String getQuery() {
        return mQuery;
    }
}
