/*
 * Checks the settings screen and how each toggle reaches a level. Clicks write through
 * Preferences, and a level picks up a change when it is opened or resumed. Several tests pause a
 * level, toggle a setting in a second settings activity, then resume, so they exercise the resume
 * path.
 */
package com.belredex.erebor.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SettingsTest extends GameTest {

    @Test
    public void togglesShowTheStoredValuesAndSaveChanges() {
        final PreferencesActivity settings = openSettings();
        // The defaults are music and vibration on and animation off, with the sound effects row
        // hidden.
        assertTrue(checkBox(settings, R.id.music).isChecked());
        assertFalse(checkBox(settings, R.id.animation).isChecked());
        assertTrue(checkBox(settings, R.id.vibration).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.sound_effects).getVisibility());

        // Each click writes straight to Preferences, and a newly opened settings screen shows the
        // stored value.
        settings.findViewById(R.id.music).performClick();
        settings.findViewById(R.id.animation).performClick();
        settings.findViewById(R.id.vibration).performClick();
        assertFalse(Preferences.playMusic(mContext));
        assertTrue(Preferences.animates(mContext));
        assertFalse(Preferences.vibrates(mContext));
        assertFalse(checkBox(openSettings(), R.id.music).isChecked());
    }

    @Test
    public void musicLoopsInALevelAndStaysOffOnceUnticked() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the level creates through the shadow's create listener.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final ActivityController<LevelActivity> level = openLevel(1);
        assertEquals(1, players.size());
        // Music starts only after a delay, and 2.5 s of looper time is enough for the player to be
        // STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Turning music off while the level is paused must take the player to END on resume. A new
        // level then creates no further player.
        level.pause();
        openSettings().findViewById(R.id.music).performClick();
        level.resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        openLevel(1);
        assertEquals(1, players.size());
    }

    @Test
    public void animationTickSetsTheFillTimeOfTheBoard() {
        final ActivityController<LevelActivity> level = openLevel(1);
        // Hex.sTimeFill is static. It is 0 with animation off and 300 once animation is on and the
        // level has resumed.
        assertEquals(0, Hex.sTimeFill);
        level.pause();
        openSettings().findViewById(R.id.animation).performClick();
        level.resume();
        assertEquals(300, Hex.sTimeFill);
    }

    @Test
    public void vibrationTickDecidesTheHapticFeedbackOfTaps() {
        LevelActivity level = openLevel(1).get();
        tap(hex(level, 4, 6));
        // With vibration on, a tap gives KEYBOARD_TAP feedback. With it off, a freshly opened
        // level gives none, which the shadow reports as -1.
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(hex(level, 4, 6)).lastHapticFeedbackPerformed());

        openSettings().findViewById(R.id.vibration).performClick();
        level = openLevel(1).get();
        tap(hex(level, 4, 6));
        assertEquals(-1, shadowOf(hex(level, 4, 6)).lastHapticFeedbackPerformed());
    }

    private static PreferencesActivity openSettings() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    private static AppCompatCheckBox checkBox(final PreferencesActivity settings, final int row) {
        return (AppCompatCheckBox) settings.findViewById(row).findViewById(R.id.check_box);
    }
}
