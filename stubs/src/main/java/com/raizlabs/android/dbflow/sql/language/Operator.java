/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A column compared with one value.
 */
public class Operator implements SQLOperator {

    private final String mColumn;
    private final String mOperation;
    private final Object mValue;

    public Operator(final String column, final String operation, final Object value) {
        mColumn = column;
        mOperation = operation;
        mValue = value;
    }

    @Override
    public void appendConditionToQuery(final StringBuilder query, final List<String> args) {
        query.append(mColumn).append(mOperation).append('?');
        args.add(String.valueOf(mValue));
    }

    /**
     * column BETWEEN low AND high, both ends included.
     */
    public static final class Between implements SQLOperator {

        private final String mColumn;
        private final Object mLow;
        private Object mHigh;

        public Between(final String column, final Object low) {
            mColumn = column;
            mLow = low;
        }

        public Between and(final Object high) {
            mHigh = high;
            return this;
        }

        @Override
        public void appendConditionToQuery(final StringBuilder query, final List<String> args) {
            query.append(mColumn).append(" BETWEEN ? AND ?");
            args.add(String.valueOf(mLow));
            args.add(String.valueOf(mHigh));
        }
    }
}
