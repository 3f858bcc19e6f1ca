package com.belredex.erebor.level.editor;

import android.os.Bundle;
import android.view.View;

import com.belredex.erebor.R;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.level.LevelController;
import com.belredex.erebor.level.LevelFragment;

import java.util.Arrays;

/**
 * A board in edit mode: its cells take the edit clicks of Hex instead of moves, so no turn is
 * played and no score is kept.
 */
public final class LevelEditorActivity extends GamePlayActivity implements LevelController {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        bindGameToolbar();

        // A restored fragment keeps its board; only a new screen starts an empty one.
        if (savedInstanceState == null) {
            final char[] map = new char[LevelFragment.LEVEL_WIDTH * LevelFragment.LEVEL_HEIGHT];
            Arrays.fill(map, '0');
            getFragmentManager().beginTransaction()
                    .replace(R.id.level_container, LevelFragment.newInstance(map), LevelFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean isEditMode() {
        return true;
    }

    @Override
    public void setLoadingStatus(final boolean visible) {
        findViewById(R.id.loading_text).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshScores() {
        // No scores while editing.
    }

    @Override
    public void onTryJumpTurn() {
        // Edit clicks never lock the board.
    }

    @Override
    public void incrementConversionCounter() {
        // Edit clicks convert nothing.
    }

    @Override
    public void hideHighlight() {
        // Edit clicks highlight nothing.
    }

    @Override
    public void run() {
        // No turns while editing.
    }
}
