/*
 * Drives the level screen end to end. Tests open a built-in level or a custom board, tap cells for
 * blue, and let the opponents move. They then check the score line, highlights, result and
 * confirmation dialogs, the reset menu item, turning the device, and the stored LevelItem rows.
 * Boards are compared as the flattened char array from getLevelMapArray, and expectedBoard builds
 * the same layout from a LevelMap. countCells is also imported by LevelRulesTest.
 */
package com.belredex.erebor.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.player.Player;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.selector.LevelItem;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LevelTest extends GameTest {

    /** Blue fills the last cell and holds 8 of 9. */
    static final String[] WIN = {"", "", "", "   221", "   202", "   222"};
    /** Blue fills the last cell, red keeps 6 of 8. */
    static final String[] LOSS = {"111", "111", "", "", "    0", "    2"};

    @Test
    public void playLevelOne() {
        final LevelActivity activity = openLevel(1).get();
        // Level one has 19 enabled cells. The score line lists blue's count, then red's, as the
        // last check of this test confirms.
        assertEquals(19, countCells(activity, null));
        assertEquals(Player.BLUE, hex(activity, 4, 6).getOwner());
        assertEquals(Player.RED, hex(activity, 4, 2).getOwner());
        assertEquals("1 | 1", screenText(activity.findViewById(R.id.score_view)));

        // Tapping blue's own cell colours the neighbouring cell with the near highlight and the
        // cell two steps away with the far highlight.
        tap(hex(activity, 4, 6));
        assertHighlight(activity, hex(activity, 4, 5), R.color.highlight_near);
        assertHighlight(activity, hex(activity, 4, 4), R.color.highlight_far);

        tap(hex(activity, 4, 5));
        assertEquals(Player.BLUE, hex(activity, 4, 5).getOwner());
        // This snapshot is taken right after blue's move, so the opponent's answer can be seen as
        // a change to the board.
        final String afterBlue = new String(level(activity).getLevelMapArray());
        tap(hex(activity, 4, 2));
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());

        idle();
        // After idle the board must differ from the snapshot, which proves red has moved.
        assertNotEquals(afterBlue, new String(level(activity).getLevelMapArray()));
        assertEquals(countCells(activity, Player.BLUE) + " | " + countCells(activity, Player.RED),
                screenText(activity.findViewById(R.id.score_view)));
    }

    @Test
    public void blueWinMarksLevelWonAndNextOpensLevelTwo() {
        final LevelActivity activity = openBoard(WIN).get();
        tap(hex(activity, 4, 4));
        idle();

        assertEquals("You won! | Blue wins | 89% of the board | Close | Next", dialogText());
        // Blue's win sets won = 1 on level 1's row. Next loads level two's map and makes its row
        // active.
        assertEquals(1, levelItem(1).won);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new String(expectedBoard(2)), new String(level(activity).getLevelMapArray()));
        assertEquals(1, levelItem(2).active);

        // Level three's row is checked only after the selector has opened again, because the test
        // expects the selector to be what activates it.
        openSelector();
        assertEquals(1, levelItem(3).active);
    }

    @Test
    public void lossOffersTryAgainWhichRestartsTheLevel() {
        final LevelActivity activity = openBoard(LOSS).get();
        tap(hex(activity, 4, 4));
        idle();

        assertEquals("You lost | Red wins | 75% of the board | Close | Try again", dialogText());
        // A loss leaves won at 0, and the positive button (Try again) reloads level one's map.
        assertEquals(0, levelItem(1).won);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new String(expectedBoard(1)), new String(level(activity).getLevelMapArray()));
    }

    @Test
    public void resetItemAppearsAfterFirstMoveAndAsksFirst() {
        final LevelActivity activity = openLevel(1).get();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The reset item is missing from the toolbar menu until blue has moved. Choosing it asks
        // first, and Yes restores level one's map.
        assertNull(menu.findItem(R.id.reset));

        tap(hex(activity, 4, 5));
        idle();
        assertNotNull(menu.findItem(R.id.reset));
        activity.onOptionsItemSelected(menu.findItem(R.id.reset));
        assertEquals("Reset level | Start this level again? | Cancel | Yes", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new String(expectedBoard(1)), new String(level(activity).getLevelMapArray()));
    }

    @Test
    public void resetWhileATurnIsPendingStartsWithBlue() {
        // Animated, so the next turn is still pending when the level starts again.
        Preferences.setAnimation(mContext, true);
        final LevelActivity activity = openLevel(1).get();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        tap(hex(activity, 4, 5));
        // Runs looper tasks only until the reset item appears, capped at 100. This way reset is
        // chosen while the animated turn is still pending.
        for (int task = 0; task < 100 && menu.findItem(R.id.reset) == null; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        activity.onOptionsItemSelected(menu.findItem(R.id.reset));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Advances the looper clock by two seconds so that any turn posted before the reset gets
        // its chance to run. The board must still equal level one's fresh map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(new String(expectedBoard(1)), new String(level(activity).getLevelMapArray()));
    }

    @Test
    public void backDuringAGameAsksToQuit() {
        final LevelActivity activity = openLevel(1).get();
        tap(hex(activity, 4, 5));
        idle();

        // Back does not finish the activity by itself. Only the dialog's Quit button does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Are you sure? | The game in progress will be lost. | Cancel | Quit", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsBoardAndScores() {
        final ActivityController<LevelActivity> controller = openLevel(1);
        tap(hex(controller.get(), 4, 5));
        idle();
        final String board = new String(level(controller.get()).getLevelMapArray());
        final String scores = screenText(controller.get().findViewById(R.id.score_view));

        // controller.get() is called again after turning instead of being kept in a local. This
        // way the checks read the activity the controller holds at that moment.
        turnToLandscape(controller);
        assertEquals(board, new String(level(controller.get()).getLevelMapArray()));
        assertEquals(scores, screenText(controller.get().findViewById(R.id.score_view)));
    }

    @Test
    public void turningTheDeviceKeepsTheResultShownOnce() {
        final ActivityController<LevelActivity> controller = openBoard(WIN);
        tap(hex(controller.get(), 4, 4));
        idle();

        turnToLandscape(controller);
        assertEquals("You won! | Blue wins | 89% of the board | Close | Next", dialogText());
        // ShadowDialog.getShownDialogs also returns dialogs shown earlier, so only those still
        // showing are collected. Exactly one may remain, so the result is not shown twice.
        final Set<Dialog> showing = new HashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        assertEquals(1, showing.size());
    }

    @Test
    public void leavingDuringAnOpponentsTurnSkipsNobody() {
        final ActivityController<LevelActivity> controller =
                openBoard("", "", "10", "", "   020", "", "40");
        final LevelActivity activity = controller.get();
        tap(hex(activity, 3, 4));
        // Runs tasks until red's count moves off 1. This stops the looper after red's move and
        // before yellow's, so the lifecycle below interrupts the opponents' round.
        for (int task = 0; task < 100 && countCells(activity, Player.RED) == 1; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // Pause, save, stop, restart, start and resume, then idle. Yellow must still make its move
        // and reach 2 cells.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        idle();
        assertEquals(2, countCells(activity, Player.YELLOW));
    }

    @Test
    public void afterTheLastLevelADialogClosesTheScreen() {
        // Level 81 only shows the last-level notice, and OK finishes the screen.
        final LevelActivity activity = openLevel(81).get();
        assertEquals("Last level | You played the last level. More levels are coming soon. | OK",
                dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans every stored row and returns the first whose levelId matches. When several rows share
     * an id, query order decides which one is returned. The test fails if no row matches.
     */
    static LevelItem levelItem(final int levelId) {
        for (LevelItem item : SQLite.select().from(LevelItem.class).queryList()) {
            if (item.levelId == levelId) {
                return item;
            }
        }
        throw new AssertionError("no level " + levelId);
    }

    /**
     * A built-in map flattened as LevelFragment.getLevelMapArray writes a board.
     */
    private static char[] expectedBoard(final int levelId) {
        // The map is indexed [row][col], but the board is column-major at col * 9 + row. For
        // example, map[2][1] lands at index 1 * 9 + 2 = 11.
        final char[][] map = LevelMap.getLevel(levelId).getMap();
        final char[] board = new char[81];
        for (int col = 0; col < 9; col++) {
            for (int row = 0; row < 9; row++) {
                board[col * 9 + row] = map[row][col];
            }
        }
        return board;
    }

    /**
     * Counts the enabled cells, or those of one player.
     */
    static int countCells(final LevelActivity activity, final Player player) {
        int count = 0;
        for (Hex[] column : level(activity).getHexagons()) {
            for (Hex hex : column) {
                // A null player counts every enabled cell; disabled cells are never counted. On
                // level one, a null player gives 19.
                if (hex.isEnabled() && (player == null || player.equals(hex.getOwner()))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The highlight is a MULTIPLY colour filter on the cell's first child image. assertEquals
     * compares the filter by its colour and mode.
     */
    private static void assertHighlight(final LevelActivity activity, final Hex hex, final int color) {
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, color),
                PorterDuff.Mode.MULTIPLY), ((ImageView) hex.getChildAt(0)).getColorFilter());
    }
}
