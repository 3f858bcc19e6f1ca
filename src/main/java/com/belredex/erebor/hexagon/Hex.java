/*
 * A board tile drawn as a RelativeLayout with a base image tinted in its owner's colour, linked to
 * near and far neighbour hexes that drive scoring helpers (defense, attack, jump risk, best jump).
 * Taps go from onTouch to performTouch, which reads static state shared by all hexes (control
 * lock, last focused hex, pretension) to highlight moves for the blue player, fill a near empty
 * hex or jump from a selected far one, and then hand control to the LevelController. A fill either
 * commits at once or grows an overlay image and commits in its callbacks; it then converts
 * adjacent mutable foreign hexes without spreading further. Animation durations are static values
 * recomputed from a speed and an enable flag.
 */
package com.belredex.erebor.hexagon;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belredex.erebor.R;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.level.LevelController;
import com.belredex.erebor.player.Player;
import com.belredex.erebor.preferences.Preferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class Hex extends RelativeLayout implements View.OnTouchListener {

    /**
     * Tag used for debug logging and as the toString prefix.
     */
    private static final String TAG = Hex.class.getSimpleName();

    /**
     * Highlight levels double as the return values of getNeighborLevelTo: 0 off, 1 near, 2 far.
     */
    private static final int HIGHLIGHT_FAR = 2;

    private static final int HIGHLIGHT_NEAR = 1;

    public static final int HIGHLIGHT_OFF = 0;

    /**
     * Milliseconds of vibration per hex converted in fillNeighbors; for example, 3 conversions
     * vibrate for 60 ms.
     */
    private static final int VIBRATION_LEVEL = 20;

    /**
     * Full-speed durations in milliseconds, which refreshAnimationDefs scales into sTimeFill and
     * sTimeClear.
     */
    private static final int TIME_FILL_MAX = 300;

    private static final int TIME_CLEAR_MAX = 250;

    @DrawableRes
    private static final int HEX_RES_EMPTY = R.drawable.hex_empty;

    @DrawableRes
    private static final int HEX_RES_FILLED = R.drawable.hex;

    // Configurable values
    public static int sTimeFill = TIME_FILL_MAX;
    /**
     * sTimeFill is read by performTouch and fillNeighbors, and sTimeClear by clearHex;
     * refreshAnimationDefs rewrites both whenever the speed or the enable flag changes.
     */
    private static int sTimeClear = TIME_CLEAR_MAX;

    /**
     * These defaults give full-length animations until one of the setters runs.
     */
    private static float sAnimationSpeed = 1.0f;
    private static boolean sAnimationEnabled = true;

    /**
     * Below API 17 the initial image and the clear overlay use the empty drawable, and clearHex
     * leaves the base drawable unchanged.
     */
    private static final boolean LOW_QUALITY = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * Shared by every Hex: while true, a tap only records the pretension and asks the level
     * controller to try its turn, and no move is made.
     */
    private static boolean sLocked = false;

    /**
     * The hex tapped most recently while controls were locked; it stays null until the first
     * setPretension call.
     */
    private static WeakReference<Hex> sPretension;

    /**
     * The blue hex whose jumps are currently highlighted, used as the source of a far jump. It
     * starts as an empty reference so get() returns null instead of the field being null.
     */
    private static WeakReference<Hex> sLastFocused = new WeakReference<>(null);

    /**
     * Non-null only while a fill animation runs; fillHexTo refuses new fills until it is cleared,
     * and clearHex never assigns it.
     */
    private ViewPropertyAnimator mAnimator;

    /**
     * Base image, added once in initialize and kept for the life of the view, tinted with the
     * owner's colour.
     */
    private ImageView mHexImage;

    /**
     * Temporary overlay that grows in for a fill or shrinks out for a clear on top of the base; it
     * is dropped when its animation ends.
     */
    private ImageView mHexAnimation;

    // Ui cache
    private ImageView mMark;

    // Data
    private ArrayList<Hex> mNeighbors;

    /**
     * Second-ring neighbours, where far jumps land. Both neighbour lists stay null in edit mode,
     * so the neighbour methods must not run there.
     */
    private ArrayList<Hex> mSecNeighbors;

    /**
     * Never null: setPlayer and fillHexTo ignore a null player, and clearHex assigns EMPTY, so
     * refreshColor and refreshTexture can dereference it.
     */
    private Player mPlayer = Player.EMPTY;

    /**
     * Null when the hex is not attached to a level; every use in this class checks for null first.
     */
    @Nullable
    private LevelController mLevelController;

    /**
     * Each constructor calls initialize, so a hex made in code and one inflated from XML build the
     * same child image.
     */
    public Hex(Context context) {
        super(context);
        initialize(context);
    }

    public Hex(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public Hex(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Set the speed of the animations.
     * @param value The speed. 0 means no animation.
     */
    public static void setAnimationSpeed(@FloatRange(from = 0.0, to = 1.0) final float value) {
        // The speed scales the full durations; for example, 0.5 gives a 150 ms fill and a 125 ms
        // clear.
        sAnimationSpeed = value;
        refreshAnimationDefs();
    }

    /**
     * Disabling forces zero durations but keeps the stored speed, which applies again once
     * animation is re-enabled.
     */
    public static void setAnimationEnabled(final boolean animate) {
        sAnimationEnabled = animate;
        refreshAnimationDefs();
    }

    /**
     * The int cast truncates: speed 0.33 gives a 99 ms fill and an 82 ms clear (250 × 0.33 =
     * 82.5). A zero fill time sends fillHexTo down its instant branch.
     */
    private synchronized static void refreshAnimationDefs() {
        if (sAnimationEnabled) {
            sTimeFill = (int) (TIME_FILL_MAX * sAnimationSpeed);
            sTimeClear = (int) (TIME_CLEAR_MAX * sAnimationSpeed);
        } else {
            sTimeFill = 0;
            sTimeClear = 0;
        }
    }

    /**
     * Checked on every tap by performTouch.
     */
    private static boolean isControlLocked() {
        return sLocked;
    }

    public static void setControlLock(final boolean locked) {
        sLocked = locked;
    }

    /**
     * Returns null before any locked tap, and otherwise a reference whose hex may already have
     * been collected.
     */
    public static WeakReference<Hex> getPretension() {
        return sPretension;
    }

    public static void setPretension(final Hex hex) {
        sPretension = new WeakReference<>(hex);
    }

    @Override
    public boolean equals(Object object) {
        // Two hexes are equal when their view ids match, whatever their owner; the neighbour
        // lookups use reference comparison instead.
        return object instanceof Hex && getId() == ((Hex) object).getId();
    }

    @Override
    public String toString() {
        // Log text holding the owner and the view id.
        return TAG + " -> " + getOwner() + " : " + getId();
    }

    public Player getOwner() {
        return mPlayer;
    }

    public boolean checkOwner(@Nullable final Player owner) {
        final Player currentOwner = getOwner();
        // True when both owners are null or equal by Player.equals; because mPlayer is never null,
        // a null argument gives false.
        return currentOwner == null && owner == null || currentOwner != null && currentOwner.equals(owner);
    }

    public boolean isEmpty() {
        // Empty means the owner's getValue() is 0; this does not compare identity with
        // Player.EMPTY.
        return mPlayer != null && mPlayer.getValue() == 0;
    }

    private void initialize(final Context context) {
        mHexImage = new ImageView(context);
        mHexImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHexImage.setAdjustViewBounds(true);
        mHexImage.setContentDescription(null);
        mHexImage.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // mPlayer still holds its initial EMPTY here, so the empty drawable is chosen; setPlayer
        // later changes only the tint, and the drawable changes only through refreshTexture or a
        // fill.
        mHexImage.setImageResource(mPlayer.equals(Player.EMPTY) || LOW_QUALITY ? HEX_RES_EMPTY : HEX_RES_FILLED);
        addView(mHexImage);
        // Applies the owner's colour before the first draw; in edit mode refreshColor uses a plain
        // colour filter instead of MULTIPLY.
        refreshColor();

        // Ignore layout references on edit mode.
        if (!isInEditMode()) {
            // Create the neighbors' collections.
            mNeighbors = new ArrayList<>(6);
            // Capacities 6 and 12 only size the lists at first; addNeighbor and addSecNeighbor
            // accept any number of entries.
            mSecNeighbors = new ArrayList<>(12);
        }
    }

    /**
     *
     * @param hex The hexagon to look for.
     * @return 0: for no neighbor hexagon or itself, 1: if it's in {@link #mNeighbors}, 2: if it's in {@link #mSecNeighbors}.
     */
    private int getNeighborLevelTo(final Hex hex) {
        // The far check runs after the near check and overrides it, so a hex found in both lists
        // reports 2, and the hex itself reports 0.
        int level = 0;
        if (hex != this) {
            for (Hex nearHex : mNeighbors) {
                if (nearHex == hex) {
                    level = HIGHLIGHT_NEAR;
                    break;
                }
            }
            for (Hex farHex : mSecNeighbors) {
                if (farHex == hex) {
                    level = HIGHLIGHT_FAR;
                    break;
                }
            }
        }
        return level;
    }

    /**
     * Count how many near hexagons aren't from the same owner nor from the empty owner.
     * @param owner The sibling candidate.
     * @return The count.
     */
    public int countNeighborsDiffOf(final Player owner) {
        int count = 0;
        for (Hex near : mNeighbors) {
            // Empty neighbours are skipped; for example, 2 red, 1 blue and 3 empty neighbours
            // checked for BLUE give 2.
            if (!near.isEmpty() && !near.checkOwner(owner)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Among far neighbours owned by owner, returns the one with the smallest getDefenseValue; the
     * strict comparison keeps the first of equal values, and the result is null when no far
     * neighbour belongs to owner.
     */
    public Hex getBestJumpTo(final Player owner) {
        Hex bestJump = null;
        int defenseValue = Integer.MAX_VALUE;
        for (Hex hex : mSecNeighbors) {
            if (hex.checkOwner(owner)) {
                final int value = hex.getDefenseValue(owner);
                if (value < defenseValue) {
                    defenseValue = value;
                    bestJump = hex;
                }
            }
        }
        return bestJump;
    }

    /**
     * For an empty hex or one of owner's: 2 points per neighbor owned by owner, but 0 unless some
     * non-empty foreign neighbor exists. For example, 2 own and 1 foreign give 4, while 3 own and
     * no foreign give 0.
     */
    public int getDefenseValue(final Player owner) {
        boolean enemyFound = false;
        int defenseValue = 0;
        // A hex owned by another player scores 0, whatever its neighbours are.
        if (isEmpty() || checkOwner(owner)) {
            // Get the sum of same owner count neighbors.
            for (Hex near : mNeighbors) {
                if (!near.isEmpty()) {
                    if (near.checkOwner(owner)) {
                        defenseValue += 2;
                    } else {
                        enemyFound = true;
                    }
                }
            }
        }
        return enemyFound ? defenseValue : 0;
    }

    /**
     * Counts the non-empty neighbours not owned by owner around an empty hex; a non-empty hex
     * scores 0. For example, 2 red and 1 green around an empty hex give 3 for BLUE.
     */
    public int getAttackValue(final Player owner) {
        int attackValue = 0;
        if (isEmpty()) {
            // Count the enemy owned neighbors.
            for (Hex near : mNeighbors) {
                if (!near.isEmpty() && !near.checkOwner(owner)) {
                    ++attackValue;
                }
            }
        }
        return attackValue;
    }

    /**
     * Get the count of enemy hexagons around, near and far.
     * @param owner  The checker player.
     * @return The count.
     */
    public int countJumpRiskTo(final Player owner) {
        int count = 1; // count the current hexagon.
        boolean hasOwnNeighbor = false;
        for (Hex near : mNeighbors) {
            if (!near.isEmpty()) {
                if (!near.checkOwner(owner)) {
                    ++count;
                } else {
                    hasOwnNeighbor = true;
                }
            }
        }
        for (Hex farthest : mSecNeighbors) {
            if (!farthest.isEmpty()) {
                if (!farthest.checkOwner(owner)) {
                    ++count;
                } else {
                    hasOwnNeighbor = true;
                }
            }
        }
        // Without any own hex in either ring the result falls back to 1; for example, 2 foreign
        // near, 1 foreign far and 1 own near give 1 + 2 + 1 = 4.
        return hasOwnNeighbor ? count : 1;
    }

    /**
     * Result codes: 1 near only, 2 far only, 3 both, and -1 for none or a null owner; performTouch
     * branches on them. Each loop stops at its first match.
     */
    public int haveNeighborOf(@Nullable final Player owner) {
        boolean hasNear = false;
        boolean hasFar = false;

        if (owner != null) {
            for (Hex near : mNeighbors) {
                if (near.checkOwner(owner)) {
                    hasNear = true;
                    break;
                }
            }

            for (Hex far : mSecNeighbors) {
                if (far.checkOwner(owner)) {
                    hasFar = true;
                    break;
                }
            }
        }

        if (hasNear && hasFar) {
            // Both near and far siblings.
            return 3;
        }
        if (hasNear) {
            return 1;
        }
        if (hasFar) {
            // No neighbors, now try with last sibling.
            return 2;
        }
        return -1;
    }

    /**
     * Add a neighbor hexagon to this {@link Hex}.
     * @param neighbor The neighbor hexagon.
     */
    public void addNeighbor(Hex neighbor) {
        // Null is ignored; duplicates are not checked and would be counted twice by the scoring
        // loops.
        if (neighbor != null) {
            mNeighbors.add(neighbor);
        }
    }

    /**
     * Add a secondary neighbor hexagon to this {@link Hex}.
     * @param neighbor The neighbor hexagon.
     */
    public void addSecNeighbor(Hex neighbor) {
        // Follows the same null rule as addNeighbor.
        if (neighbor != null) {
            mSecNeighbors.add(neighbor);
        }
    }

    /**
     * Highlight the hexagon with a given level.
     * @param level The value if the level.
     */
    public void setHighlight(final int level) {
        // Only empty hexes are tinted; any level other than 1 or 2 restores the empty colour.
        if (isEmpty()) {
            final int color;
            if (level == HIGHLIGHT_NEAR) {
                color = ContextCompat.getColor(getContext(), R.color.highlight_near);
            } else if (level == HIGHLIGHT_FAR) {
                color = ContextCompat.getColor(getContext(), R.color.highlight_far);
            } else {
                color = Player.EMPTY.getColor(getContext());
            }
            mHexImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void showJumpableHexagons() {
        if (mLevelController != null) {
            // Resets highlights left by an earlier selection before new ones are drawn.
            mLevelController.hideHighlight();
        }
        // Higlight the near jumps.
        for (Hex hex : mNeighbors) {
            if (hex.isEmpty()) {
                hex.setHighlight(HIGHLIGHT_NEAR);
            }
        }
        // Highlight the  far jumps.
        for (Hex hex : mSecNeighbors) {
            if (hex.isEmpty()) {
                hex.setHighlight(HIGHLIGHT_FAR);
            }
        }
    }

    private void hideJumpableHexagons() {
        if (mLevelController != null) {
            mLevelController.hideHighlight();
        }
        // Cancel near highlight.
        for (Hex hex : mNeighbors) {
            if (hex.isEmpty()) {
                hex.setHighlight(HIGHLIGHT_OFF);
            }
        }
        // Cancel far highlight.
        for (Hex hex : mSecNeighbors) {
            if (hex.isEmpty()) {
                hex.setHighlight(HIGHLIGHT_OFF);
            }
        }
        // Remove the mark if there is one.
        if (mMark != null) {
            mMark.setVisibility(GONE);
            // The mark is removed and not just hidden, so the next showMark creates a fresh one.
            removeView(mMark);
            mMark = null;
        }
    }

    public void setPlayer(final Player player) {
        // Changes only the tint, with no animation, no counter update and no neighbour effect; a
        // null or unchanged owner does nothing. The drawable stays as it is until refreshTexture
        // runs.
        if (player != null && !mPlayer.equals(player)) {
            mPlayer = player;
            refreshColor();
        }
    }

    public void disable() {
        // INVISIBLE keeps the hex's space in the layout; the isEnabled guard makes repeated calls
        // do nothing.
        if (isEnabled()) {
            setVisibility(INVISIBLE);
            setEnabled(false);
        }
    }

    private void refreshColor() {
        final int color = mPlayer.getColor(getContext());
        if (isInEditMode()) {
            mHexImage.setColorFilter(color);
        } else {
            mHexImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Animate to clean the hexagon.
     */
    private void clearHex() {
        // Reset the replacement if there was one
        if (mHexAnimation != null) {
            // Dropping a leftover overlay keeps at most one overlay child at a time.
            removeView(mHexAnimation);
            mHexAnimation = null;
        }

        // Create a copy of the base to animate instead of the base itself.
        mHexAnimation = new ImageView(getContext());
        mHexAnimation.setBackgroundColor(Color.TRANSPARENT);
        mHexAnimation.setImageResource(LOW_QUALITY ? HEX_RES_EMPTY : HEX_RES_FILLED);
        mHexAnimation.setAdjustViewBounds(true);
        mHexAnimation.setContentDescription(null);
        mHexAnimation.setLayoutParams(new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(mHexAnimation);

        // The overlay shows the departing owner's colour while the base underneath already shows
        // the empty colour.
        if (mPlayer != null) {
            mHexAnimation.setColorFilter(mPlayer.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }

        // Set the fixed resource
        mHexImage.setColorFilter(Player.EMPTY.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
        // In low quality the base already uses the empty drawable, so only its tint changes.
        if (!LOW_QUALITY) {
            mHexImage.setImageResource(HEX_RES_EMPTY);
        }

        mHexAnimation.setScaleX(1.0f);
        mHexAnimation.setScaleY(1.0f);

        // A local animator is used, so mAnimator stays null and this hex can still be filled while
        // it is clearing.
        final ViewPropertyAnimator animator = mHexAnimation.animate();
        animator.scaleX(0.0f);
        animator.scaleY(0.0f);
        animator.setDuration(sTimeClear);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Ownership becomes EMPTY only when the shrink starts, not at the moment clearHex
                // is called.
                mPlayer = Player.EMPTY;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                // Redraws the base from the now EMPTY owner and removes the overlay.
                replaceOriginal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Does nothing at the moment.
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animation.cancel();
            }
        });
        animator.start();
    }

    public void refreshTexture() {
        // Chooses the drawable by equality with Player.EMPTY, unlike isEmpty, which checks the
        // value.
        final int hexRes = !mPlayer.equals(Player.EMPTY) ? HEX_RES_FILLED : HEX_RES_EMPTY;
        mHexImage.setImageResource(hexRes);
    }

    /**
     * Hands this hex's owner to the target, which fills and converts its own neighbours, then
     * clears this hex. It does nothing for a null target or an empty source.
     */
    public void jumpHexTo(Hex hex, int time) {
        if (hex != null && !isEmpty()) {
            // Force the far jump.
            final Player player = getOwner();
            hex.fillHexTo(player, time, true);
            clearHex();
        }
    }

    public void fillHexTo(final Player player, final int time, final boolean affectNeighbors) {
        // Ignored, with a debug log, while a fill animation runs, for a null player, or when the
        // player already owns the hex.
        if (mAnimator == null && player != null && !mPlayer.equals(player)) {
            // Zero time commits at once, including the blue conversion count and the neighbour
            // spread; otherwise the same steps run in the animation callbacks.
            if (time == 0) {
                // None animation at all.
                if (mLevelController != null && Player.BLUE.equals(player)) {
                    mLevelController.incrementConversionCounter();
                }
                mPlayer = player;
                refreshColor();
                refreshTexture();
                if (affectNeighbors) {
                    fillNeighbors();
                }
            } else {
                // Basic animations.
                // Reset the replacement if there was one
                if (mHexAnimation != null) {
                    removeView(mHexAnimation);
                    mHexAnimation = null;
                }

                // Create a copy of the base to animate instead of the base itself.
                mHexAnimation = new ImageView(getContext());
                mHexAnimation.setBackgroundColor(Color.TRANSPARENT);
                mHexAnimation.setImageResource(HEX_RES_FILLED);
                mHexAnimation.setAdjustViewBounds(true);
                mHexAnimation.setContentDescription(null);
                mHexAnimation.setColorFilter(player.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
                // Starting at scale 0 lets the overlay grow to full size over the base.
                mHexAnimation.setScaleX(0.0f);
                mHexAnimation.setScaleY(0.0f);
                mHexAnimation.setLayoutParams(new LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                addView(mHexAnimation);

                mAnimator = mHexAnimation.animate();
                mAnimator.scaleX(1.0f);
                mAnimator.scaleY(1.0f);
                mAnimator.setDuration(time);
                mAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The owner switches when the growth starts, so scoring and further fills
                        // already see the new owner during the animation.
                        mPlayer = player;

                        // Increment the conversion counter
                        if (mLevelController != null && Player.BLUE.equals(player)) {
                            mLevelController.incrementConversionCounter();
                        }
                        setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is detached and mAnimator cleared first, so this callback
                        // cannot run twice and the next fill is no longer blocked.
                        if (mAnimator != null) {
                            mAnimator.setListener(null);
                            mAnimator = null;
                        }
                        replaceOriginal();
                        setClickable(true);
                        // Neighbours convert only after this hex finishes, and fillNeighbors
                        // passes affectNeighbors false, so a conversion never spreads further.
                        if (affectNeighbors) {
                            fillNeighbors();
                        }
                        removeView(mHexAnimation);
                        mHexAnimation = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // On cancel the owner set in onAnimationStart stays, while the base keeps
                        // its previous tint and the neighbours are not filled.
                        mAnimator.setListener(null);
                        mAnimator = null;
                        removeView(mHexAnimation);
                        mHexAnimation = null;
                        setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        animation.cancel();
                    }
                });
                mAnimator.start();
            }
        } else {
            Log.d(TAG, "Invalid hex to fill.");
        }
    }

    private void replaceOriginal() {
        // Commits the current owner to the base drawable and tint, then drops the overlay; with no
        // overlay it does nothing.
        if (mHexAnimation != null) {
            refreshTexture();
            mHexImage.setColorFilter(mPlayer.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            removeView(mHexAnimation);
            mHexAnimation = null;
        }
    }

    private void hapticFeedback() {
        // Runs only when the user's vibration preference is on.
        if (Preferences.vibrates(getContext())) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        boolean click = false;
        // Only ACTION_UP inside the middle 60% of the width counts: on a 100 px wide hex, x must
        // lie strictly between 20 and 80. Other events return false and are not consumed here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float min = (float) (getWidth() * 0.2d);
            final float max = (float) (getWidth() * 0.8d);
            final float xPos = event.getX();
            click = xPos > min && xPos < max;

            if (click) {
                performTouch();
            }
        }
        return click;
    }

    private void showMark(@DrawableRes final int mark) {
        // Creates the mark once and afterwards only swaps its drawable and shows it again.
        if (mMark == null) {
            mMark = new ImageView(getContext());
            mMark.setScaleType(ImageView.ScaleType.MATRIX);
            mMark.setAdjustViewBounds(true);
            mMark.setContentDescription(null);
            mMark.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mMark.setImageResource(mark);
            addView(mMark);
        } else {
            mMark.setImageResource(mark);
            mMark.setVisibility(VISIBLE);
        }
    }

    public void performTouch() {
        // Get the last hexagon jump source
        final Hex lastHex = sLastFocused.get();
        // Tapping any other hex first hides the previous selection's highlights and mark.
        if (lastHex != this && lastHex != null) {
            // Hide the jumpable hexagons.
            lastHex.hideJumpableHexagons();
        }

        // While locked, the tap is stored as the pretension and passed to the controller, and
        // nothing moves.
        if (isControlLocked()) {
            Log.d(TAG, "Locked hex.");
            setPretension(this);
            if (mLevelController != null) {
                mLevelController.onTryJumpTurn();
            }
        } else {
            // No locked control.
            final Player owner = getOwner();
            // Reference comparison with Player.BLUE; tapping an own hex makes it the jump source
            // and shows its reachable empty hexes.
            if (owner == Player.BLUE) {
                // Show the possible jumps.
                hapticFeedback();
                showJumpableHexagons();
                sLastFocused = new WeakReference<>(this);
                showMark(R.drawable.hex_maker);
                mMark.setVisibility(VISIBLE);

            } else if (isEmpty()) {
                // Check if is reachable.
                final int neighborLevel = haveNeighborOf(Player.BLUE);
                // -1 means no blue hex lies within two rings, so the tap is ignored and the
                // selection is kept.
                if (neighborLevel > 0) {
                    // Hide near jumps of the current hex.
                    hideJumpableHexagons();
                    if (neighborLevel == 1) {
                        // Fill this hex.
                        setControlLock(true);
                        // This class only ever sets the lock to true; the fill then converts
                        // neighbours and the controller's run follows.
                        fillHexTo(Player.BLUE, sTimeFill, true);
                        hapticFeedback();

                        if (mLevelController != null) {
                            mLevelController.run();
                        }
                    } else if (neighborLevel == 2) {
                        // Pick a far hex as neighbor and force the far jump.
                        if (lastHex != null
                                && lastHex.getOwner() == Player.BLUE
                                && lastHex.getNeighborLevelTo(this) == HIGHLIGHT_FAR) {
                            // Source hexagon must be blue owned and neighbor of the click.
                            lastHex.clearHex();
                            // Reached only for a selected blue source exactly two rings away,
                            // which has already started clearing; any other far-only tap changes
                            // nothing apart from dropping the selection.
                            setControlLock(true);
                            fillHexTo(Player.BLUE, sTimeFill, true);
                            hapticFeedback();
                            if (mLevelController != null) {
                                mLevelController.run();
                            }
                        }
                    } else if (neighborLevel == 3) {
                        // Near and far siblings, fill as a near one.
                        setControlLock(true);
                        // When both rings hold blue the move counts as near, so no source hex is
                        // emptied.
                        fillHexTo(Player.BLUE, sTimeFill, true);
                        hapticFeedback();
                        if (mLevelController != null) {
                            mLevelController.run();
                        }
                    }

                    // Set a blank value of the last tapped hexagon.
                    sLastFocused.clear();
                }
            }
        }
        // Focus moves to the tapped hex even when the tap changed nothing.
        requestFocus();
    }

    private void fillNeighbors() {
        // Fill all possible near hexagons.
        int conversions = 0;
        // Converts each non-empty foreign neighbour whose owner is mutable, using the shared fill
        // time and no further spread.
        for (Hex hex : mNeighbors) {
            // Change only a mutable enemy player hexagon.
            if (!hex.isEmpty()
                    && !hex.checkOwner(getOwner())
                    && hex.getOwner().isMutable()) {
                hex.fillHexTo(getOwner(), sTimeFill, false);
                ++conversions;
            }
        }

        // Notify the new conversions if the color of this hexagon is blue.
        if (conversions != 0 && mPlayer.equals(Player.BLUE)) {
            // Only blue conversions give feedback: for example, 4 conversions vibrate for 80 ms,
            // and exactly 6 also unlock the achievement.
            if (Preferences.vibrates(getContext())) {
                final Vibrator vibrator = (Vibrator) getContext().
                        getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(conversions * VIBRATION_LEVEL);
                }
            }
            // Add achievement.
            if (conversions == 6) {
                ((GamePlayActivity) getContext()).unlockAchievements(R.string.achievement_take_6_hexes);
            }
        }
    }

    /**
     * Chooses the input mode. In the controller's edit mode a click cycles BLUE, RED, GREEN,
     * YELLOW, EMPTY and back to BLUE, and a long press empties the hex and dims it to 25% alpha.
     * Otherwise taps go through onTouch, which is attached only here.
     */
    public void setLevelListener(@Nullable final LevelController levelController) {
        mLevelController = levelController;
        if (mLevelController != null && mLevelController.isEditMode()) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores full opacity after a long press dimmed the hex.
                    v.setAlpha(1.0f);
                    final Player player = mPlayer;
                    if (player.equals(Player.BLUE)) {
                        setPlayer(Player.RED);
                    } else if (player.equals(Player.RED)) {
                        setPlayer(Player.GREEN);
                    } else if (player.equals(Player.GREEN)) {
                        setPlayer(Player.YELLOW);
                    } else if (player.equals(Player.YELLOW)) {
                        setPlayer(Player.EMPTY);
                    } else {
                        // Any other owner, including EMPTY, restarts the cycle at BLUE.
                        setPlayer(Player.BLUE);
                    }
                }
            });

            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setPlayer(Player.EMPTY);
                    v.setAlpha(0.25f);
                    return true;
                }
            });

        } else {
            setOnTouchListener(this);
            // Clears any long-press handler left from an earlier edit-mode call.
            setOnLongClickListener(null);
        }
    }
}
