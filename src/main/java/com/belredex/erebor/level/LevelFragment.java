/*
 * Hosts the 9 by 9 hex board of one level. It finds the Hex views in the inflated layout, links
 * each one to its neighbours, and fills them from a saved state, a char map in the arguments or a
 * numbered level. mHexagons is shared with the AI through getHexagons. The activity, cast to
 * LevelController in onAttach, becomes every Hex's listener. getLevelMapArray writes back the same
 * char encoding when state is saved. The remaining public methods scan the board for empty or
 * reachable hexes, or fill every empty hex for one player.
 */
package com.belredex.erebor.level;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.erebor.R;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.player.Player;

public final class LevelFragment extends Fragment {

    public static final String TAG = LevelFragment.class.getSimpleName();

    public static final String EXTRA_LOADED_LEVEL = "extra_loaded_level";
    /**
     * Holds a flat char array with one char per hex, where index a * 9 + b belongs to
     * mHexagons[a][b].
     */
    public static final String EXTRA_MAP = "extra_hexagons";

    /**
     * Width and height must stay equal, because getLevelMapArray and linkHexagons index mHexagons
     * in the opposite order to the other loops.
     */
    public static final int LEVEL_WIDTH = 9;
    public static final int LEVEL_HEIGHT = 9;

    /**
     * The first index picks the layout container (left4 through right4) and the second the hex0 to
     * hex8 child inside it. An entry stays null where no Hex view was found.
     */
    private Hex[][] mHexagons;

    @Nullable
    private LevelController mLevelController;

