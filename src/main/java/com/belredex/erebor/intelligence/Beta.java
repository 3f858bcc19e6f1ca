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
import java.util.Random;

/**
 * <hr>
 * <h3>BETA</h3>
 * <p>This is the basic AI, it make choice based on a simple algorithm. All the available move is taken
 * as a chance, discarding moves with a low attack value once some move has been found. Only the
 * <strong>ATTACK</strong> value is considered. An {@link ArrayList} is used to keep the moves.</p>
 *
 * @see   Intelligence
 */
public final class Beta extends Intelligence {
    private static final String TAG = Beta.class.getSimpleName();
    private static Beta sSingleton;


    protected Beta() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static Beta getInstance() {
        // The first call creates the instance and later calls return it. Parcel-created instances
        // are separate objects.
        if (sSingleton == null)
            sSingleton = new Beta();
        return sSingleton;
    }


    /**
     * Returns null when the player or map is missing, or when no empty visible hexagon can be
     * reached. Only the attack value is used to judge a move.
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
            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                // Both indices run from 0 to 8, so the map must be at least 9 by 9.
                for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                    final Hex current = map[x][y];

                    if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                        final int approach = current.haveNeighborOf(player);
                        final int value = current.getAttackValue(player);

                        if (approach == 1 || approach == 3) {
                            // The first reachable move is always accepted whatever its value.
                            // After that, only values above 2 are added, and an earlier low move
                            // is never removed. For values 1, 2, 4 in scan order, the list holds
                            // the moves valued 1 and 4.
                            if (value > 2 || possibilities.isEmpty())
                                possibilities.add(new Turn(false, current, 0));

                        } else if (approach == 2) {
                            // Jumps follow the same rule and share one list with copy moves, so
                            // neither kind is preferred.
                            if (value > 2 || possibilities.isEmpty())
                                possibilities.add(new Turn(true, current, 0));
                        }
                    }
                }
            }

            // Choose one at random
            if (!possibilities.isEmpty()) {
                final Random random = new Random();
                // Clock seeding means two calls in the same millisecond pick the same index for
                // equal list sizes.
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

    protected Beta(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<Beta> CREATOR = new Parcelable.Creator<Beta>() {
        @Override
        public Beta createFromParcel(final Parcel source) { return new Beta(source); }
        @Override
        public Beta[] newArray(final int size) { return new Beta[size]; }
    };
}
