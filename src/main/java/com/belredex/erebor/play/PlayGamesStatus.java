package com.belredex.erebor.play;

/**
 * Different states of a connection in Google Play Games.
 */

public enum PlayGamesStatus {
  /**
   * Stored as ordinals, so changing the order changes the meaning of saved values.
   */
  NOT_DEFINED, ACTIVATED, DEACTIVATED
}
