/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql;

/**
 * SQL text helpers.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * Wraps a name in backticks unless it already is, so levelId and `levelId` give the same.
     */
    public static String quoteIfNeeded(final String name) {
        if (name.startsWith("`") && name.endsWith("`") && name.length() > 1) {
            return name;
        }
        return "`" + name + "`";
    }
}
