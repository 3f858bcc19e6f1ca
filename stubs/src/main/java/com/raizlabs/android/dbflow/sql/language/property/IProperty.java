/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column or an expression in a select list.
 */
public interface IProperty {

    /**
     * @return the SQL text of this column or expression.
     */
    String getQuery();
}
