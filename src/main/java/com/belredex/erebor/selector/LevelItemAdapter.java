package com.belredex.erebor.selector;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belredex.erebor.Constants;
import com.belredex.erebor.R;
import com.belredex.erebor.level.LevelActivity;
import com.belredex.erebor.preferences.Preferences;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * View adapter for managing selectable levels.
 */
final class LevelItemAdapter extends RecyclerView.Adapter<LevelViewHolder> {
    private static final String TAG = LevelItemAdapter.class.getSimpleName();
    /**
     * Each page (root) holds 16 consecutive levels. For example, root 2 covers levelIds 33 to 48.
     */
    private static final int LEVEL_PACK_SIZE = 16;

    /**
     * Kept so that a new locked-level toast cancels the previous one instead of queueing behind
     * it.
     */
    private Toast mToast;

    @ColorRes
    private final int mLevelColor;
    /**
     * Zero-based page index.
     */
    private final int mRoot;
    private List<LevelItem> mLevels = new ArrayList<>();

    LevelItemAdapter(final int root, @ColorRes final int levelColor) {
        mRoot = root;
        mLevelColor = levelColor;
        refresh(); // Gets the level items
    }

    /**
     * Loads this page's rows, inserting them on first visit, and may write unlock changes back to
     * the database on the calling thread.
     */
    void refresh() {
        // Last levelId of the previous page, or 0 for the first page. SQL BETWEEN is inclusive, so
        // the query spans lastLevelBefore + 1 to lastLevelBefore + 16.
        final int lastLevelBefore = mRoot * LEVEL_PACK_SIZE;
        // Find if levels are created, and if not use default values
        final List<LevelItem> levels = SQLite.select()
                .from(LevelItem.class)
                .where(LevelItem_Table.levelId.between(lastLevelBefore + 1)
                        .and(lastLevelBefore + LEVEL_PACK_SIZE))
                .limit(LEVEL_PACK_SIZE)
                .queryList();

        // Once the page's first level is open, the threshold starts at 3 and rises by one per won
        // level on this page. Every level whose place on the page (1 to 16) is below it is
        // unlocked. For example, page 0 with 2 wins gives 5, which opens levels 1 to 4.
        if (!levels.isEmpty()) {
            // Table is already filled with values
            int minRequiredToBeOpen = levels.get(0).active == 1 ? 3 : 0;
            for (int i = 0; i < levels.size(); i++) {
                LevelItem levelItem = levels.get(i);
                if (levelItem.won != 0) {
                    minRequiredToBeOpen++;
                }
            }
            for (int i = 0; i < levels.size(); i++) {
                LevelItem levelItem = levels.get(i);
                if (levelItem.levelId - lastLevelBefore < minRequiredToBeOpen) {
                    levelItem.active = 1;
                    // This only ever sets active to 1 and never locks a level again. Rows that are
                    // already active are written again anyway.
                    levelItem.update();
                }
            }
            mLevels = levels;
        } else {
            // Table needs to be populated from the beginning of the game
            for (int i = lastLevelBefore; i < lastLevelBefore + LEVEL_PACK_SIZE; i++) {
                final LevelItem level = new LevelItem();
                level.levelId = i + 1;
                level.active = level.levelId < 3 ? 1 : 0;
                level.insert();
                mLevels.add(level);
            }
        }
        // Runs after either branch, so a page just inserted can still get its first level opened.
        checkFirstLevelEnable();
    }

    /**
     * Opens the first level of this page once the last level of the previous page is active. For
     * root 1 it reads levelIds 16 and 17, expecting the previous page's level at index 0.
     */
    private void checkFirstLevelEnable() {
        final int lastLevelBefore = mRoot * LEVEL_PACK_SIZE;
        final int firstLevel = mRoot * LEVEL_PACK_SIZE + 1;
        // Page 0 has no previous page.
        if (lastLevelBefore > 0) {
            final List<LevelItem> levels = SQLite.select()
                    .from(LevelItem.class)
                    .where(LevelItem_Table.levelId.between(lastLevelBefore).and(firstLevel))
                    .queryList();
            if (levels.isEmpty()) {
                Log.v(TAG, "No level found previous");
            } else {
                final LevelItem previousLevel = levels.get(0);
                if (previousLevel != null && previousLevel.active == 1) {
                    final LevelItem currentLevel = levels.get(1);
                    if (currentLevel != null && currentLevel.active == 0) {
                        currentLevel.active = 1;
                        currentLevel.update();
                        // The shown row of that level opens too.
                        mLevels.get(0).active = 1;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mLevels.size();
    }

    @Override
    public LevelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_level_selector, parent, false);
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LevelViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        final LevelItem level = mLevels.get(position);

        holder.level.setText(String.valueOf(level.levelId));

        final int color = ContextCompat.getColor(context, mLevelColor);
        // Locked and unlocked-but-unwon levels share the outlined hexagon. Only won levels get the
        // filled hexagon with white text. Every branch resets alpha and colors because holders are
        // recycled.
        if (level.active == 0) {
            holder.background.setImageResource(R.drawable.hex_level_empty);
            holder.background.setAlpha(1.0f);
            holder.background.setColorFilter(color);
            holder.level.setTextColor(color);
            holder.level.setAlpha(1.0f);
        } else {
            if (level.won == 0) {
                holder.background.setImageResource(R.drawable.hex_level_empty);
                holder.background.setAlpha(1.0f);
                holder.background.setColorFilter(color);
                holder.level.setTextColor(color);
                holder.level.setAlpha(1.0f);
            } else {
                holder.background.setImageResource(R.drawable.hex_level);
                holder.background.setAlpha(1.0f);
                holder.background.setColorFilter(color);
                holder.level.setAlpha(1.0f);
                holder.level.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = view.getContext();
                // User interaction, vibrate!
                if (Preferences.vibrates(context)) {
                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }

                // Cancel the last toast message if any.
                if (mToast != null) {
                    mToast.cancel();
                }

                // A locked level only shows a toast. An unlocked one opens LevelActivity with its
                // absolute levelId under Constants.INTENT_LEVEL.
                if (level.active == 0) {
                    mToast = Toast.makeText(context, R.string.locked_level, Toast.LENGTH_SHORT);
                    mToast.show();
                } else {
                    final Intent intent = new Intent(context, LevelActivity.class);
                    intent.putExtra(Constants.INTENT_LEVEL, level.levelId);
                    context.startActivity(intent);
                }
            }
        });
    }
}
