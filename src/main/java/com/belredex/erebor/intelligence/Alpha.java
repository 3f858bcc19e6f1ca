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
 * <h3>ALPHA</h3>
 * <p>This AI has two decision processes.</p>
 * <p>The <strong>first</strong> collects the copy moves that take the most neighbouring hexagons and
 * chooses one of them randomly for the player.</p>
 * <p>The <strong>second</strong> is used only when no copy move exists: it collects the jump moves
 * whose risk is high enough and chooses one of them randomly.</p>
 *
 * @see   Intelligence
 */
public final class Alpha extends Intelligence {
    private static final String TAG = Alpha.class.getSimpleName();
    /**
     * Created lazily by getInstance. The parcel creator below builds separate instances that never
     * become this shared one.
     */
    private static Alpha sSingleton;


    protected Alpha() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static Alpha getInstance() {
        // The first call creates the instance and later calls return that same one. There is no
        // locking, so the first call is expected to come from a single thread.
        if (sSingleton == null)
            sSingleton = new Alpha();
        return sSingleton;
    }


    /**
     * Returns null when the player or map is missing, or when no candidate move is found. Copy
     * candidates (approach 1 or 3) always win over jump candidates (approach 2). Jumps are drawn
     * from only when no copy move was collected.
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
            final ArrayList<Turn> lastPossibilities = new ArrayList<>();

            Log.v(TAG, "Running " + toString() + " for player " + player.toString());

            // Find all the free space on the border of one of the player
            // collect all the possible move on the map for the player that trigger
            int currentDamage = 0;

            // Both indices run from 0 to 8, so the map needs at least 9 rows of at least 9
            // hexagons. The length check above only rules out an empty map.
            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
               for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                   final Hex current = map[x][y];

                   if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                       final int approach = current.haveNeighborOf(player);
                       final int gain = current.countNeighborsDiffOf(player);

                       if (approach == 1 || approach == 3) {
                           // currentDamage holds the best gain seen so far, and a higher gain
                           // restarts the list. For gains 2, 3, 3 in scan order, the list ends
                           // with the two moves of gain 3.
                           if (gain > currentDamage) {
                               currentDamage = gain;

                               possibilities.clear();
                               possibilities.add(new Turn(false, current, 0));

                           } else if (gain == currentDamage) {
                               // Copy moves are preferred over jumps
                               final Iterator<Turn> iterator = possibilities.iterator();
                               while (iterator.hasNext()) {
                                   if (iterator.next().isJump())
                                       iterator.remove();
                               }

                               possibilities.add(new Turn(false, current, 0));
                           } else if (currentDamage == 0) {
                               possibilities.add(new Turn(false, current, 0));
                           }

                       } else if (approach == 2) {
                           final Hex hex = current.getBestJumpTo(player);
                           final int risk = hex.countJumpRiskTo(player);

                           // A jump is kept only when its risk exceeds the gain minus 2. With a
                           // gain of 3, the risk must be at least 2.
                           if (risk > gain - 2) {
                               lastPossibilities.add(new Turn(true, current, 0));
                           }
                       }
                   }
               }
           }

            if (!possibilities.isEmpty()) {
                // The seed comes from the clock, so two calls in the same millisecond on lists of
                // equal size pick the same index.
                final Random random = new Random();
                random.setSeed(System.currentTimeMillis());

                final int index = random.nextInt(possibilities.size());
                turn = possibilities.get(index);

            } else if (!lastPossibilities.isEmpty()) {
                final Random random = new Random();
                random.setSeed(System.currentTimeMillis());

                final int index = random.nextInt(lastPossibilities.size());
                turn = lastPossibilities.get(index);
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

    protected Alpha(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<Alpha> CREATOR = new Parcelable.Creator<Alpha>() {
        @Override
        public Alpha createFromParcel(final Parcel source) { return new Alpha(source); }
        @Override
        public Alpha[] newArray(final int size) { return new Alpha[size]; }
    };
}
