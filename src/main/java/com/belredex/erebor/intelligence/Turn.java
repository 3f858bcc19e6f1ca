/*
 * Holds one AI move: the target hex, whether it is a jump, and its score. run copies the player
 * straight into the target, or for a jump asks the target for the player's best source hex and
 * jumps from there. When the target finds no source hex, the jump does nothing.
 */
package com.belredex.erebor.intelligence;

import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.player.Player;

public final class Turn {

    private final boolean mIsJump;
    private final Hex mTarget;
    private final int mValue;

    public Turn(boolean isJump, Hex target, int value) {
        mIsJump = isJump;
        mTarget = target;
        mValue = value;
    }

    public boolean isJump() {
        return mIsJump;
    }

    public int getValue() {
        return mValue;
    }

    public void run(Player player) {
        if (player == null) {
            return;
        }
        if (!isJump()) {
            mTarget.fillHexTo(player, Hex.sTimeFill, true);
        } else {
            Hex source = mTarget.getBestJumpTo(player);
            if (source != null){
                source.jumpHexTo(mTarget, Hex.sTimeFill);
            }
        }
    }
}
