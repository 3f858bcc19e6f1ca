/*
 * Maps LevelItem objects to rows of the LevelItem SQLite table through DBFlow's ModelAdapter:
 * table name, creation SQL, insert statements, cursor loading and the primary-key lookup. The
 * column order is fixed as id, levelId, active, won. The insert-style bindings leave id out so
 * SQLite's AUTOINCREMENT assigns it, and updateAutoIncrement then copies it onto the model. Column
 * properties come from LevelItem_Table, so the two classes must list the same columns.
 */
package com.belredex.erebor.selector;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class LevelItem_Adapter extends ModelAdapter<LevelItem> {
    /**
     * Only the database definition is passed to the superclass.
     */
    public LevelItem_Adapter(final DatabaseHolder databaseHolder, final DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<LevelItem> getModelClass() {
        return LevelItem.class;
    }

    @Override
    public final String getTableName() {
        // The backticks quote the name so it is always read as an identifier in SQL.
        return "`LevelItem`";
    }

    @Override
    public final void updateAutoIncrement(final LevelItem model, final Number number) {
        // Stores the rowid that SQLite assigned on insert, so later update() and exists() calls
        // address that row.
        model.id = number.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(final LevelItem model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return LevelItem_Table.getAllColumnProperties();
    }

    /**
     * Leaves id out, so an insert built from these values lets AUTOINCREMENT choose it.
     */
    @Override
    public final void bindToInsertValues(final ContentValues values, final LevelItem model) {
        values.put(LevelItem_Table.levelId.getCursorKey(), model.levelId);
        values.put(LevelItem_Table.active.getCursorKey(), model.active);
        values.put(LevelItem_Table.won.getCursorKey(), model.won);
    }

    @Override
    public final void bindToContentValues(final ContentValues values, final LevelItem model) {
        // Adds id first, then the same three columns as an insert.
        values.put(LevelItem_Table.id.getCursorKey(), model.id);
        bindToInsertValues(values, model);
    }

    /**
     * Statement parameters are 1-based. With start 0, levelId, active and won bind to 1 to 3,
     * which matches getInsertStatementQuery; bindToStatement passes start 1, so they bind to 2 to
     * 4 after id at 1, which matches getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertStatement(final DatabaseStatement statement, final LevelItem model, int start) {
        statement.bindLong(1 + start, model.levelId);
        statement.bindLong(2 + start, model.active);
        statement.bindLong(3 + start, model.won);
    }

    @Override
    public final void bindToStatement(final DatabaseStatement statement, final LevelItem model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Its three placeholders are filled by bindToInsertStatement with start 0.
        return "INSERT INTO `LevelItem`(`levelId`,`active`,`won`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `LevelItem`(`id`,`levelId`,`active`,`won`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run on every open without failing. No column is NOT NULL, so
        // loadFromCursor must cope with null values.
        return "CREATE TABLE IF NOT EXISTS `LevelItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`levelId` INTEGER,`active` INTEGER,`won` INTEGER);";
    }

    @Override
    public final void loadFromCursor(final Cursor cursor, final LevelItem model) {
        // getColumnIndex gives -1 when the column is not in the cursor, such as under a narrower
        // projection. Both a missing column and SQL NULL load as 0, so a row whose active is NULL
        // reads as active 0.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getInt(index_id);
        } else {
            model.id = 0;
        }
        int index_levelId = cursor.getColumnIndex("levelId");
        if (index_levelId != -1 && !cursor.isNull(index_levelId)) {
            model.levelId = cursor.getInt(index_levelId);
        } else {
            model.levelId = 0;
        }
        int index_active = cursor.getColumnIndex("active");
        if (index_active != -1 && !cursor.isNull(index_active)) {
            model.active = cursor.getInt(index_active);
        } else {
            model.active = 0;
        }
        int index_won = cursor.getColumnIndex("won");
        if (index_won != -1 && !cursor.isNull(index_won)) {
            model.won = cursor.getInt(index_won);
        } else {
            model.won = 0;
        }
    }

    @Override
    public final boolean exists(final LevelItem model, final DatabaseWrapper wrapper) {
        // AUTOINCREMENT ids start at 1, so an id of 0 or less means never inserted and returns
        // false without a query; otherwise it counts rows with that id.
        return model.id > 0 && new Select(Method.count()).from(LevelItem.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(final LevelItem model) {
        // The row is identified by id alone; levelId plays no part in the key.
        ConditionGroup conditionGroup = ConditionGroup.clause();
        conditionGroup.and(LevelItem_Table.id.eq(model.id));
        return conditionGroup;
    }

    @Override
    public final LevelItem newInstance() {
        return new LevelItem();
    }

    @Override
    public final BaseProperty getProperty(final String propertyName) {
        return LevelItem_Table.getProperty(propertyName);
    }
}
