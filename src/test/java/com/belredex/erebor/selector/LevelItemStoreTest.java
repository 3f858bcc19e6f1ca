/*
 * Exercises the DbFlow model for level rows directly. insert sets a growing id on the object,
 * update writes back the row with that id, and exists looks a row up. Rows are filtered with the
 * generated LevelItem_Table columns through between and eq.
 */
package com.belredex.erebor.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belredex.erebor.GameTest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The level rows as LevelItem_Adapter and LevelItem_Table store and find them.
 */
public class LevelItemStoreTest extends GameTest {

    @Test
    public void betweenIncludesBothEndsAndEqFindsOneLevel() {
        for (int levelId = 1; levelId <= 6; levelId++) {
            insert(levelId);
        }
        // between(2).and(4) keeps both ends, 2 and 4. limit(2) then cuts the three matches down to
        // the first two.
        assertEquals("[2, 3, 4]", levelIds(SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.between(2).and(4)).queryList()));
        assertEquals("[2, 3]", levelIds(SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.between(2).and(4)).limit(2).queryList()));
        assertEquals("[5]", levelIds(SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.eq(5)).queryList()));
    }

    @Test
    public void updateWritesTheRowThatInsertGaveAnId() {
        // The same levelId may be inserted twice, and each insert sets a fresh, larger id on its
        // object.
        final LevelItem first = insert(7);
        final LevelItem second = insert(7);
        assertTrue(first.id > 0 && second.id > first.id);

        second.won = 1;
        // update writes only the row with second's id. Of the two level-7 rows, only the later one
        // reads won = 1.
        second.update();
        final List<LevelItem> rows = SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.eq(7)).queryList();
        assertEquals(2, rows.size());
        assertEquals(0, rows.get(0).won);
        assertEquals(second.id, rows.get(1).id);
        assertEquals(1, rows.get(1).won);
    }

    @Test
    public void existsCountsOnlyAnInsertedRow() {
        final ModelAdapter<LevelItem> adapter = FlowManager.getModelAdapter(LevelItem.class);
        final DatabaseWrapper database = FlowManager.getDatabaseForTable(LevelItem.class).getWritableDatabase();
        final LevelItem stored = insert(8);
        final LevelItem unsaved = new LevelItem();
        // exists finds the stored row. It does not find a new item, nor one whose id is one past
        // the stored row's id.
        assertTrue(adapter.exists(stored, database));
        assertFalse(adapter.exists(unsaved, database));
        unsaved.id = stored.id + 1;
        assertFalse(adapter.exists(unsaved, database));
    }

    private static LevelItem insert(final int levelId) {
        // The id that insert sets here is what later update and exists calls rely on.
        final LevelItem level = new LevelItem();
        level.levelId = levelId;
        level.insert();
        return level;
    }

    private static String levelIds(final List<LevelItem> levels) {
        final List<Integer> ids = new ArrayList<>();
        for (LevelItem level : levels) {
            ids.add(level.levelId);
        }
        // Renders ids such as [2, 3, 4] so a whole result can be compared in a single assertion.
        return ids.toString();
    }
}
