/*
 * Holds typed column properties for the LevelItem table, used to build DBFlow queries such as
 * levelId.between(...) and to map column names back to those properties.
 */
package com.belredex.erebor.selector;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;

public final class LevelItem_Table {
    /**
     * Lets content-provider code resolve column names through the same switch as getProperty.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public final IProperty fromName(String columnName) {
            return LevelItem_Table.getProperty(columnName);
        }
    };
    public static final IntProperty active = new IntProperty(LevelItem.class, "active");
    public static final IntProperty id = new IntProperty(LevelItem.class, "id");
    public static final IntProperty levelId = new IntProperty(LevelItem.class, "levelId");
    public static final IntProperty won = new IntProperty(LevelItem.class, "won");

    /**
     * Returns a new array each call, in the same order as the creation query: id, levelId, active,
     * won.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, levelId, active, won};
    }

    public static BaseProperty getProperty(String columnName) {
        IntProperty intProperty;
        // Names are matched in backtick-quoted form, so both a bare name and a quoted one reach
        // the same case. Matching is case-sensitive, and any other name throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                intProperty = id;
                break;
            case "`levelId`":
                intProperty = levelId;
                break;
            case "`active`":
                intProperty = active;
                break;
            case "`won`":
                intProperty = won;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return intProperty;
    }
}
