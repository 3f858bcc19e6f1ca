/*
 * Base for computer players. runIntelligenceTo asks thinkFor for a Turn repentance + 1 times and
 * plays each non-null one, then calls the controller's run(). Example: repentance 2 gives three
 * passes, and zero or a negative value gives one.
 */
package com.belredex.erebor.intelligence;

import android.os.Parcelable;

import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelController;
import com.belredex.erebor.player.Player;

public abstract class Intelligence implements Parcelable {

    protected abstract Turn thinkFor(Player player, Hex[][] map);

    public void runIntelligenceTo(LevelController levelController, Player player, Hex[][] map) {
        if (player == null || map == null) {
            return;
        }
        int repentance = player.getRepentance();
        do {
            Turn turn = thinkFor(player, map);
            if (turn != null) {
                turn.run(player);
            }
        } while (--repentance >= 0);
        levelController.run();
    }

    public void reset() {
    }

}
