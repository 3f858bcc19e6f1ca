/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined with AND.
 */
public final class ConditionGroup implements SQLOperator {

    private final List<SQLOperator> mConditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(final SQLOperator condition) {
        mConditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return mConditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(final StringBuilder query, final List<String> args) {
        for (int i = 0; i < mConditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            query.append('(');
            mConditions.get(i).appendConditionToQuery(query, args);
            query.append(')');
        }
    }
}
