/*
 * Checks the game's move rules through the level screen. Each test lays out a small board with
 * openBoard, taps cells for blue, and drains the main looper with idle so the opponents' turns
 * run. It then reads cell owners, cell counts or the text of the result dialog. Counts come from
 * LevelTest.countCells, which counts enabled cells only, so the tests depend on the order tap,
 * idle, then assert.
 */
package com.belredex.erebor.level;

import static com.belredex.erebor.level.LevelTest.countCells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.player.Player;

import org.junit.Test;

public class LevelRulesTest extends GameTest {

    @Test
    public void farCellIsAJumpAndNearCellACopy() {
        final LevelActivity activity = openBoard("", "", "    0", "    0", "    2", "", "", "       00", "       01").get();
        // Blue moves from (4, 4) to (4, 2), two steps away. The source cell ends up empty, which
        // is what makes this move a jump.
        tap(hex(activity, 4, 4));
        tap(hex(activity, 4, 2));
        assertEquals(Player.EMPTY, hex(activity, 4, 4).getOwner());
        assertEquals(Player.BLUE, hex(activity, 4, 2).getOwner());

        // Lets the opponents answer first. A tap made while their turn is pending only brings up
        // the wait toast, as LevelTest shows.
        idle();
        // A one-step move to (4, 3) leaves (4, 2) blue as well, so a near move copies rather than
        // moves.
        tap(hex(activity, 4, 3));
        assertEquals(Player.BLUE, hex(activity, 4, 3).getOwner());
        assertEquals(Player.BLUE, hex(activity, 4, 2).getOwner());
    }

    @Test
    public void anOpponentJumpsFromTheCellThatGuardsLeast() {
        final LevelActivity activity = openBoard("", "", "  1", " 21", "    0 1", "", "", "", "200").get();
        // After blue's move, red must leave (6, 4) and land on (4, 4), while (2, 3) stays red. Per
        // the test name, (6, 4) is the cell that guards least.
        tap(hex(activity, 1, 8));
        idle();
        assertEquals(Player.RED, hex(activity, 4, 4).getOwner());
        assertEquals(Player.RED, hex(activity, 2, 3).getOwner());
        assertEquals(Player.EMPTY, hex(activity, 6, 4).getOwner());
    }

    @Test
    public void onlyMutableNeighboursAreConverted() {
        final LevelActivity activity = openBoard("", "", "", "    1", "   501", "    2").get();
        // One tap at (4, 4) turns the neighbours at (4, 3) and (5, 4) blue. The black neighbour at
        // (3, 4) keeps its owner.
        tap(hex(activity, 4, 4));
        assertEquals(Player.BLUE, hex(activity, 4, 3).getOwner());
        assertEquals(Player.BLUE, hex(activity, 5, 4).getOwner());
        assertEquals(Player.BLACK, hex(activity, 3, 4).getOwner());
    }

    @Test
    public void theOnlyPlayerLeftWithMovesTakesEveryEmptyCell() {
        final LevelActivity activity = openBoard("1 2000", "  2000", "  2000").get();
        tap(hex(activity, 3, 1));
        idle();
        // Blue holds 12 enabled cells and red still holds 1. This shows the empty cells all went
        // to blue once only blue could move.
        assertEquals(12, countCells(activity, Player.BLUE));
        assertEquals(1, countCells(activity, Player.RED));
        assertEquals("You won! | Blue wins | 93% of the board | Close | Next", dialogText());
    }

    @Test
    public void aTieOfTwoLowScoresLeavesTheLeaderTheWinner() {
        final LevelActivity activity = openBoard("3", "", "", "", "    2", "    004").get();
        // Blue loses this game, and the dialog names yellow as the winner with 80% of the board.
        tap(hex(activity, 4, 5));
        idle();
        assertEquals("You lost | Yellow wins | 80% of the board | Close | Try again", dialogText());
    }

    @Test
    public void aBoardThatRepeatsLateInTheGameEndsIt() {
        // Red fills its 15 cells, then red and yellow only jump to and fro.
        final LevelActivity activity = openBoard("10000000", "00000000", "", "", "1 0   4 0",
                "", "", "", "20").get();
        // runOneTask steps the looper one task at a time and stops as soon as a dialog appears.
        // The cap of 2000 tasks ends the loop even if no dialog ever comes, and assertNotNull then
        // fails rather than the test running on.
        tap(hex(activity, 1, 8));
        for (int task = 0; task < 2000 && dialog() == null; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(dialog());
        assertEquals("Game over | It's a tie | Close | Try again", dialogText());
    }

    @Test
    public void aRepeatedBoardWithNoMoveLeftEndsTheGameWithoutWinner() {
        final LevelActivity activity = openBoard("20      1", "", "", "", "", "", "", "", "        0").get();
        tap(hex(activity, 1, 0));
        idle();
        // The empty cell at (8, 8) is handed to nobody, and the game ends as a tie instead of the
        // board being filled.
        assertEquals(Player.EMPTY, hex(activity, 8, 8).getOwner());
        assertEquals("Game over | It's a tie | Close | Try again", dialogText());
    }

    @Test
    public void aPlayerWithoutMovesIsSkippedAndTheNextOneMoves() {
        final LevelActivity activity = openBoard("1", "", "", "", "   020", "", "", "       04", "       00").get();
        tap(hex(activity, 3, 4));
        idle();
        // Red's count stays at 1 while yellow's grows to 2, so red was passed over. The later tap
        // at (5, 4) being accepted shows the turn came back to blue.
        assertEquals(1, countCells(activity, Player.RED));
        assertEquals(2, countCells(activity, Player.YELLOW));
        tap(hex(activity, 5, 4));
        assertEquals(Player.BLUE, hex(activity, 5, 4).getOwner());
    }

    @Test
    public void anOpponentSeatedAfterAnEmptySeatStillMoves() {
        final LevelActivity activity = openBoard("", "", "", "", "  002", "", "", "", "      004").get();
        tap(hex(activity, 3, 4));
        idle();
        // Yellow still reaches 2 cells even though an empty seat comes before it.
        assertEquals(2, countCells(activity, Player.YELLOW));
        tap(hex(activity, 2, 4));
        assertEquals(Player.BLUE, hex(activity, 2, 4).getOwner());
    }

    @Test
    public void everyOpponentPlaysInTurnBeforeBlueAgain() {
        final LevelActivity activity = openBoard("10     04", "", "", "", "   020", "", "", "", "30 060 05").get();
        tap(hex(activity, 3, 4));
        idle();
        // After a single idle, every opponent's count has changed, and only then does blue's tap
        // at (5, 4) take effect.
        assertEquals(2, countCells(activity, Player.RED));
        assertEquals(2, countCells(activity, Player.YELLOW));
        assertEquals(2, countCells(activity, Player.GREEN));
        assertEquals(3, countCells(activity, Player.LIGHT_GREEN));
        tap(hex(activity, 5, 4));
        assertEquals(Player.BLUE, hex(activity, 5, 4).getOwner());
    }
}
