package com.belredex.erebor.selector;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Representation of a level on the game, won or available for play.
 */
@SuppressWarnings({"unused", "NullableProblems"})
public class LevelItem extends BaseModel {

    public int id;

    public int levelId;

    // Used as flags where 0 means locked or not won. Any non-zero won counts as won.
    public int active;

    public int won;

    LevelItem() {
        // Needed for DBFlow, package protected
    }
}
