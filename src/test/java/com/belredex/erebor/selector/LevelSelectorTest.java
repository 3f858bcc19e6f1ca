/*
 * Covers the level selector: a ViewPager of five pages with sixteen levels each, a row of five
 * page markers, the drawer, locked levels, and the first-start launch of level one. Active flags
 * on the LevelItem rows are worked out from wins when the selector opens. So a test changes a row
 * with update and then opens the selector again before checking. The helpers query the rows
 * straight from the database.
 */
package com.belredex.erebor.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.level.LevelActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelSelectorTest extends GameTest {

    @Test
    public void startShowsFirstPageAndOpensLevelOneOnlyOnFirstStart() {
        final LevelSelectorActivity activity = openSelector();

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Page one shows levels 1 to 16, and only levels 1 and 2 start active.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10 | 11 | 12 | 13 | 14 | 15 | 16",
                screenText(pager));
        assertMarkers(activity, 0);
        assertEquals("[1, 2]", activeLevels(1, 16).toString());

        // The first start opens level one with intent_level 1. A second selector starts nothing,
        // so this launch happens only once.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("intent_level", -1));
        assertNull(shadowOf(openSelector()).getNextStartedActivity());

        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar. The test relies on this to open the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in as frames are drawn.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms each, 600 ms in all, with the decor view drawn each time so the
        // slide can finish.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void swipedPageMovesMarkerAndIsKeptForNextStart() {
        final LevelSelectorActivity activity = openSelector();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        assertMarkers(activity, 2);

        final LevelSelectorActivity next = openSelector();
        assertEquals(2, ((ViewPager) next.findViewById(R.id.viewpager)).getCurrentItem());
        assertMarkers(next, 2);
        assertTrue(screenText(next.findViewById(R.id.viewpager)).startsWith("33 | 34"));
    }

    @Test
    public void lockedLevelShowsToastAndOpenLevelStartsIt() {
        final LevelSelectorActivity activity = openSelector();
        shadowOf(activity).getNextStartedActivity();
        final RecyclerView grid = currentGrid(activity);

        // The third child in the visible grid is locked and only shows a toast. The second child
        // starts level 2.
        grid.getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.locked_level), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.getChildAt(1).performClick();
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("intent_level", -1));
    }

    @Test
    public void eachWinOnAPageOpensOneMoreLevel() {
        openSelector();
        // Two wins on page one raise the active levels from [1, 2] to [1, 2, 3, 4], one more level
        // per win.
        setWon(1);
        setWon(2);
        openSelector();
        assertEquals("[1, 2, 3, 4]", activeLevels(1, 16).toString());

        // Page two counts the same way: with 17 active and won, the active levels are 17 to 19.
        final LevelItem first = level(17);
        first.active = 1;
        first.update();
        setWon(17);
        openSelector();
        assertEquals("[17, 18, 19]", activeLevels(17, 32).toString());
    }

    @Test
    public void firstLevelOfAPageOpensOnceTheLastOfThePreviousPageIsOpen() {
        openSelector();
        // Page two stays closed until level 16 is active. Reopening the selector then activates 17
        // and 18.
        assertEquals("[]", activeLevels(17, 32).toString());
        final LevelItem last = level(16);
        last.active = 1;
        last.update();

        // Once open, the page opens its second level too, as the first page does.
        openSelector();
        assertEquals("[17, 18]", activeLevels(17, 32).toString());
    }

    private static LevelItem level(final int levelId) {
        // get(0) throws if no row has this id, so a selector must have opened before this helper
        // is used.
        return SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.eq(levelId)).queryList().get(0);
    }

    private static void setWon(final int levelId) {
        final LevelItem level = level(levelId);
        level.won = 1;
        level.update();
    }

    private static List<Integer> activeLevels(final int from, final int to) {
        final List<Integer> active = new ArrayList<>();
        for (LevelItem level : SQLite.select().from(LevelItem.class)
                .where(LevelItem_Table.levelId.between(from).and(to)).queryList()) {
            // A row counts as open whenever active is nonzero. The between bounds are inclusive.
            if (level.active != 0) {
                active.add(level.levelId);
            }
        }
        return active;
    }

    private static RecyclerView currentGrid(final LevelSelectorActivity activity) {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager also keeps neighbouring pages as children, so the page on screen is the
            // child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void assertMarkers(final LevelSelectorActivity activity, final int selected) {
        final RecyclerView markers = (RecyclerView) activity.findViewById(R.id.level_marker);
        // There are exactly five markers, one per page. Only the selected index uses the "on"
        // drawable, matched by the resource id its shadow was created from.
        assertEquals(5, markers.getChildCount());
        for (int i = 0; i < 5; i++) {
            final ImageView marker = (ImageView) markers.getChildAt(i);
            assertEquals(i == selected ? R.drawable.ic_level_select_on : R.drawable.ic_level_select_off,
                    shadowOf(marker.getDrawable()).getCreatedFromResId());
        }
    }
}
