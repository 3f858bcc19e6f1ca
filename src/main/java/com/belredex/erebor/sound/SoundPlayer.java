/*
 * Plays raw sound resources through one shared SoundPool, which init builds only when the sound
 * preference is on. Callers get the single instance from getInstance, call init before play, and
 * call release to free the pool. After release, or if sounds were off at init, play does nothing.
 * Each play loads the resource and starts it once the load finishes.
 */
package com.belredex.erebor.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.RawRes;
import android.util.Log;

import com.belredex.erebor.preferences.Preferences;

public final class SoundPlayer {

    private static final String TAG = SoundPlayer.class.getSimpleName();
    // Max number of simultaneous streams
    private final static int MAX_STREAMS = 5;

    private static SoundPlayer sSoundPlayer;
    private SoundPool mSoundPool;

    public static SoundPlayer getInstance() {
        if (sSoundPlayer == null) {
            sSoundPlayer = new SoundPlayer();
        }
        return sSoundPlayer;
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        mSoundPool = null;
    }

    public void init(Context context) {
        if (Preferences.playSounds(context)) {
            // Lollipop and later build the pool with game-usage attributes; older versions use the
            // legacy constructor on the system stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                mSoundPool = new SoundPool.Builder()
                        .setAudioAttributes(attributes)
                        .setMaxStreams(MAX_STREAMS)
                        .build();
            } else {
                mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_SYSTEM, 100);
            }
        }
    }

    private SoundPlayer() {
    }

    public void play(final Context context, @RawRes final int sound) {
        if (mSoundPool == null) {
            return;
        }
        mSoundPool.load(context, sound, 1);
        // The listener is set after the load call and replaced on every call. It plays the sample
        // that finished loading at full volume on both channels, with priority 0, no loop and
        // normal rate. A return of 0 means no stream started.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (mSoundPool.play(sampleId, 1, 1, 0, 0, 1) == 0) {
                    Log.e(TAG, "Fail to play sound");
                }
            }
        });
    }
}
