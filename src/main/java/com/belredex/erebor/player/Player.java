package com.belredex.erebor.player;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.belredex.erebor.R;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.intelligence.Alpha;
import com.belredex.erebor.intelligence.Golf;
import com.belredex.erebor.intelligence.Hotel;
import com.belredex.erebor.intelligence.Intelligence;
import com.belredex.erebor.level.LevelController;

/**
 * Players are objects with the information
 * of ids and names of colors used to pick places
 * on the map.
 * <p>
 * Constants are defined with the default players.
 * <p>
 * Players are compared by id.
 */
public final class Player implements Parcelable {

  /** Maximum number of players allowed */
  public static final int PLAYERS_LIMIT = 6;

  /**
   * Ids 0 to 6 stay within PLAYERS_LIMIT. EMPTY and BLUE have no intelligence, so isAI() is false
   * for them. BLACK is the only immutable player, and LIGHT_GREEN the only one with repentance 1.
   */
  public static final Player EMPTY = new Player(0, R.string.empty, null, true, 0);
  public static final Player RED = new Player(1, R.string.red, Hotel.getInstance(), true, 0);
  public static final Player BLUE = new Player(2, R.string.blue, null, true, 0);
  public static final Player GREEN = new Player(3, R.string.green, Hotel.getInstance(), true, 0);
  public static final Player YELLOW = new Player(4, R.string.yellow, Hotel.getInstance(), true, 0);
  public static final Player BLACK = new Player(5, R.string.black, Golf.getInstance(), false, 0);
  public static final Player LIGHT_GREEN =
      new Player(6, R.string.light_green, Alpha.getInstance(), true, 1);

  private final int mValue;
  private final int mName;
  private final boolean mIsMutable;
  private final int mRepentance;
  private Intelligence mIntelligence = null;

  /**
   * Private constructor used internally
   * to set the default players defined above.
   */
  private Player(int value, int name, @Nullable Intelligence intelligence, boolean isMutable, int repentance) {
    // Out-of-range ids become 0, the EMPTY id. For example, 7 or -1 both give 0.
    this.mValue = (value < 0 || value > PLAYERS_LIMIT) ? 0 : value;
    this.mName = name;
    this.mIsMutable = isMutable;
    this.mIntelligence = intelligence;
    this.mRepentance = repentance;
  }

  /**
   * Parcelable element
   *
   * @param in Parcel element into a Player object
   */
  private Player(Parcel in) {
    // Fields must be read in the same order writeToParcel writes them.
    this.mValue = in.readInt();
    this.mName = in.readInt();
    this.mIsMutable = in.readInt() != 0;
    this.mRepentance = in.readInt();
    this.mIntelligence = (Intelligence) in.readValue(Intelligence.class.getClassLoader());
  }

  /**
   * Reset the Player intelligence, if any.
   */
  public void resetAI() {
    if (mIntelligence != null) {
      mIntelligence.reset();
    }
  }

  public int getRepentance() {
    return mRepentance;
  }

  public boolean isMutable() {
    return mIsMutable;
  }

  public boolean isAI() {
    return mIntelligence != null;
  }

  /**
   * Does nothing for human players or when tiles is null.
   */
  public void makeMoveTo(LevelController levelController, @Nullable Hex[][] tiles) {
    if (mIntelligence != null && tiles != null) {
      mIntelligence.runIntelligenceTo(levelController, this, tiles);
    }
  }

  /**
   * Get the Player matching a char value.
   *
   * @param value to check and return in the search.
   * @return the Player with the specified value.
   */
  public static Player valueOf(char value) {
    // Any char other than '1' to '6' gives EMPTY, for example '0' or '7'.
    Player result;

    switch (value) {
      case '6':
        result = Player.LIGHT_GREEN;
        break;
      case '5':
        result = Player.BLACK;
        break;
      case '4':
        result = Player.YELLOW;
        break;
      case '3':
        result = Player.GREEN;
        break;
      case '2':
        result = Player.BLUE;
        break;
      case '1':
        result = Player.RED;
        break;
      default:
        result = Player.EMPTY;
    }
    return result;

  }

  public int getValue() {
    return this.mValue;
  }

  @ColorInt
  public int getColor(Context context) {
    int resId;
    // Ids outside 1 to 6 use the empty color. Id 5 uses the dark color.
    switch (getValue()) {
      case 1:
        resId = R.color.red;
        break;
      case 2:
        resId = R.color.blue;
        break;
      case 3:
        resId = R.color.green;
        break;
      case 4:
        resId = R.color.yellow;
        break;
      case 5:
        resId = R.color.dark;
        break;
      case 6:
        resId = R.color.light_green;
        break;
      default:
        resId = R.color.empty;
    }
    return ContextCompat.getColor(context, resId);
  }

  @Override
  public boolean equals(Object player) {
    // Equality uses only the id. Name, mutability and intelligence are ignored, so a player read
    // from a parcel equals its constant.
    return player instanceof Player && ((Player) player).getValue() == getValue();
  }

  @Override
  public int hashCode() {
    return mValue;
  }

  /**
   * Get the name of the Player. Corresponds with
   * a String resource identification value.
   *
   * @return a integer value with a String resource id
   */
  @StringRes
  public int getName() {
    return this.mName;
  }

  @Override
  public String toString() {
    return "Player Id = " + mValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.mValue);
    dest.writeInt(this.mName);
    dest.writeInt(this.mIsMutable ? 1 : 0);
    dest.writeInt(this.mRepentance);
    // writeValue needs an intelligence that Parcel can write, or null; otherwise it throws at
    // runtime.
    dest.writeValue(this.mIntelligence);
  }

  public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
    public Player createFromParcel(Parcel in) {
      return new Player(in);
    }

    public Player[] newArray(int size) {
      return new Player[size];
    }
  };
}
