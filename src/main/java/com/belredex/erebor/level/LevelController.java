/*
 * Callbacks the hosting activity supplies; run() is called after each AI finishes all its passes.
 */
package com.belredex.erebor.level;

public interface LevelController extends Runnable {

    boolean isEditMode();

    void refreshScores();

    void onTryJumpTurn();

    void incrementConversionCounter();

    void hideHighlight();

    void setLoadingStatus(boolean visible);
}
