/*
 * Picks a move for a computer-controlled player on every call, with no chance of skipping.
 * thinkFor counts the visible hexes by owner to choose between two scoring passes. Each pass takes
 * the visible empty hexes within the player's reach and keeps only the top scorers. It then draws
 * one of them at random as a Turn. Both passes take 3 off each score when the player is not
 * mutable. getInstance hands out one shared instance, and the Parcel form carries no state.
 */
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

public final class Hotel extends Intelligence {

    private final static String TAG = Hotel.class.getSimpleName();

    /**
     * Builds a fresh instance from a Parcel rather than returning sSingleton; nothing is read
     * because writeToParcel writes nothing.
     */
    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        public Hotel createFromParcel(Parcel in) {
            return new Hotel(in);
        }

        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static Hotel sSingleton;

    private Hotel() {
    }

    public final static Hotel getInstance() {
        if (sSingleton == null) {
            sSingleton = new Hotel();
        }
        return sSingleton;
    }

    /**
     * Scores each candidate by attack value less the mutability penalty. Returns null when no
     * visible empty hex is within reach.
     */
    @Nullable
    private Turn aggressiveBehavior(Player player, Hex[][] map) {
        Turn turn = null;
        ArrayList<Turn> possibilities = new ArrayList<>();
        int bestValue = Integer.MIN_VALUE;

        Log.v(TAG, "Running " + toString() + " for player " + player.toString());

        for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
            for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                Hex currentHex = map[x][y];
                if (currentHex != null && currentHex.isEmpty() && currentHex.getVisibility() == View.VISIBLE) {
                    // -1 marks a hex out of reach; a result of 2 becomes a jump Turn, and any
                    // other reachable result a copy.
                    int adjacent = currentHex.haveNeighborOf(player);
                    int value = currentHex.getAttackValue(player);
                    // Every candidate in one call is scored for the same player, so the same 3
                    // comes off each of them. The ranking and the chosen hex stay the same; only
                    // the stored Turn values shift. Example: attack values 4 and 6 become 1 and 3,
                    // and the second still wins.
                    if (!player.isMutable()) {
                        value -= 3;
                    }
                    if (adjacent != -1) {
                        // Only added candidates can raise bestValue, so the tie filter below
                        // cannot empty the list.
                        bestValue = Math.max(value, bestValue);
                        possibilities.add(new Turn(adjacent == 2, currentHex, value));
                    }
                }
            }
        }
        if (!possibilities.isEmpty()) {
            // Keeps only the candidates that equal bestValue. Example: scores 1, 3 and 3 leave the
            // two 3s.
            for (Iterator<Turn> it = possibilities.iterator(); it.hasNext(); ) {
                Turn t = it.next();
                if (t.getValue() != bestValue) {
                    it.remove();
                }
            }
            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            int index = rand.nextInt(possibilities.size());
            turn = possibilities.get(index);
        }

        return turn;
    }

    /**
     * Scores attack less the penalty plus defence, then keeps only copies among the top ties when
     * at least one copy is there.
     */
    @Nullable
    private Turn temperateBehavior(Player player, Hex[][] map) {
        Turn turn = null;
        ArrayList<Turn> possibilities = new ArrayList<>();
        int bestValue = Integer.MIN_VALUE;

        Log.v(TAG, "Running " + toString() + " for player " + player.toString());

        for (int x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
            for (int y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                Hex currentHex = map[x][y];
                if (currentHex != null && currentHex.isEmpty() && currentHex.getVisibility() == View.VISIBLE) {
                    int adjacent = currentHex.haveNeighborOf(player);
                    int value = currentHex.getAttackValue(player);
                    if (!player.isMutable()) {
                        value -= 3;
                    }
                    value += currentHex.getDefenseValue(player);
                    if (adjacent != -1) {
                        bestValue = Math.max(value, bestValue);
                        possibilities.add(new Turn(adjacent == 2, currentHex, value));
                    }
                }
            }
        }
        if (!possibilities.isEmpty()) {
            // Becomes true when a top-scoring candidate is a copy, and the jumps are then dropped.
            // Example: ties (jump, copy) leave the copy, while (jump, jump) keep both.
            boolean hasCopyable = false;
            for (Iterator<Turn> it = possibilities.iterator(); it.hasNext(); ) {
                Turn t = it.next();
                if (t.getValue() != bestValue) {
                    it.remove();
                } else {
                    if (!t.isJump()) {
                        hasCopyable = true;
                    }
                }
            }
            if (hasCopyable) {
                for (Iterator<Turn> it = possibilities.iterator(); it.hasNext(); ) {
                    Turn t = it.next();
                    if (t.isJump()) {
                        it.remove();
                    }
                }
            }

            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            int index = rand.nextInt(possibilities.size());
            turn = possibilities.get(index);
        }

        return turn;
    }

    @Nullable
    @Override
    public Turn thinkFor(Player player, Hex[][] map) {
        if (player == null) {
            Log.e(TAG, "Impossible run AI. Invalid player.");
            return null;
        }

        // The scan below needs the map to be at least LEVEL_WIDTH by LEVEL_HEIGHT; this line tests
        // only the outer array.
        if (map == null || map.length == 0) {
            Log.e(TAG, "Impossible run AI. Invalid or empty map.");
            return null;
        }

        int enemyQty = 0;
        int emptyQty = 0;
        int ownQty = 0;
        int totalQty = 0;
        int x;
        int y;
        for (x = 0; x < LevelFragment.LEVEL_WIDTH; x++) {
            for (y = 0; y < LevelFragment.LEVEL_HEIGHT; y++) {
                Hex currentHex = map[x][y];
                // Hidden hexes are not counted. A visible hex counts as own, otherwise as empty,
                // otherwise as enemy.
                if (currentHex != null && currentHex.getVisibility() == View.VISIBLE) {
                    if (currentHex.checkOwner(player)) {
                        ownQty++;
                    } else if (currentHex.isEmpty()) {
                        emptyQty++;
                    } else {
                        enemyQty++;
                    }
                    totalQty++;
                }
            }
        }

        // Example: 70 visible with 36 empty, 20 own and 14 enemy passes all three tests (36 > 35,
        // 20 > 8, 20 > 14) and goes aggressive. With 35 empty it falls to temperate.
        return (emptyQty > (totalQty / 2) && ownQty > 8) ?
                (ownQty > enemyQty ? aggressiveBehavior(player, map) : temperateBehavior(player, map)) :
                temperateBehavior(player, map);
    }

    @Override
    public String toString() {
        return "Intelligence " + TAG;
    }

    /**
     * Used by CREATOR; it reads nothing because writeToParcel writes nothing.
     */
    protected Hotel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
