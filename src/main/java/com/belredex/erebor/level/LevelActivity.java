/*
 * Runs one playable level. It loads the chosen level record from the DBFlow database, builds a
 * LevelFragment off the main thread, and then drives a turn loop across up to six players. Each
 * turn goes through makeMoves(), which checks who is defeated, may give the empty cells to a lone
 * survivor, and then either unlocks the board for blue or lets an AI player move. run() later
 * advances mCurrentTurn after a delay and calls makeMoves() again. Scores are recounted from the
 * hex grid after each turn, and that count also sets how many turn slots are in play. The game
 * ends when no empty hex is left or a blue-turn board snapshot repeats, which leads to the result
 * dialog, level unlocking and achievement updates.
 */
package com.belredex.erebor.level;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;
import android.widget.Toast;

import com.belredex.erebor.Constants;
import com.belredex.erebor.R;
import com.belredex.erebor.dialog.ResultDialog;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.player.Player;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.selector.LevelItem;
import com.belredex.erebor.selector.LevelItem_Table;
import com.belredex.erebor.sound.SoundPlayer;
import com.belredex.erebor.view.ScoreView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class LevelActivity extends GamePlayActivity implements LevelController {

    private static final String TAG = LevelActivity.class.getSimpleName();

    /**
     * Bundle keys for state kept across recreation; the fragment key is used with
     * FragmentManager.putFragment and getFragment.
     */
    private static final String EXTRA_LEVEL_FRAGMENT = "level_fragment";
    private static final String EXTRA_CONVERSION_COUNTER = "conversion_counter";
    private static final String EXTRA_REMAINING_PLAYERS = "remaining_players";

    private static final String EXTRA_LOADED_LEVEL = "loaded_level";
    private static final String EXTRA_CURRENT_TURN = "current_turn";
    private static final String EXTRA_TOTAL_MOVES = "total_moves";
    private static final String EXTRA_TOTAL_WIN = "total_win";
    /**
     * Milliseconds the background task sleeps after building the level fragment, before
     * onPostExecute shows it.
     */
    private static final long TIME_SHOW_MAP = 250;

    /**
     * Posts the delayed next-turn step from run(). A retry drops its pending callbacks and
     * replaces it, and onDestroy clears it.
     */
    private Handler mTurnHandler = new Handler();
    /**
     * Turns taken since the level started. While it is 0 the menu has no reset item and back
     * leaves without asking.
     */
    private int mTotalMoves = 0;
    /**
     * Index of the player to move, in makeMoves() order: 0 blue, 1 red, 2 yellow, 3 green, 4
     * black, 5 light green.
     */
    private int mCurrentTurn = 0;
    /**
     * Number of level records with a non-zero won flag, recomputed on every loadLevel() and fed to
     * the win achievements.
     */
    private int mTotalWin = 0;
    /**
     * Conversions reported through incrementConversionCounter(); they are sent as an event and
     * zeroed when a game ends.
     */
    private int mConversionCounter = 0;

    /**
     * Level id to load, or -1 when the intent carries no level.
     */
    private int mLoadLevel;
    /**
     * Turn slots in use, as getRemainingPlayers() derives them from the latest score count; run()
     * wraps mCurrentTurn at this value.
     */
    private int mRemainingPlayers;

    /**
     * Score views indexed 0 blue, 1 red, 2 green, 3 yellow, 4 light green. This order is not the
     * turn order used by mCurrentTurn.
     */
    private ScoreView[] mScore;
    private LevelFragment mLevelFragment;
    private LevelItem mLevelItem;

    /**
     * Set in onPause and cleared in onResume. While it is set, a finished game's result dialog is
     * held back instead of shown.
     */
    private boolean mIsPaused = false;

    private MediaPlayer mMusicPlayer;
    private Toast mToast;

    /**
     * Result dialog built while the activity was paused; non-null tells onResume to show the
     * result again.
     */
    @Nullable
    private ResultDialog mResultDialog;

    /**
     * Board snapshots taken at blue's turns, used by checkDeadlock() to spot a repeated position.
     */
    private LinkedList<String> mPreviousTurns = new LinkedList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_LOADED_LEVEL, mLoadLevel);
        outState.putInt(EXTRA_TOTAL_MOVES, mTotalMoves);
        outState.putInt(EXTRA_TOTAL_WIN, mTotalWin);
        outState.putInt(EXTRA_CONVERSION_COUNTER, mConversionCounter);
        outState.putInt(EXTRA_REMAINING_PLAYERS, mRemainingPlayers);
        // Saves the turn after the one in progress, because onPostExecute calls makeMoves() for
        // any non-zero turn after a restore. Example: with 3 remaining players, turn 2 is saved as
        // 3 and turn 3 is saved as 0. The live turn is left as it is.
        int currentTurn = mCurrentTurn;
        if (currentTurn != 0) {
            currentTurn++;
            if (currentTurn > mRemainingPlayers) {
                // Save current turn as Blue
                currentTurn = 0;
            }
        }
        outState.putInt(EXTRA_CURRENT_TURN, currentTurn);
        // The fragment is stored only when attached, because putFragment needs a fragment the
        // manager holds.
        if (mLevelFragment != null && mLevelFragment.isAdded()) {
            getFragmentManager().putFragment(outState, EXTRA_LEVEL_FRAGMENT, mLevelFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level);
        bindGameToolbar();

        // A fresh start takes the level from the intent, with -1 as the default. A restart
        // restores every counter, including the advanced turn, before loadLevel rebuilds the board
        // from the same bundle.
        if (savedInstanceState == null) {
            mLoadLevel = getIntent().getIntExtra(Constants.INTENT_LEVEL, -1);
        } else {
            mLoadLevel = savedInstanceState.getInt(EXTRA_LOADED_LEVEL);
            mTotalMoves = savedInstanceState.getInt(EXTRA_TOTAL_MOVES);
            mCurrentTurn = savedInstanceState.getInt(EXTRA_CURRENT_TURN);
            mTotalWin = savedInstanceState.getInt(EXTRA_TOTAL_WIN);
            mConversionCounter = savedInstanceState.getInt(EXTRA_CONVERSION_COUNTER);
            mRemainingPlayers = savedInstanceState.getInt(EXTRA_REMAINING_PLAYERS);
        }
        loadLevel(savedInstanceState);
    }

    /**
     * Starts the music when the preference allows it, creating the player only once. Otherwise it
     * stops and releases any existing player, so a later call creates a new one.
     */
    private void playMusic() {
        if (Preferences.playMusic(this)) {
            if (mMusicPlayer == null) {
                mMusicPlayer = MediaPlayer.create(this, R.raw.music);
                // On completion the track restarts if music is still enabled, so it loops for as
                // long as the preference stays on.
                mMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (Preferences.playMusic(LevelActivity.this)) {
                            mMusicPlayer.start();
                        }
                    }
                });
            }
            mMusicPlayer.start();
        } else if (mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so showResultDialog() holds the dialog back for onResume.
        mIsPaused = true;
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMusicPlayer != null) {
            if (mMusicPlayer.isPlaying()) {
                mMusicPlayer.pause();
            }
            mMusicPlayer.release();
        }
        SoundPlayer.getInstance().release();
        // Drops any pending turn step so it does not run after the activity is destroyed.
        mTurnHandler.removeCallbacksAndMessages(null);
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void incrementConversionCounter() {
        mConversionCounter++;
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    /**
     * Passes the same total of won levels to each of the five win achievements. Nothing is sent
     * while the total is zero.
     */
    private void checkAchievements() {
        if (mTotalWin > 0) {
            setAchievementStep(R.string.achievement_beginner, mTotalWin);
            setAchievementStep(R.string.achievement_intermediate, mTotalWin);
            setAchievementStep(R.string.achievement_advanced, mTotalWin);
            setAchievementStep(R.string.achievement_master, mTotalWin);
            setAchievementStep(R.string.achievement_legend, mTotalWin);
        }
    }

    /**
     * Sets the active flag of the level with the given id and saves it, but only if it is not
     * active yet; a missing id is just logged. It queries the database, which is why loadLevel
     * calls it on a separate thread.
     */
    private void activeLevel(int levelId) {
        List<LevelItem> levelItems =
                SQLite.select().from(LevelItem.class).where(LevelItem_Table.levelId.eq(levelId))
                        .queryList();
        if (levelItems.isEmpty()) {
            Log.v(TAG, "Level not found. Can't update");
        } else {
            LevelItem li = levelItems.get(0);
            if (li.active != 1) {
                li.active = 1;
                li.update();
            }
        }
    }

    /**
     * Counts won levels from all records, then finds the record for mLoadLevel. It either resets
     * the board for that level or, for a positive id with no record, shows a dialog whose only
     * button closes the activity. An id of 0 or below with no record shows nothing. The menu is
     * rebuilt at the end because its content depends on mTotalMoves.
     */
    private void loadLevel(Bundle savedInstanceState) {
        List<LevelItem> levelItems = SQLite.select().from(LevelItem.class).queryList();
        mTotalWin = 0;
        // count the levels already won
        for (LevelItem li : levelItems) {
            if (li.won != 0) {
                mTotalWin++;
            }
        }
        checkAchievements();
        mLevelItem = null;
        for (LevelItem li : levelItems) {
            if (li.levelId == mLoadLevel) {
                mLevelItem = li;
                break;
            }
        }
        if (mLevelItem != null) {
            // Activates this level, and the next one if this level was already won, on a separate
            // thread so the database writes do not block the UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mLevelItem.won == 1) {
                        activeLevel(mLoadLevel + 1);
                    }
                    activeLevel(mLoadLevel);
                }
            }).start();
        }
        if (mLevelItem != null) {
            // The bundle is passed on, so a restore keeps the counters onCreate read instead of
            // zeroing them.
            resetLevel(savedInstanceState);
        } else if (mLoadLevel > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.last_level);
            builder.setMessage(R.string.more_level_soon);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
        // refresh menu options
        invalidateOptionsMenu();
    }

    /**
     * Moves on to the next id with a cleared move count and snapshot history; loadLevel(null) then
     * makes resetLevel clear the rest. Nothing happens once the activity is finishing.
     */
    public void nextLevel() {
        if (!isFinishing()) {
            mLoadLevel++;
            mTotalMoves = 0;
            mPreviousTurns = new LinkedList<>();
            loadLevel(null);
        }
    }

    /**
     * Builds the level fragment on a background thread and shows it on the main thread. The old
     * fragment is removed first, and the loading text is shown in the meantime.
     */
    private void startLevel(@Nullable final Bundle savedInstanceState) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (isFinishing()) {
                    cancel(true);
                } else {
                    // Pops the back stack and removes the previous level fragment before a new one
                    // is built. commitAllowingStateLoss lets this run even after state was saved.
                    if (mLevelFragment != null) {
                        getFragmentManager().popBackStack();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(mLevelFragment);
                        transaction.commitAllowingStateLoss();
                        mLevelFragment = null;
                    }
                    setLoadingStatus(true);
                }
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // The new fragment is shown only if the task was not cancelled and doInBackground
                // produced one.
                if (!isFinishing() && !isCancelled() && mLevelFragment != null) {
                    setLoadingStatus(false);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.replace(R.id.level_container, mLevelFragment, LevelFragment.TAG);
                    transaction.commitAllowingStateLoss();
                }
                // A restored game that was saved in the middle of an AI turn continues from the
                // saved turn, unless its restored result dialog already shows the end.
                if (mCurrentTurn != 0
                        && getFragmentManager().findFragmentByTag(ResultDialog.TAG) == null) {
                    makeMoves();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (!isFinishing()) {
                    // A fresh start builds from the level id. A restore prefers the hexagon map
                    // saved under Constants.EXTRA_HEXAGONS and falls back to the fragment saved by
                    // onSaveInstanceState.
                    if (savedInstanceState == null) {
                        mLevelFragment = LevelFragment.newInstance(mLoadLevel);
                    } else {
                        char[] map = savedInstanceState.getCharArray(Constants.EXTRA_HEXAGONS);
                        if (map == null) {
                            mLevelFragment = (LevelFragment) getFragmentManager()
                                    .getFragment(savedInstanceState, EXTRA_LEVEL_FRAGMENT);
                        } else {
                            mLevelFragment = LevelFragment.newInstance(map);
                        }
                    }
                    try {
                        // The sleep keeps the loading text visible for TIME_SHOW_MAP milliseconds;
                        // an interruption is only logged.
                        Thread.sleep(TIME_SHOW_MAP);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Unexpected error:", e);
                    }
                } else {
                    cancel(true);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void setLoadingStatus(boolean status) {
        // Relies on the layout containing R.id.loading_text.
        TextView loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, the result is rebuilt and shown through showResultDialog(), but only if a
        // dialog was held and the game is still over.
        if (mIsPaused) {
            mIsPaused = false;
            if (mResultDialog != null && isGameOver()) {
                showResultDialog();
            }
        }

        // Animation, music and sound preferences are read again on each resume, so changes made
        // while away take effect.
        Hex.setAnimationEnabled(Preferences.animates(this));

        refreshResetButton();
        playMusic();
        SoundPlayer.getInstance().init(this);
    }

    /**
     * The menu only needs rebuilding while mTotalMoves is 0 or 1, around the point where
     * onCreateOptionsMenu switches to the menu with the reset item; later calls skip the rebuild.
     */
    private void refreshResetButton() {
        if (mTotalMoves <= 1) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Looks up the five score views. If any is missing from the layout, it returns without
     * assigning players, leaving null entries in the array. Otherwise each view gets its player
     * and starts hidden.
     */
    private void initScores() {
        mScore = new ScoreView[5];
        mScore[0] = (ScoreView) findViewById(R.id.score_blue);
        mScore[1] = (ScoreView) findViewById(R.id.score_red);
        mScore[2] = (ScoreView) findViewById(R.id.score_green);
        mScore[3] = (ScoreView) findViewById(R.id.score_yellow);
        mScore[4] = (ScoreView) findViewById(R.id.score_purple);

        for (ScoreView score : mScore) {
            if (score == null) {
                return;
            }
        }

        mScore[0].setPlayer(Player.BLUE);
        mScore[1].setPlayer(Player.RED);
        mScore[2].setPlayer(Player.GREEN);
        mScore[3].setPlayer(Player.YELLOW);
        mScore[4].setPlayer(Player.LIGHT_GREEN);

        mScore[0].setVisibility(View.GONE);
        mScore[1].setVisibility(View.GONE);
        mScore[2].setVisibility(View.GONE);
        mScore[3].setVisibility(View.GONE);
        mScore[4].setVisibility(View.GONE);
    }

    /**
     * With no moves yet, it only says there is nothing to reset; otherwise it asks for
     * confirmation. Confirming cancels the pending turn step and swaps in a new handler before
     * resetLevel(null) starts the level over.
     */
    private void askToRetryLevel() {

        if (mLevelFragment != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
            if (mTotalMoves == 0) {
                builder.setTitle(R.string.reset_level);
                builder.setMessage(R.string.cant_retry);
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setTitle(R.string.reset_level);
                builder.setMessage(R.string.retry_sure);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mLevelFragment != null) {
                            mTurnHandler.removeCallbacksAndMessages(null);
                            mTurnHandler = new Handler();
                            resetLevel(null);
                            refreshResetButton();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
            }
            builder.show();
        }
    }

    /**
     * Unlocks the level after the current one; ignored when the level id is negative, as with the
     * -1 default.
     */
    public void activeNextLevel() {
        if (mLoadLevel >= 0) {
            activeLevel(mLoadLevel + 1);
        }
    }

    /**
     * With a null bundle, it resets the AI state of all six players, the control lock, the turn,
     * move and conversion counters, and the snapshot history. With a restore bundle, the counters
     * set in onCreate are kept. Either way the score views are prepared and the level is started.
     */
    public void resetLevel(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Player.BLUE.resetAI();
            Player.GREEN.resetAI();
            Player.RED.resetAI();
            Player.YELLOW.resetAI();
            Player.BLACK.resetAI();
            Player.LIGHT_GREEN.resetAI();

            Hex.setControlLock(false);
            mCurrentTurn = 0;
            mTotalMoves = 0;
            mConversionCounter = 0;
            mPreviousTurns = new LinkedList<>();
        }
        initScores();
        refreshResetButton();

        View scoreView = findViewById(R.id.score_view);
        // On low and medium density screens the score bar is removed from the layout. On other
        // screens it is made invisible, then visible right after startLevel() returns, which
        // happens before the fragment is shown.
        int pixel = getResources().getDisplayMetrics().densityDpi;
        boolean animateScore = pixel != DisplayMetrics.DENSITY_LOW
                && pixel != DisplayMetrics.DENSITY_MEDIUM;
        scoreView.setVisibility(animateScore ? View.INVISIBLE : View.GONE);
        startLevel(savedInstanceState);
        if (animateScore) {
            scoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the five shown scores. The black count is accepted but has no view. Nothing happens
     * until a level fragment exists.
     */
    private void setScores(int scoreBlue, int scoreRed, int scoreGreen, int scoreYellow,
                           int scoreBlack, int scorePurple) {
        if (mLevelFragment != null) {
            mScore[0].setScore(scoreBlue);
            mScore[1].setScore(scoreRed);
            mScore[2].setScore(scoreGreen);
            mScore[3].setScore(scoreYellow);
            mScore[4].setScore(scorePurple);
        }
    }

    /**
     * Over 150 ms, grows the visible score view whose array index equals mCurrentTurn to 120% and
     * returns the others to normal size.
     */
    private void animateCurrentScore() {
        for (int i = 0; i < mScore.length; i++) {
            if (mScore[i].getVisibility() == View.VISIBLE) {
                ViewPropertyAnimator animator = mScore[i].animate();
                animator.setDuration(150);
                if (i == mCurrentTurn) {
                    animator.scaleX(1.2f);
                    animator.scaleY(1.2f);
                } else {
                    animator.scaleX(1);
                    animator.scaleY(1);
                }
                animator.start();
            }
        }
    }

    @Override
    public void refreshScores() {
        if (mLevelFragment == null) {
            Log.d(TAG, "Level not loaded yet.");
        } else {
            // Views are zeroed first, so they stay at zero when the grid is not available.
            setScores(0, 0, 0, 0, 0, 0);
            int scoreRed = 0;
            int scoreGreen = 0;
            int scoreBlue = 0;
            int scoreYellow = 0;
            int scoreBlack = 0;
            int scoreLightGreen = 0;

            Hex[][] hexes = mLevelFragment.getHexagons();
            if (hexes != null) {
                for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                    for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                        Hex currentHex = hexes[x][y];
                        if (currentHex != null) {
                            // Only hexes that are not empty and are enabled count for their owner;
                            // a null grid cell or a null owner is skipped.
                            if (!currentHex.isEmpty() && currentHex.isEnabled()) {
                                Player owner = currentHex.getOwner();
                                if (owner != null) {
                                    if (owner.equals(Player.RED)) {
                                        scoreRed++;
                                    } else if (owner.equals(Player.BLUE)) {
                                        scoreBlue++;
                                    } else if (owner.equals(Player.GREEN)) {
                                        scoreGreen++;
                                    } else if (owner.equals(Player.YELLOW)) {
                                        scoreYellow++;
                                    } else if (owner.equals(Player.BLACK)) {
                                        scoreBlack++;
                                    } else if (owner.equals(Player.LIGHT_GREEN)) {
                                        scoreLightGreen++;
                                    }
                                }
                            }
                        }
                    }
                }
                setScores(scoreBlue, scoreRed, scoreGreen, scoreYellow, scoreBlack, scoreLightGreen);
                animateCurrentScore();
            }

            // Counts are passed in turn order, so the result is how many turn slots run() cycles
            // through. With a null grid every count is zero and this becomes 0.
            mRemainingPlayers = getRemainingPlayers(scoreBlue, scoreRed, scoreYellow, scoreGreen,
                    scoreBlack, scoreLightGreen);
        }
    }

    /**
     * Counts the turn slots up to the last player with at least one cell, scores given in turn
     * order. Example: (5, 3, 0, 0, 0, 0) gives 2, and (5, 0, 3, 0, 0, 0) gives 3.
     */
    private int getRemainingPlayers(int... scores) {
        int count = 0;
        for (int i = 0; i < scores.length; i++) {
            count = scores[i] != 0 ? i + 1 : count;
        }
        return count;
    }

    private boolean isGameOver() {
        // True when there is no level fragment or the board has no empty hex left.
        return mLevelFragment == null || !mLevelFragment.hasEmptyHex();
    }

    @Override
    public void hideHighlight() {
        // Turns off highlighting on every cell of the grid; does nothing before a fragment exists.
        if (mLevelFragment != null) {
            Hex[][] hexes = mLevelFragment.getHexagons();
            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                    hexes[x][y].setHighlight(Hex.HIGHLIGHT_OFF);
                }
            }
        }
    }

    /**
     * Compares every pair of stored snapshots and reports a deadlock if any two match, then
     * records the current map. The current map is added after the comparison, so a repeat is seen
     * on the next call. Example: after snapshots A, B, A are stored, the fourth call finds the
     * pair. The whole list is scanned even after a match.
     */
    private boolean checkDeadlock() {
        boolean returnValue = false;
        if (!mPreviousTurns.isEmpty()) {
            for (int x = 0; x < mPreviousTurns.size(); x++) {
                String currentMap = mPreviousTurns.get(x);
                for (int y = 0; y < mPreviousTurns.size(); y++) {
                    if (x != y) {
                        String compareMap = mPreviousTurns.get(y);
                        if (compareMap.equals(currentMap)) {
                            Log.v(TAG, "Deadlock found. Finish game.");
                            returnValue = true;
                        }
                    }
                }
            }
        }
        // Once more than 12 snapshots are stored, the oldest one is dropped before appending, so
        // the list never holds more than 13.
        if (mPreviousTurns.size() > 12) {
            mPreviousTurns.removeFirst();
        }
        mPreviousTurns.add(new String(mLevelFragment.getLevelMapArray()));
        return returnValue;
    }

    @Override
    public void run() {
        // Schedules the next turn after twice Hex.sTimeFill. The step runs only while the fragment
        // is attached and the activity is not finishing. It counts the move, advances the turn,
        // calls makeMoves() and then recounts the scores.
        mTurnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLevelFragment != null && mLevelFragment.isAdded() && !isFinishing()) {
                    Log.v(TAG, "New turn. Number " + mCurrentTurn);
                    mTotalMoves++;
                    mCurrentTurn++;
                    // The turn wraps to blue once it passes the last slot of a player still holding
                    // cells.
                    if (mCurrentTurn >= mRemainingPlayers) {
                        mCurrentTurn = 0;
                    }
                    // The first move switches the menu to the one with the reset item.
                    if (mTotalMoves < 2) {
                        invalidateOptionsMenu();
                    }
                    makeMoves();
                    refreshScores();
                } else {
                    Log.e(TAG, "LevelMap not loaded. Impossible run a game turn.");
                }
            }
        }, Hex.sTimeFill * 2);
    }

    /**
     * Recounts scores and picks the single highest score view. When no empty hex is left, that
     * view's player wins with its share of all counted cells, rounded up; for example, 30 of 40
     * cells gives 75. A deadlock ending with empty hexes left gives no winner and 0 percent.
     */
    private void showResultDialog() {
        refreshScores();

        ScoreView maxScore = null;
        boolean tied = false;
        // Looks for a single highest score. A tie between different players for the highest score
        // clears the leader, so nobody wins.
        for (ScoreView score : mScore) {
            if (maxScore == null) {
                maxScore = score;
            } else {
                if (score.getScore() == maxScore.getScore()
                        && !score.getPlayer().equals(maxScore.getPlayer())) {
                    tied = true;
                }
                if (score.getScore() > maxScore.getScore()) {
                    maxScore = score;
                    tied = false;
                }
            }
        }
        if (tied) {
            maxScore = null;
        }
        float total = 0;
        for (ScoreView score : mScore) {
            total += score.getScore();
        }
        Player playerWon = null;
        int percent = 0;
        if (!mLevelFragment.hasEmptyHex()) {
            if (maxScore != null) {
                playerWon = maxScore.getPlayer();
                percent = (int) Math.ceil(maxScore.getScore() / total * 100f);
            }
            // A blue win marks the level record active and won, counts as one more move, refreshes
            // achievements, and unlocks the perfect-board achievement at 100 percent.
            if (playerWon != null && playerWon.equals(Player.BLUE)) {
                mLevelItem.active = 1;
                mLevelItem.won = 1;
                mLevelItem.update();
                mTotalMoves++;
                checkAchievements();
                if (percent == 100) {
                    unlockAchievements(R.string.achievement_100);
                }
            }
        }

        FragmentManager fm = getFragmentManager();
        mResultDialog = ResultDialog.newInstance(playerWon, percent);

        // The dialog is shown at once unless the activity is paused, and the reference is then
        // cleared. While paused, the dialog is kept so onResume knows to show the result.
        if (!mIsPaused) {
            mResultDialog.show(fm, ResultDialog.TAG);
            mResultDialog = null;
        }
    }

    private void performTurn(Player player) {
        Hex[][] map = mLevelFragment.getHexagons();
        // An AI player moves on the grid through makeMoveTo with this controller. For a human
        // player, the wait toast is dismissed and the board controls are unlocked.
        if (player.isAI()) {
            player.makeMoveTo(this, map);
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            Hex.setControlLock(false);
        }
    }

    /**
     * Checks which players are defeated and sets the animation speed factor to 0.25 instead of 1
     * when blue is out. It gives all empty cells to a lone survivor, then either starts the turn
     * for mCurrentTurn or ends the game.
     */
    private void makeMoves() {
        boolean isBlueOver = mLevelFragment.wasPlayerDefeated(Player.BLUE);
        boolean isRedOver = mLevelFragment.wasPlayerDefeated(Player.RED);
        boolean isGreenOver = mLevelFragment.wasPlayerDefeated(Player.GREEN);
        boolean isYellowOver = mLevelFragment.wasPlayerDefeated(Player.YELLOW);
        boolean isBlackOver = mLevelFragment.wasPlayerDefeated(Player.BLACK);
        boolean isLightGreenOver = mLevelFragment.wasPlayerDefeated(Player.LIGHT_GREEN);

        if (isBlueOver) {
            Hex.setAnimationSpeed(0.25f);
        } else {
            Hex.setAnimationSpeed(1f);
        }

        // When exactly one of the checked players is still in, the board's empty cells are filled
        // for that player. The first four cases do not look at black.
        if (!isBlueOver && isRedOver && isGreenOver && isYellowOver && isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.BLUE);
        } else if (isBlueOver && !isRedOver && isGreenOver && isYellowOver && isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.RED);
        } else if (isBlueOver && isRedOver && !isGreenOver && isYellowOver && isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.GREEN);
        } else if (isBlueOver && isRedOver && isGreenOver && !isYellowOver && isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.YELLOW);
        } else if (isBlueOver && isRedOver && isGreenOver && isYellowOver && !isBlackOver &&
                isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.BLACK);
        } else if (isBlueOver && isRedOver && isGreenOver && isYellowOver && isBlackOver &&
                !isLightGreenOver) {
            mLevelFragment.fillAllEmptyFor(Player.LIGHT_GREEN);
        }
        // Snapshots are checked and recorded only at blue's turn, because the && skips
        // checkDeadlock() on other turns.
        boolean deadLock = mCurrentTurn == 0 && checkDeadlock();
        if (!isGameOver() && !deadLock) {
            switch (mCurrentTurn) {
                case 0:
                    refreshResetButton();
                    if (!isBlueOver) {
                        // A hex held by Hex as a weak pretension is replayed with performTouch
                        // after blue's controls are unlocked, then cleared.
                        WeakReference<Hex> pretension = Hex.getPretension();
                        performTurn(Player.BLUE);
                        if (pretension != null && pretension.get() != null) {
                            pretension.get().performTouch();
                            Hex.setPretension(null);
                        }
                    } else {
                        // A defeated player's slot is skipped by scheduling the next turn step.
                        run();
                    }
                    break;
                case 1:
                    if (!isRedOver) {
                        performTurn(Player.RED);
                    } else {
                        run();
                    }
                    break;
                case 2:
                    if (!isYellowOver) {
                        performTurn(Player.YELLOW);
                    } else {
                        run();
                    }
                    break;
                case 3:
                    if (!isGreenOver) {
                        performTurn(Player.GREEN);
                    } else {
                        run();
                    }
                    break;
                case 4:
                    if (!isBlackOver) {
                        performTurn(Player.BLACK);
                    } else {
                        run();
                    }
                    break;
                case 5:
                    if (!isLightGreenOver) {
                        performTurn(Player.LIGHT_GREEN);
                    } else {
                        run();
                    }
                    break;
            }
        } else {
            // The game ends when no empty hex is left or a deadlock is found. The conversion total
            // is reported and reset before the result dialog.
            Log.v(TAG, "Game over.");
            incrementEvent(R.string.event_conversions, mConversionCounter);
            mConversionCounter = 0;
            showResultDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once before any move or once the game is over. Otherwise it asks first, and
        // confirming calls the base back handling.
        if (mTotalMoves == 0 || isGameOver()) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this, R.style.MyDialog)
                    .setTitle(R.string.are_you_sure)
                    .setMessage(R.string.sure_quit_desc)
                    .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LevelActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void onTryJumpTurn() {
        // During a game, shows a short wait toast and cancels the previous one so toasts do not
        // pile up.
        if (!isGameOver()) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the menu without reset while no move has been made and the one with reset
        // afterwards; refreshResetButton() and run() rebuild it around that change.
        getMenuInflater().inflate(
                mTotalMoves == 0 ? R.menu.achievements : R.menu.achievements_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset and achievements are handled here; other items go to the parent.
        boolean performed = false;
        switch (item.getItemId()) {
            case R.id.reset:
                askToRetryLevel();
                performed = true;
                break;
            case R.id.achievements:
                showAchievements();
                performed = true;
                break;
            default:
                break;
        }
        return performed || super.onOptionsItemSelected(item);
    }
}
