/*
 * Exercises the Play Games features through the app's screens: the drawer's sign-in and sign-out
 * entries, the event counters after a won level, the events list without a network, the drawer and
 * toolbar routes to other screens, and the one-time tutorial dialog. Values are read back from
 * rendered texts through GameStart.texts, so the helpers idle the main looper before reading. The
 * setup inherited from GameTest first turns animation and the tutorial off.
 */
package com.belredex.erebor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.belredex.erebor.GameStart;
import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.about.AboutActivity;
import com.belredex.erebor.game.achievements.AchievementsActivity;
import com.belredex.erebor.game.events.EventsActivity;
import com.belredex.erebor.level.LevelActivity;
import com.belredex.erebor.play.PlayGamesStatus;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.preferences.PreferencesActivity;
import com.belredex.erebor.selector.LevelSelectorActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayGamesTest extends GameTest {

    /**
     * A board for openBoard on which one tap on cell (4, 4) ends level 1 as a win, as
     * aWonLevelIsReportedAndListed expects.
     */
    private static final String[] WIN = {"", "", "", "   221", "   202", "   222"};

    @Test
    public void drawerSignsOutAndInAndSwapsItsEntries() {
        final LevelSelectorActivity activity = openSelector();
        final Menu drawer = drawer(activity);
        // At start, the signed-in group of drawer entries shows and the signed-out group is
        // hidden.
        assertTrue(drawer.findItem(R.id.nav_google_play_on).isVisible());
        assertFalse(drawer.findItem(R.id.nav_google_play_off).isVisible());

        drawer.performIdentifierAction(R.id.logoff_google, 0);
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.findItem(R.id.nav_google_play_on).isVisible());
        assertTrue(drawer.findItem(R.id.nav_google_play_off).isVisible());
        // The choice is stored in preferences as the enum's ordinal.
        assertEquals(PlayGamesStatus.DEACTIVATED.ordinal(), Preferences.useGoogleGames(activity));

        drawer.performIdentifierAction(R.id.login_google, 0);
        // Sign-in completes on the main looper, so the test idles before checking the entries.
        idle();
        assertTrue(drawer.findItem(R.id.nav_google_play_on).isVisible());
        assertEquals(PlayGamesStatus.ACTIVATED.ordinal(), Preferences.useGoogleGames(activity));
    }

    @Test
    public void aWonLevelIsReportedAndListed() {
        // The counters are read before playing, so the test holds whatever values earlier runs
        // left; an event not yet listed counts as 0.
        final int played = eventValue("played_games");
        final int won = eventValue("won_games");
        final LevelActivity level = openBoard(WIN).get();
        // One tap finishes the game, and idling lets the end-of-game reporting run before the
        // counters are read again.
        tap(hex(level, 4, 4));
        idle();
        assertEquals(played + 1, eventValue("played_games"));
        assertEquals(won + 1, eventValue("won_games"));

        // The next level counts the wins and reports them.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // With the result dialog closed, the drawer's trophy entry must open the achievements
        // list.
        drawer(level).performIdentifierAction(R.id.trophy, 0);
        final List<String> achievements = screen(follow(level, AchievementsActivity.class));
        // The whole list of texts is the failure message, so a mismatch shows what was on screen.
        assertTrue(achievements.toString(), achievements.contains("beginner"));
        assertTrue(achievements.toString(), achievements.contains("1%"));
    }

    @Test
    public void withoutNetworkTheListSaysSoAndLoadsWhenItReturns() {
        final ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored later.
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the events screen must show the no-network text instead of
        // loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final Activity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        idle();
        assertTrue(screen(events).contains(mContext.getString(R.string.no_network)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The restored network is announced with the connectivity broadcast, after which the list
        // loads and the no-network text must be gone.
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(screen(events).contains(mContext.getString(R.string.no_network)));
    }

    @Test
    public void drawerAndToolbarEntriesOpenTheirScreens() {
        final LevelSelectorActivity activity = openSelector();
        // Drops any activity the selector started by itself, so the next intent read belongs to
        // the boards entry.
        shadowOf(activity).getNextStartedActivity();
        drawer(activity).performIdentifierAction(R.id.boards, 0);
        final Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        // The leaderboard is checked by the id extra of its intent rather than by starting a
        // screen.
        assertEquals(activity.getString(R.string.leaderboard_won_games),
                leaderboard.getStringExtra("leaderboard_id"));

        drawer(activity).performIdentifierAction(R.id.events, 0);
        follow(activity, EventsActivity.class);
        drawer(activity).performIdentifierAction(R.id.settings, 0);
        follow(activity, PreferencesActivity.class);
        drawer(activity).performIdentifierAction(R.id.about, 0);
        follow(activity, AboutActivity.class);

        final Menu toolbar = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar item goes to onOptionsItemSelected as a tap would; both the selector and a
        // level must route the achievements entry.
        activity.onOptionsItemSelected(toolbar.findItem(R.id.achievements));
        follow(activity, AchievementsActivity.class);
        final LevelActivity level = openLevel(1).get();
        level.onOptionsItemSelected(((Toolbar) level.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.achievements));
        follow(level, AchievementsActivity.class);
    }

    @Test
    public void tutorialShowsOnceAfterSignIn() {
        // Turns back on the tutorial flag that the setup turned off.
        Preferences.setTutorial(mContext, true);
        openSelector();
        assertEquals("How to play | " + mContext.getString(R.string.tutorial_message) + " | OK", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Counts the dialogs shown so far; opening the selector again must add none, since OK
        // cleared the flag.
        final int shown = ShadowDialog.getShownDialogs().size();
        openSelector();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private int eventValue(final String event) {
        final List<String> texts = screen(Robolectric.buildActivity(EventsActivity.class).setup().get());
        final int index = texts.indexOf(event);
        // Takes the text right after the event's name as its count and parses it; a name not on
        // screen reads as 0.
        return index < 0 ? 0 : Integer.parseInt(texts.get(index + 1));
    }

    private static Menu drawer(final Activity activity) {
        // The drawer's entries are the menu of the NavigationView.
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
    }

    private static List<String> screen(final Activity activity) {
        idle();
        // Idles first so pending work has drawn before the texts are collected.
        return GameStart.texts(activity.getWindow().getDecorView());
    }
}
