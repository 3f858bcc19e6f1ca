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
 * <h3>FOXTROT</h3>
 * <p>This is the adaptive AI. A mix of two AI's, The first one is <strong>aggressive</strong>, the second one
 * is <strong>temperate/defensive</strong>. The aggressive AI is used when most of the visible hexagons are
 * empty, the player owns more than eight hexagons and more than the enemies; otherwise the temperate AI
 * is used.</p>
 *
 * @see   Intelligence
 */
final class FoxTrot extends Intelligence {
    /**
     * Package-private, so only code in this package can reach the class.
     */
    private static final String TAG = FoxTrot.class.getSimpleName();
    private static FoxTrot sSingleton;


    /**
     * Private, so outside the parcel creator a new instance can only come from getInstance.
     */
    private FoxTrot() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static FoxTrot getInstance() {
        // The first call creates the instance and later calls return it. There is no locking, so
        // the first call is expected on one thread.
        if (sSingleton == null)
            sSingleton = new FoxTrot();
        return sSingleton;
    }


    /**
     * Ranks reachable moves by attack value alone and returns one of the best at random, or null
     * when nothing is reachable. player must be non-null, which thinkFor guarantees.
     */
    @Nullable
    private Turn aggressiveBehavior(final Player player, final Hex[][] map) {
        Turn turn = null;

        final ArrayList<Turn> possibilities = new ArrayList<>();

        Log.v(TAG, "Running " + toString() + " for player " + player.toString());

        // Find all the free space on the border of one of the player
        // collect all the possible move on the map for the player that trigger
        int attackDamage = Integer.MIN_VALUE;

        // The scan reads indices 0 to 8, so the map must be at least 9 by 9. Starting at
        // Integer.MIN_VALUE lets a negative attack still become the best.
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
     * Ranks reachable moves by attack plus defense and keeps the best. Among those, copy moves
     * beat jumps. Returns null when nothing is reachable.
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
            // The first pass removes moves below the best total and notes whether a copy move is
            // among the survivors.
            Iterator<Turn> iterator = possibilities.iterator();
            while (iterator.hasNext()) {
                final Turn t = iterator.next();
                if (t.getValue() != totalDamage) {
                    iterator.remove();
                } else if (!t.isJump()) {
                    anyCopy = true;
                }
            }

            // Jumps are dropped only when a best copy exists, so a best set made only of jumps is
            // kept whole.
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
     * Returns null when the player or map is missing. Aggressive play needs more than half the
     * visible hexagons empty, at least 9 own hexagons and more own than opposing ones. Anything
     * else uses temperate play.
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

                   // Hidden and null hexagons are left out of every count. The owner test comes
                   // first, so an owned hexagon is never neutral.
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

            // Integer division: with 11 visible hexagons, neutral must reach 6.
            final boolean attack = (neutral > hull / 2 && pieces > 8);

            if (attack) { // mostly empty board and enough own hexagons

                // With 10 own and 10 opposing hexagons, the temperate behavior runs even on a
                // mostly empty board.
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

    FoxTrot(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<FoxTrot> CREATOR = new Parcelable.Creator<FoxTrot>() {
        @Override
        public FoxTrot createFromParcel(final Parcel source) { return new FoxTrot(source); }
        @Override
        public FoxTrot[] newArray(final int size) { return new FoxTrot[size]; }
    };
}
