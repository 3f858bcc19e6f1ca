/*
 * Picks a move for a computer-controlled player on the hex board, but plays only when an unseeded
 * roll of 0 to 99 lands on 0 to 15. thinkFor checks its inputs, rolls that chance, counts the
 * visible hexes as own, empty or enemy, and hands the board to one of two scoring passes. Each
 * pass gathers the visible empty hexes the player can reach and scores them through the Hex. It
 * keeps only the top score and draws one of the tied hexes at random as a Turn. getInstance hands
 * out one shared instance, and the Parcel form carries no state.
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

public final class Golf extends Intelligence {

    private final static String TAG = Golf.class.getSimpleName();

    /**
     * Builds a fresh instance from a Parcel rather than returning sSingleton; nothing is read
     * because writeToParcel writes nothing.
     */
    public static final Parcelable.Creator<Golf> CREATOR = new Parcelable.Creator<Golf>() {
        public Golf createFromParcel(Parcel in) {
            return new Golf(in);
        }

        public Golf[] newArray(int size) {
            return new Golf[size];
        }
    };

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Golf sSingleton;

    private Golf() {
    }

    public final static Golf getInstance() {
        if (sSingleton == null) {
            sSingleton = new Golf();
        }
        return sSingleton;
    }

    /**
     * Scores each candidate by attack value alone. Returns null when no visible empty hex is
     * within the player's reach, because the list then stays empty.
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
                    // -1 means the hex is out of the player's reach and it is skipped; a result of
                    // 2 is stored as a jump, and any other reachable result as a copy.
                    int adjacent = currentHex.haveNeighborOf(player);
                    int value = currentHex.getAttackValue(player);
                    if (adjacent != -1) {
                        // bestValue is raised only by candidates that are added to the list, so
                        // the filter below always leaves at least the candidate that set it.
                        bestValue = Math.max(value, bestValue);
                        possibilities.add(new Turn(adjacent == 2, currentHex, value));
                    }
                }
            }
        }
        if (!possibilities.isEmpty()) {
            // Drops every candidate scoring below the best. Example: scores 3, 5 and 5 leave the
            // two 5s for the random draw.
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
     * Works like aggressiveBehavior but scores attack plus defence, and among the top ties it
     * prefers copies to jumps.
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
                    value += currentHex.getDefenseValue(player);
                    if (adjacent != -1) {
                        bestValue = Math.max(value, bestValue);
                        possibilities.add(new Turn(adjacent == 2, currentHex, value));
                    }
                }
            }
        }
        if (!possibilities.isEmpty()) {
            // Set when any top-scoring candidate is a copy; the jumps are then removed. Example:
            // ties (copy, jump, jump) leave only the copy, while (jump, jump) keep both.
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

        if (map == null || map.length == 0) {
            Log.e(TAG, "Impossible run AI. Invalid or empty map.");
            return null;
        }

        // Values 16 to 99 skip the move, so a move is attempted on 16 of the 100 outcomes. A null
        // result makes runIntelligenceTo play nothing on that pass.
        Random rand = new Random();
        if (rand.nextInt(100) > 15) {
            Log.v(TAG, "Meh. Don't want to play.");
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

        // Aggressive only when more than half of the visible hexes are empty (integer half, so 61
        // visible needs 31 empty) and the player holds more than 8 hexes and more than the enemy.
        // Example: 61 visible with 40 empty, 12 own and 9 enemy picks aggressive; with 9 own and
        // 12 enemy it picks temperate.
        return (emptyQty > (totalQty / 2) && ownQty > 8) ?
                (ownQty > enemyQty ? aggressiveBehavior(player, map) : temperateBehavior(player, map)) :
                temperateBehavior(player, map);
    }


    @Override
    public String toString() {
        return "Intelligence " + TAG;
    }

    private Golf(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
    }

}
