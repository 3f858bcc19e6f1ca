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
 * <h3>CHARLIE</h3>
 * <p>This is the simple AI: every reachable move is scored by its attack value, the moves that don't
 * reach the highest score are discarded and one of the remaining moves is chosen randomly.</p>
 *
 * @see   Intelligence
 */
public final class Charlie extends Intelligence {
    private static final String TAG = Charlie.class.getSimpleName();
    private static Charlie sSingleton;


    protected Charlie() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static Intelligence getInstance() {
        // Declared to return Intelligence, so callers needing Charlie must cast. The instance is
        // created on the first call.
        if (sSingleton == null)
            sSingleton = new Charlie();
        return sSingleton;
    }


    /**
     * Returns null when the player or map is missing, or when nothing is reachable. Every
     * reachable move is scored by attack value alone, and ties at the top are broken randomly.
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
            final ArrayList<Turn> possibilities = new ArrayList<>();

            Log.v(TAG, "Running " + toString() + " for player " + player.toString());

            // Find all the free space on the border of one of the player
            // collect all the possible move on the map for the player that trigger
            int attackDamage = Integer.MIN_VALUE;

            // attackDamage starts at Integer.MIN_VALUE, so the first move sets the maximum even
            // when its attack value is negative. Indices 0 to 8 require a map of at least 9 by 9.
            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                    final Hex current = map[x][y];

                    if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                        final int approach = current.haveNeighborOf(player);
                        final int attack = current.getAttackValue(player);

                        // Any approach other than -1 counts as a legal move, and approach 2 marks
                        // it as a jump.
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
                // This filter can't empty the list, because attackDamage was taken from one of its
                // moves. Attacks 1, 3, 3 leave the two moves valued 3.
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

    protected Charlie(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<Charlie> CREATOR = new Parcelable.Creator<Charlie>() {
        @Override
        public Charlie createFromParcel(final Parcel source) { return new Charlie(source); }
        @Override
        public Charlie[] newArray(final int size) { return new Charlie[size]; }
    };
}
