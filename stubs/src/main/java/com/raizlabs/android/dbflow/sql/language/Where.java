/*
 * Replacement for DBFlow (not served by any registry here): the members this project calls,
 * working on android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A select with its conditions, run with the values bound as parameters.
 */
public final class Where<T> {

    private final Select mSelect;
    private final Class<T> mTable;
    private final ConditionGroup mConditions;
    private int mLimit = -1;

    Where(final Select select, final Class<T> table, final ConditionGroup conditions) {
        mSelect = select;
        mTable = table;
        mConditions = conditions;
    }

    public Where<T> limit(final int count) {
        mLimit = count;
        return this;
    }

    /**
     * @return the rows in the order SQLite gives them, each loaded into a new model.
     */
    public List<T> queryList() {
        final ModelAdapter<T> adapter = FlowManager.getModelAdapter(mTable);
        final List<String> args = new ArrayList<>();
        final String query = buildQuery(adapter, args);
        final Cursor cursor = FlowManager.getDatabaseForTable(mTable).getWritableDatabase()
                .rawQuery(query, args.toArray(new String[args.size()]));
        final List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                final T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * @return the number in the first column of the first row, as for a COUNT(*) select.
     */
    public long count(final DatabaseWrapper wrapper) {
        final List<String> args = new ArrayList<>();
        final String query = buildQuery(FlowManager.getModelAdapter(mTable), args);
        final Cursor cursor = wrapper.rawQuery(query, args.toArray(new String[args.size()]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String buildQuery(final ModelAdapter<T> adapter, final List<String> args) {
        final StringBuilder query = new StringBuilder(mSelect.getQuery())
                .append(" FROM ").append(adapter.getTableName());
        if (!mConditions.isEmpty()) {
            query.append(" WHERE ");
            mConditions.appendConditionToQuery(query, args);
        }
        if (mLimit >= 0) {
            query.append(" LIMIT ?");
            args.add(String.valueOf(mLimit));
        }
        return query.toString();
    }
}
