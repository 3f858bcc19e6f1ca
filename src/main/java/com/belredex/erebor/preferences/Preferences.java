/*
 * Reads and writes the game's settings as typed values in the default SharedPreferences of the
 * given Context, with one key constant per setting. Each getter supplies the value used while its
 * key has never been written. Each setter opens an editor and calls apply(), which updates the
 * in-memory copy at once and writes to disk in the background, so a read right after a set sees
 * the new value. The Play Games choice is stored as a PlayGamesStatus ordinal and read back as a
 * raw int. Nothing is cached here; every call fetches the preferences again.
 */
package com.belredex.erebor.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belredex.erebor.play.PlayGamesStatus;

/**
 * Manage preference data from the app.
 */
public final class Preferences {
    /**
     * These strings are the stored identity of each setting; renaming one leaves values saved
     * under the old key unread, and users fall back to the getter defaults.
     */
    private static final String PREFERENCE_FIRST_PLAY = "preference_first_play";
    private static final String PREFERENCE_LAST_PAGE = "preference_last_page";
    private static final String PREFERENCE_VIBRATION = "preference_vibration";
    private static final String PREFERENCE_MUSIC = "preference_music";
    private static final String PREFERENCE_SOUNDS = "preference_sounds";
    private static final String PREFERENCE_ANIMATION = "preference_animation";
    private static final String PREFERENCE_TUTORIAL = "preference_tutorial";
    private static final String PREFERENCE_GOOGLE_PLAY_GAMES = "preference_google_play_games";

    /**
     * Every method goes through this, so all settings share the app's default preferences file
     * with anything else that uses it.
     */
    private static SharedPreferences getPrefs(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stays true on a fresh install until setFirstPlay(context, false) is written.
     */
    public static boolean isFirstPlay(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_FIRST_PLAY, true);
    }

    public static void setFirstPlay(final Context context, final boolean play) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_FIRST_PLAY, play).apply();
    }

    /**
     * Returns 0, the first page, until a page has been saved; the stored index is not
     * range-checked here.
     */
    public static int getLastPage(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(PREFERENCE_LAST_PAGE, 0);
    }

    public static void setLastPage(final Context context, final int position) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(PREFERENCE_LAST_PAGE, position).apply();
    }

    public static boolean vibrates(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_VIBRATION, true);
    }

    public static void setVibration(final Context context, final boolean vibrate) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_VIBRATION, vibrate).apply();
    }

    public static boolean playMusic(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_MUSIC, true);
    }

    /**
     * Unlike music, vibration and animation, sound effects count as off until a value is stored.
     */
    public static boolean playSounds(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_SOUNDS, false);
    }

    /**
     * The result is an ordinal, so callers compare it with PlayGamesStatus.X.ordinal(); because
     * ordinals follow declaration order, reordering the enum constants changes what stored numbers
     * mean.
     */
    public static int useGoogleGames(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(PREFERENCE_GOOGLE_PLAY_GAMES, PlayGamesStatus.NOT_DEFINED.ordinal());
    }

    /**
     * use must be non-null, since ordinal() is called on it.
     */
    public static void setGoogleGames(final Context context, PlayGamesStatus use) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(PREFERENCE_GOOGLE_PLAY_GAMES, use.ordinal()).apply();
    }

    public static void setPlaySounds(final Context context, final boolean sounds) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_SOUNDS, sounds).apply();
    }

    public static void setPlayMusic(final Context context, final boolean play) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_MUSIC, play).apply();
    }

    public static boolean animates(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_ANIMATION, true);
    }

    public static void setAnimation(final Context context, final boolean animate) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_ANIMATION, animate).apply();
    }

    /**
     * True until setTutorial(context, false) is stored.
     */
    public static boolean showTutorial(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(PREFERENCE_TUTORIAL, true);

    }

    public static void setTutorial(final Context context, final boolean tutorial) {
        final SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(PREFERENCE_TUTORIAL, tutorial).apply();
    }
}
