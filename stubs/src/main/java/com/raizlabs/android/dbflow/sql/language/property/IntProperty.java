/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * An integer column.
 */
public final class IntProperty extends BaseProperty {

    public IntProperty(final Class<?> table, final String columnName) {
        super(table, columnName);
    }

    public Operator eq(final int value) {
        return new Operator(getQuery(), "=", value);
    }

    /**
     * Inclusive at both ends once and() gives the upper bound.
     */
    public Operator.Between between(final int value) {
        return new Operator.Between(getQuery(), value);
    }
}
