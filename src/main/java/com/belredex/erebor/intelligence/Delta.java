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
 * <h3>DELTA</h3>
 * <p>Every reachable move is scored by its attack value plus its defense value, the moves that don't
 * reach the highest score are discarded. Among the best moves, copy moves are preferred over jumps,
 * then one of the remaining moves is chosen randomly.</p>
 *
 * @see   Intelligence
 */
public final class Delta extends Intelligence {
    private static final String TAG = Delta.class.getSimpleName();
    private static Delta sSingleton;


    protected Delta() {
        super();
    }


    /**
     * Get the only instance of this AI.
     *
     * @return  A shared instance.
     */
    public static Intelligence getInstance() {
        if (sSingleton == null)
            sSingleton = new Delta();
        return sSingleton;
    }


    /**
     * Returns null when the player or map is missing, or when nothing is reachable. Each reachable
     * move is scored by attack plus defense. Among the best, copy moves beat jumps.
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
            int totalDamage = Integer.MIN_VALUE;

            // Indices 0 to 8 require a map of at least 9 by 9. totalDamage starts at
            // Integer.MIN_VALUE, so a negative best total is still found.
            for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
                for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                    final Hex current = map[x][y];

                    if (current != null && current.isEmpty() && current.getVisibility() == View.VISIBLE) {
                        final int approach = current.haveNeighborOf(player);
                        final int attack = current.getAttackValue(player);
                        // Both values are read for every empty visible hexagon, even unreachable
                        // ones, because the reach check comes after.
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
                // The first pass drops every move below the best total and records whether a copy
                // move survived. The list can't become empty here.
                Iterator<Turn> iterator = possibilities.iterator();
                while (iterator.hasNext()) {
                    final Turn t = iterator.next();
                    if (t.getValue() != totalDamage) {
                        iterator.remove();
                    } else if (!t.isJump()) {
                        anyCopy = true;
                    }
                }

                // Suppose the best total of 5 is held by one copy and two jumps: only the copy
                // remains. If every best move is a jump, all of them stay.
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

    protected Delta(final Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) { /* Nothing to do. */ }

    public static final Parcelable.Creator<Delta> CREATOR = new Parcelable.Creator<Delta>() {
        @Override
        public Delta createFromParcel(final Parcel source) { return new Delta(source); }
        @Override
        public Delta[] newArray(final int size) { return new Delta[size]; }
    };
}
