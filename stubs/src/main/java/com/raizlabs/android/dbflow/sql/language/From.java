/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A select on one table.
 */
public final class From<T> {

    private final Select mSelect;
    private final Class<T> mTable;

    From(final Select select, final Class<T> table) {
        mSelect = select;
        mTable = table;
    }

    public Where<T> where(final SQLOperator... conditions) {
        final ConditionGroup group = ConditionGroup.clause();
        for (SQLOperator condition : conditions) {
            group.and(condition);
        }
        return new Where<>(mSelect, mTable, group);
    }

    public List<T> queryList() {
        return where().queryList();
    }
}
