/*
 * Walks the level editor from the selector's drawer to an edited board. The editor starts empty,
 * taps cycle a cell's owner, and a long tap changes how a cell is drawn. The edits, the cells'
 * positions in the window and the drawer's settings entry are then checked after turning the
 * device. The helpers find the LevelFragment by its tag through controller.get(), so they always
 * read the board of the activity the controller currently holds.
 */
package com.belredex.erebor.level.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelFragment;
import com.belredex.erebor.player.Player;
import com.belredex.erebor.preferences.PreferencesActivity;
import com.belredex.erebor.selector.LevelSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LevelEditorTest extends GameTest {

    @Test
    public void drawerOpensAnEmptyBoardWhoseCellsTakeColoursThatSurviveTurning() {
        final LevelSelectorActivity selector = openSelector();
        // The selector's start may have launched level one. Taking that intent first leaves the
        // editor's intent as the next one.
        shadowOf(selector).getNextStartedActivity();
        ((NavigationView) selector.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.level_editor, 0);
        // Choosing the editor in the drawer finishes the selector and starts LevelEditorActivity.
        assertTrue(selector.isFinishing());
        final Intent intent = shadowOf(selector).getNextStartedActivity();
        assertEquals(LevelEditorActivity.class.getName(), intent.getComponent().getClassName());

        final ActivityController<LevelEditorActivity> controller =
                Robolectric.buildActivity(LevelEditorActivity.class, intent).setup();
        idle();
        // The new board must be 81 '0' characters. The expected string is built by replacing the
        // NUL chars of a fresh char[81].
        assertEquals(new String(new char[81]).replace('\0', '0'), board(controller));

        final Hex cell = hexes(controller)[4][4];
        final Player[] cycle = {Player.BLUE, Player.RED, Player.GREEN, Player.YELLOW, Player.EMPTY};
        // Five taps step (4, 4) through blue, red, green, yellow and back to empty, in that order.
        for (Player player : cycle) {
            cell.performClick();
            assertEquals(player, cell.getOwner());
        }
        // One more tap leaves (4, 4) blue, and two taps make (2, 3) red. The checks after turning
        // rely on these two owners.
        cell.performClick();
        hexes(controller)[2][3].performClick();
        hexes(controller)[2][3].performClick();
        final Hex emptied = hexes(controller)[0][0];
        // A tap followed by a long tap leaves (0, 0) empty, drawn at a quarter alpha.
        emptied.performClick();
        emptied.performLongClick();
        assertEquals(Player.EMPTY, emptied.getOwner());
        assertEquals(0.25f, emptied.getAlpha(), 0f);

        final String edited = board(controller);
        // The board string and both owners must survive turning, and every enabled cell must still
        // fit in the window.
        turnToLandscape(controller);
        assertEquals(edited, board(controller));
        assertCellsInWindow(controller.get(), hexes(controller));
        assertEquals(Player.BLUE, hexes(controller)[4][4].getOwner());
        assertEquals(Player.RED, hexes(controller)[2][3].getOwner());

        ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.settings, 0);
        // The drawer's settings entry starts PreferencesActivity.
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every enabled cell lies wholly inside the board's area, below the toolbar and the scores
     * and above the window's bottom edge, where it can be seen and tapped.
     */
    private static void assertCellsInWindow(final Activity activity, final Hex[][] hexagons) {
        final View container = activity.findViewById(R.id.level_container);
        final int[] at = new int[2];
        container.getLocationInWindow(at);
        // The bottom edge is the smaller of the container's bottom and the decor view's height.
        // This way a container taller than the window cannot hide cells that fall off screen.
        final Rect area = new Rect(at[0], at[1], at[0] + container.getWidth(),
                Math.min(at[1] + container.getHeight(), activity.getWindow().getDecorView().getHeight()));
        for (Hex[] column : hexagons) {
            for (Hex hex : column) {
                hex.getLocationInWindow(at);
                final Rect cell = new Rect(at[0], at[1], at[0] + hex.getWidth(), at[1] + hex.getHeight());
                // Disabled cells are skipped. On failure, the message prints both rectangles.
                assertTrue(cell + " outside " + area, !hex.isEnabled() || area.contains(cell));
            }
        }
    }

    private static LevelFragment fragment(final ActivityController<LevelEditorActivity> controller) {
        return (LevelFragment) controller.get().getFragmentManager().findFragmentByTag(LevelFragment.TAG);
    }

    private static Hex[][] hexes(final ActivityController<LevelEditorActivity> controller) {
        return fragment(controller).getHexagons();
    }

    private static String board(final ActivityController<LevelEditorActivity> controller) {
        return new String(fragment(controller).getLevelMapArray());
    }
}
