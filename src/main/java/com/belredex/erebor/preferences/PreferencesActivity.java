/*
 * Settings screen that binds four toggle rows to Preferences and offers an About link. Each row is
 * set from the stored value, then gets a listener that gives haptic feedback and writes every
 * change straight back. The sound-effects row is wired like the others but hidden. The toolbar's
 * Up button behaves like Back.
 */
package com.belredex.erebor.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belredex.erebor.R;
import com.belredex.erebor.about.AboutActivity;
import com.belredex.erebor.play.BaseActivity;
import com.belredex.erebor.view.SettingCheckView;

/**
 * A preference screen for the game.
 */
public final class PreferencesActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById and bindToolbar, which both look up views in
        // it.
        setContentView(R.layout.activity_settings);

        bindToolbar();

        final SettingCheckView music = (SettingCheckView) findViewById(R.id.music);
        music.setText(R.string.music);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        music.setChecked(Preferences.playMusic(this));
        music.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Feedback is performed here without checking Preferences.vibrates.
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Preferences.setPlayMusic(PreferencesActivity.this, isChecked);
            }
        });

        final SettingCheckView soundEffects = (SettingCheckView) findViewById(R.id.sound_effects);
        soundEffects.setText(R.string.sound_effects);
        soundEffects.setChecked(Preferences.playSounds(this));
        soundEffects.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Preferences.setPlaySounds(PreferencesActivity.this, isChecked);
            }
        });
        // GONE removes the row from layout entirely, so the stored sound setting cannot be changed
        // from this screen and keeps its current or default value.
        soundEffects.setVisibility(View.GONE);

        final SettingCheckView animation = (SettingCheckView) findViewById(R.id.animation);
        animation.setText(R.string.animation);
        animation.setChecked(Preferences.animates(this));
        animation.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Preferences.setAnimation(PreferencesActivity.this, isChecked);
            }
        });

        final SettingCheckView vibration = (SettingCheckView) findViewById(R.id.vibration);
        vibration.setChecked(Preferences.vibrates(this));
        vibration.setText(R.string.vibration);
        vibration.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Feedback is performed before the new value is stored, and this call does not
                // check that value in any case.
                Preferences.setVibration(PreferencesActivity.this, isChecked);
            }
        });

        final TextView about = (TextView) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Opens the about screen on top of this one, so Back returns here.
                final Intent intent = new Intent(PreferencesActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home item is handled here; every other item falls through to the superclass.
        boolean consumed = false;
        switch (item.getItemId()) {
            // This is the Up arrow enabled in bindToolbar; calling onBackPressed returns to
            // whatever activity lies below instead of a fixed parent.
            case android.R.id.home: {
                onBackPressed();
                consumed = true;
            }
        }
        return consumed || super.onOptionsItemSelected(item);
    }

    /**
     * The layout must contain R.id.toolbar; the title and Up arrow are set only when an action bar
     * exists after setSupportActionBar.
     */
    private void bindToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