    public static LevelFragment newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_LOADED_LEVEL, level);

        LevelFragment fragment = new LevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LevelFragment newInstance(char[] map) {
        Bundle args = new Bundle();
        args.putCharArray(EXTRA_MAP, map);

        LevelFragment fragment = new LevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement LevelController, or this cast throws
        // ClassCastException. The reference is cleared in onDetach.
        mLevelController = (LevelController) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLevelController = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // loadMap reads this array first on restore, so the board comes back as it was.
        outState.putCharArray(EXTRA_MAP, getLevelMapArray());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allocated here so that onViewCreated can fill it; all entries are null until
        // bindHexagons runs.
        mHexagons = new Hex[LEVEL_WIDTH][LEVEL_HEIGHT];

        Hex.setAnimationSpeed(1.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, since linking and loading read mHexagons. The controller
        // refresh comes last, once the hexes hold their owners.
        bindHexagons(view);
        linkHexagons();

        // -1 means the fragment was built from a char map instead of a level number.
        int loadedMap = getArguments().getInt(EXTRA_LOADED_LEVEL, -1);
        loadMap(loadedMap, savedInstanceState);

        if (mLevelController != null) {
            mLevelController.refreshScores();
            mLevelController.setLoadingStatus(false);
        }
    }

    public final Hex[][] getHexagons() {
        return mHexagons;
    }

    /**
     * Expects every hex to be bound. A disabled hex is written as a space and an enabled one as
     * '0' plus the owner value. Example: owner value 2 at mHexagons[2][5] writes '2' at index 23.
     */
    public char[] getLevelMapArray() {
        char[] array = new char[LEVEL_WIDTH * LEVEL_HEIGHT];
        int x;
        int y;
        for (x = 0; x < LEVEL_WIDTH; x++) {
            for (y = 0; y < LEVEL_HEIGHT; y++) {
                Hex hex = mHexagons[y][x];
                if (hex.isEnabled()) {
                    int player = hex.getOwner().getValue();
                    array[(y * LEVEL_WIDTH) + x] = (char) ('0' + player); // owner id as a digit character
                } else {
                    array[(y * LEVEL_WIDTH) + x] = ' '; // disabled hex
                }
            }
        }
        return array;
    }

    /**
     * Returns null when parent is null or the id is not a Hex view. Each found hex gets the
     * controller as its listener, which is set by this point because onAttach ran earlier.
     */
    private Hex findHexagonById(View parent, int id) {
        Hex hexagon = null;
        if (parent != null) {
            View view = parent.findViewById(id);
            if (view instanceof Hex) {
                hexagon = (Hex) view;
                hexagon.setLevelListener(mLevelController);
            }
        } else {
            Log.v(TAG, "Invalid params");
        }

        return hexagon;
    }

    /**
     * Fills column x of mHexagons from the hex0 to hex8 children; a null container leaves that
     * column all null.
     */
    @SuppressLint("CutPasteId")
    private void findHexagonsTo(View row, int x) {
        if (row != null) {
            Hex[] column = mHexagons[x];
            column[0] = findHexagonById(row, R.id.hex0);
            column[1] = findHexagonById(row, R.id.hex1);
            column[2] = findHexagonById(row, R.id.hex2);
            column[3] = findHexagonById(row, R.id.hex3);
            column[4] = findHexagonById(row, R.id.hex4);
            column[5] = findHexagonById(row, R.id.hex5);
            column[6] = findHexagonById(row, R.id.hex6);
            column[7] = findHexagonById(row, R.id.hex7);
            column[8] = findHexagonById(row, R.id.hex8);
        }
    }

    /**
     * Maps the containers left4 to right4 onto first indexes 0 to 8.
     */
    private void bindHexagons(View parent) {
        findHexagonsTo(parent.findViewById(R.id.left4), 0);
        findHexagonsTo(parent.findViewById(R.id.left3), 1);
        findHexagonsTo(parent.findViewById(R.id.left2), 2);
        findHexagonsTo(parent.findViewById(R.id.left1), 3);
        findHexagonsTo(parent.findViewById(R.id.center), 4);
        findHexagonsTo(parent.findViewById(R.id.right1), 5);
        findHexagonsTo(parent.findViewById(R.id.right2), 6);
        findHexagonsTo(parent.findViewById(R.id.right3), 7);
        findHexagonsTo(parent.findViewById(R.id.right4), 8);
    }

    /**
     * Returns null for any position off the board, so edge hexes can ask for neighbours without
     * bounds checks.
     */
    @Nullable
    private Hex getHexagon(int x, int y) {
        if (x >= 0 && x < LEVEL_WIDTH && y >= 0 && y < LEVEL_HEIGHT) {
            return mHexagons[x][y];
        }
        return null;
    }

    /**
     * The loop reads mHexagons[y][x], so y here is the first (container) index, and getHexagon
     * takes it first. The six direct neighbours are the same container at b - 1 and b + 1, plus
     * both adjacent containers at b and b + 1 when the first index is even, or at b - 1 and b when
     * it is odd. Example: [2][4] links [1][4], [3][4], [3][5], [1][5], [2][5] and [2][3].
     */
    private void linkHexagons() {
        int x;
        int y;
        for (x = 0; x < LEVEL_WIDTH; x++) {
            for (y = 0; y < LEVEL_HEIGHT; y++) {
                Hex hexagon = mHexagons[y][x];
                if (hexagon != null) {
                    if (y % 2 == 0) {
                        hexagon.addNeighbor(getHexagon(y - 1, x));
                        hexagon.addNeighbor(getHexagon(y + 1, x));
                        hexagon.addNeighbor(getHexagon(y + 1, x + 1));
                        hexagon.addNeighbor(getHexagon(y - 1, x + 1));
                    } else {
                        hexagon.addNeighbor(getHexagon(y - 1, x - 1));
                        hexagon.addNeighbor(getHexagon(y + 1, x - 1));
                        hexagon.addNeighbor(getHexagon(y + 1, x));
                        hexagon.addNeighbor(getHexagon(y - 1, x));
                    }
                    hexagon.addNeighbor(getHexagon(y, x + 1));
                    hexagon.addNeighbor(getHexagon(y, x - 1));

                    // The second ring holds 12 positions: containers two away at b - 1, b and b +
                    // 1, the same container at b ± 2, and adjacent containers at b - 1 and b + 2
                    // (even) or b - 2 and b + 1 (odd). Off-board positions reach addSecNeighbor as
                    // null.
                    hexagon.addSecNeighbor(getHexagon(y - 2, x - 1));
                    hexagon.addSecNeighbor(getHexagon(y + 2, x - 1));
                    hexagon.addSecNeighbor(getHexagon(y - 2, x));
                    hexagon.addSecNeighbor(getHexagon(y + 2, x));
                    hexagon.addSecNeighbor(getHexagon(y - 2, x + 1));
                    hexagon.addSecNeighbor(getHexagon(y + 2, x + 1));
                    hexagon.addSecNeighbor(getHexagon(y, x + 2));
                    hexagon.addSecNeighbor(getHexagon(y, x - 2));
                    if (y % 2 == 0) {
                        hexagon.addSecNeighbor(getHexagon(y - 1, x - 1));
                        hexagon.addSecNeighbor(getHexagon(y + 1, x - 1));
                        hexagon.addSecNeighbor(getHexagon(y - 1, x + 2));
                        hexagon.addSecNeighbor(getHexagon(y + 1, x + 2));
                    } else {
                        hexagon.addSecNeighbor(getHexagon(y - 1, x - 2));
                        hexagon.addSecNeighbor(getHexagon(y + 1, x - 2));
                        hexagon.addSecNeighbor(getHexagon(y - 1, x + 1));
                        hexagon.addSecNeighbor(getHexagon(y + 1, x + 1));
                    }
                }
            }
        }
    }

    /**
     * Gives up when the activity is gone or finishing. The source order is saved state, then the
     * argument char map, then the numbered level.
     */
    private void loadMap(int levelId, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (levelId != -1) {
            getArguments().putInt(EXTRA_LOADED_LEVEL, levelId);
        }

        char[][] map = null;
        // a saved state wins over a map handed in through the arguments
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        if (source != null) {
            char[] array = source.getCharArray(EXTRA_MAP);
            if (array != null) {
                // map[x][y] takes array[y * 9 + x], and loadMap(char[][]) reads map[b][a] for
                // mHexagons[a][b], which is array[a * 9 + b], the slot getLevelMapArray wrote.
                // Example: array[23] ends up in mHexagons[2][5].
                map = new char[LEVEL_WIDTH][LEVEL_HEIGHT];
                int x;
                int y;
                for (x = 0; x < LEVEL_WIDTH; x++) {
                    for (y = 0; y < LEVEL_HEIGHT; y++) {
                        map[x][y] = array[(y * LEVEL_WIDTH) + x];
                    }
                }
            }
        }
        // A level number is looked up only when no char array was found. loadMap(char[][]) reads
        // its grid as map[y][x] for mHexagons[x][y].
        if (map == null && levelId != -1) {
            LevelMap level = LevelMap.getLevel(levelId);
            map = level.getMap();
        }

        loadMap(map);
    }

    private void loadMap(char[][] map) {

        int x;
        int y;
        for (x = 0; x < LEVEL_WIDTH; x++) {
            for (y = 0; y < LEVEL_HEIGHT; y++) {

                // A space disables the hex. Any other char resets the hex to Player.EMPTY and
                // refreshes its texture, then fills it for Player.valueOf of that char. The fill
                // time is 0, while Turn.run uses Hex.sTimeFill.
                char value = map[y][x];
                Hex currentHex = mHexagons[x][y];
                if (currentHex != null) {
                    if (value == ' ') {
                        currentHex.disable();
                    } else {
                        currentHex.setPlayer(Player.EMPTY);
                        currentHex.refreshTexture();
                        currentHex.fillHexTo(Player.valueOf(value), 0, false);
                    }
                }
            }
        }
    }

    /**
     * Fills every empty hex with the given player at time 0. It does not check visibility, unlike
     * hasEmptyHex and wasPlayerDefeated.
     */
    public void fillAllEmptyFor(Player player) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        for (int x = 0; x < LEVEL_WIDTH; x++) {
            for (int y = 0; y < LEVEL_HEIGHT; y++) {
                Hex currentHex = mHexagons[x][y];
                if (currentHex != null && currentHex.isEmpty()) {
                    currentHex.fillHexTo(player, 0, false);
                }
            }
        }
    }

    /**
     * Returns true when any visible hex is empty; a null board gives false.
     */
    public boolean hasEmptyHex() {
        boolean hasEmpty = false;
        if (mHexagons != null) {
            for (int x = 0; x < LEVEL_WIDTH; x++) {
                for (int y = 0; y < LEVEL_HEIGHT; y++) {
                    Hex currentHex = mHexagons[x][y];
                    if (currentHex != null && currentHex.getVisibility() == View.VISIBLE && currentHex.isEmpty()) {
                        hasEmpty = true;
                        break;
                    }
                }
            }
        }
        return hasEmpty;
    }

    /**
     * Returns false as soon as a visible empty hex is within the player's reach, which is the same
     * test the AI passes use to collect candidates. It returns true otherwise, including for a
     * null player or board. When it returns true, those passes would find no move.
     */
    public boolean wasPlayerDefeated(Player player) {
        if (player != null && mHexagons != null) {
            for (int x = 0; x < LEVEL_WIDTH; x++) {
                for (int y = 0; y < LEVEL_HEIGHT; y++) {
                    Hex currentHex = mHexagons[x][y];
                    if (currentHex != null && currentHex.getVisibility() == View.VISIBLE && currentHex.isEmpty() && currentHex.haveNeighborOf(player) != -1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
