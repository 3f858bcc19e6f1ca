package com.belredex.erebor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelActivity;
import com.belredex.erebor.level.LevelFragment;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.selector.LevelSelectorActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the game's screens under Robolectric as a user reaches them; animation is off, so each
 * move lands at once, and the tutorial was seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GameTest {

    protected Context mContext;

    @Before
    public final void setUpGame() {
        mContext = RuntimeEnvironment.getApplication();
        GameStart.registerMusic(mContext);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Preferences.setAnimation(mContext, false);
        Preferences.setTutorial(mContext, false);
        // The board lock is shared by every cell of the process.
        Hex.setControlLock(false);
        Hex.setPretension(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static LevelSelectorActivity openSelector() {
        final LevelSelectorActivity activity =
                Robolectric.buildActivity(LevelSelectorActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens a level from the selector's rows, as a tap on it does.
     */
    protected static ActivityController<LevelActivity> openLevel(final int levelId) {
        openSelector();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class);
        intent.putExtra(Constants.INTENT_LEVEL, levelId);
        final ActivityController<LevelActivity> controller =
                Robolectric.buildActivity(LevelActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Opens level 1 on a given board, handed in as a saved game: rows as in LevelMap, the cells
     * past a row's end switched off.
     */
    protected static ActivityController<LevelActivity> openBoard(final String... rows) {
        openSelector();
        final char[] board = new char[LevelFragment.LEVEL_WIDTH * LevelFragment.LEVEL_HEIGHT];
        for (int row = 0; row < LevelFragment.LEVEL_HEIGHT; row++) {
            for (int col = 0; col < LevelFragment.LEVEL_WIDTH; col++) {
                final String line = row < rows.length ? rows[row] : "";
                board[col * LevelFragment.LEVEL_HEIGHT + row] = col < line.length() ? line.charAt(col) : ' ';
            }
        }
        final Bundle saved = new Bundle();
        saved.putInt("loaded_level", 1);
        saved.putCharArray(Constants.EXTRA_HEXAGONS, board);
        final ActivityController<LevelActivity> controller =
                Robolectric.buildActivity(LevelActivity.class).setup(saved);
        idle();
        return controller;
    }

    /**
     * Starts the screen that from last asked for, with its intent.
     */
    protected static Activity follow(final Activity from, final Class<? extends Activity> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /**
     * Turns the phone to landscape: the screen starts anew from its saved state.
     */
    protected static void turnToLandscape(final ActivityController<? extends Activity> controller) {
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        controller.recreate();
        idle();
    }

    protected static Hex hex(final LevelActivity activity, final int col, final int row) {
        return level(activity).getHexagons()[col][row];
    }

    protected static LevelFragment level(final LevelActivity activity) {
        return (LevelFragment) activity.getFragmentManager().findFragmentByTag(LevelFragment.TAG);
    }

    /**
     * A finger lifted in the middle of the cell.
     */
    protected static void tap(final Hex hex) {
        hex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                hex.getWidth() / 2f, hex.getHeight() / 2f, 0));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        idle();
        return String.join(" | ", GameStart.texts(dialog().getWindow().getDecorView()));
    }

    protected static void clickDialog(final int which) {
        final Button button = ((android.support.v7.app.AlertDialog) dialog()).getButton(which);
        button.performClick();
        idle();
    }

    protected static String screenText(final View root) {
        return String.join(" | ", GameStart.texts(root));
    }
}
