package com.belredex.erebor.intelligence;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelFragment;
import com.belredex.erebor.player.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * <hr>
 * <h3>ECHO</h3>
 * <p>This is the adaptive AI. A mix of two AI's, The first one is <strong>aggressive</strong>, the second one
 * is <strong>temperate/defensive</strong>. The aggressive AI is used when most of the visible hexagons are
 * empty, the player owns more than eight hexagons and more than the enemies; otherwise the temperate AI
 * is used.</p>
 *
 * @see   Intelligence
 */
public final class Echo extends Intelligence {
    private static final String TAG = Echo.class.getSimpleName();
    private static Echo sSingleton;


    protected Echo() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static Intelligence getInstance() {
        // Declared to return Intelligence. The instance is created on the first call, and
        // parcel-created instances are separate.
        if (sSingleton == null)
            sSingleton = new Echo();
        return sSingleton;
    }


    /**
     * Scores each reachable move by attack value only and draws randomly among the best. Returns
     * null when nothing is reachable. player must be non-null, which thinkFor checks before
     * calling.
     */
    @Nullable
    private Turn aggressiveBehavior(final Player player, final Hex[][] map) {
        Turn turn = null;

        final ArrayList<Turn> possibilities = new ArrayList<>();

        Log.v(TAG, "Running " + toString() + " for player " + player.toString());

        // Find all the free space on the border of one of the player
        // collect all the possible move on the map for the player that trigger
        int attackDamage = Integer.MIN_VALUE;

        // Indices 0 to 8 require a map of at least 9 by 9. attackDamage starts at
        // Integer.MIN_VALUE so a negative best is still found.
        for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
            for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                final Hex current = map[x][y];

                if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                    final int approach = current.haveNeighborOf(player);
                    final int attack = current.getAttackValue(player);

                    if (approach != -1) {
                        attackDamage = Math.max(attack, attackDamage);
                        possibilities.add(new Turn(approach == 2, current, attack));
                    }
                }
            }
        }

        // Choose one at random
        if (!possibilities.isEmpty()) {

            // Eliminate all the move that are not the best
            Iterator<Turn> iterator = possibilities.iterator();
            // The list can't empty here, since attackDamage came from one of its moves.
            while (iterator.hasNext()) {
                final Turn t = iterator.next();
                if (t.getValue() != attackDamage)
                    iterator.remove();
            }

            final Random random = new Random();
            random.setSeed(System.currentTimeMillis());

            final int index = random.nextInt(possibilities.size());
            turn = possibilities.get(index);
        }

        return turn;
    }


    /**
     * Scores each reachable move by attack plus defense and keeps the best. If any best move is a
     * copy, the jumps are dropped. Returns null when nothing is reachable.
     */
    @Nullable
    private Turn temperateBehavior(final Player player, final Hex[][] map) {
        Turn turn = null;

        final ArrayList<Turn> possibilities = new ArrayList<>();

        Log.v(TAG, "Running " + toString() + " for player " + player.toString());

        // Find all the free space on the border of one of the player
        // collect all the possible move on the map for the player that trigger
        int totalDamage = Integer.MIN_VALUE;

        for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
            for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                final Hex current = map[x][y];

                if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                    final int approach = current.haveNeighborOf(player);
                    final int attack = current.getAttackValue(player);
                    final int defense = current.getDefenseValue(player);

                    final int total = attack + defense;
                    if (approach != -1) {
                        totalDamage = Math.max(total, totalDamage);
                        possibilities.add(new Turn(approach == 2, current, total));
                    }
                }
            }
        }

        // Choose one at random
        if (!possibilities.isEmpty()) {

            // Eliminate all the move that are not the best
            boolean anyCopy = false;
            Iterator<Turn> iterator = possibilities.iterator();
            while (iterator.hasNext()) {
                final Turn t = iterator.next();
                if (t.getValue() != totalDamage) {
                    iterator.remove();
                } else if (!t.isJump()) {
                    anyCopy = true;
                }
            }

            // Only the best moves remain at this point. A best total shared by one copy and two
            // jumps leaves just the copy.
            if (anyCopy) {
                iterator = possibilities.iterator();
                while (iterator.hasNext()) {
                    final Turn t = iterator.next();
                    if (t.isJump())
                        iterator.remove();
                }
            }

            final Random random = new Random();
            random.setSeed(System.currentTimeMillis());

            final int index = random.nextInt(possibilities.size());
            turn = possibilities.get(index);
        }

        return turn;
    }


    /**
     * Returns null when the player or map is missing. Otherwise it picks aggressive play only on a
     * mostly empty board where the player holds at least 9 hexagons and more than the opponents.
     * Every other case uses temperate play.
     */
    @Nullable
    @Override
    public Turn thinkFor(final Player player, final Hex[][] map) {
        Turn turn = null;

        if (player == null) {
            Log.e(TAG, "Impossible run AI. Invalid player.");

        } else if (map == null || map.length == 0) {
            Log.e(TAG, "Impossible run AI. Invalid or empty map.");

        } else {

            // Count the visible hexagons by owner

            int hull = 0;
            int pieces = 0;
            int neutral = 0;
            int opponent = 0;

            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                    final Hex current = map[x][y];

                    // Only non-null visible hexagons count towards hull. Ownership is tested
                    // before emptiness, so an owned hexagon is never counted as neutral.
                    if (current != null && current.getVisibility() == View.VISIBLE) {
                        if (current.checkOwner(player)) {
                            pieces += 1;
                        } else if (current.isEmpty()) {
                            neutral += 1;
                        } else {
                            opponent += 1;
                        }

                        hull += 1;
                    }
                }
            }

            // hull / 2 is integer division, so with 11 visible hexagons at least 6 must be empty.
            // pieces > 8 means at least 9 own hexagons.
            final boolean attack = (neutral > hull / 2 && pieces > 8);

            if (attack) { // mostly empty board and enough own hexagons

                // With 40 visible, 21 empty, 10 own and 9 opposing, the aggressive behavior runs.
                // With 10 opposing instead, it falls back to temperate.
                if (pieces > opponent) // when you own the board
                    turn = aggressiveBehavior(player, map);
                else turn = temperateBehavior(player, map);
            } else turn = temperateBehavior(player, map);
        }

        return turn;
    }


    @Override
    public String toString() {
        return "Intelligence " + TAG;
    }


    // ==========================================================================================//
    // ---------------------------------------- PARCELABLE ---------------------------------------//
    // ==========================================================================================//

    protected Echo(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<Echo> CREATOR = new Parcelable.Creator<Echo>() {
        @Override
        public Echo createFromParcel(final Parcel source) { return new Echo(source); }
        @Override
        public Echo[] newArray(final int size) { return new Echo[size]; }
    };
}
