/*
 * Shows the end-of-game result. newInstance stores the winner and a score clamped to 0–100, and
 * both are saved and restored when the dialog is recreated. onCreateDialog picks the title and
 * buttons from the winner: a null winner means a tie, and only Player.BLUE counts as a win. It
 * records played, won, drawn or lost events on the hosting GamePlayActivity only on first
 * creation. The buttons call back into LevelActivity to go on or replay, so the host activity is
 * cast to both types.
 */
package com.belredex.erebor.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belredex.erebor.R;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.hexagon.Hex;
import com.belredex.erebor.level.LevelActivity;
import com.belredex.erebor.player.Player;

public final class ResultDialog extends DialogFragment {

    public static final String TAG = ResultDialog.class.getSimpleName();

    private static final String EXTRA_WINNER = "winner";
    private static final String EXTRA_PERCENT_SCORE = "percent_score";

    /**
     * Always between 0 and 100 after setPercentScore; a value of 0 hides the score line.
     */
    private int mPercentScore;

    /**
     * Null stands for a tied game.
     */
    private Player mWinner;

    /**
     * State is set through fields rather than fragment arguments, so after recreation it comes
     * back only from onSaveInstanceState below.
     */
    public static ResultDialog newInstance(Player winner, int percentScore) {

        ResultDialog resultDialog = new ResultDialog();
        resultDialog.setWinner(winner);
        resultDialog.setPercentScore(percentScore);

        return resultDialog;
    }

    private int getPercentScore() {
        return mPercentScore;
    }

    private void setPercentScore(int percentScore) {
        // Clamps out-of-range input: for example, 130 becomes 100 and -5 becomes 0.
        if (percentScore > 100) {
            percentScore = 100;
        } else if (percentScore < 0) {
            percentScore = 0;
        }
        mPercentScore = percentScore;
    }

    private Player getWinner() {
        return mWinner;
    }

    private void setWinner(Player player) {
        mWinner = player;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelable requires Player to be a Parcelable type.
        outState.putParcelable(EXTRA_WINNER, mWinner);
        outState.putInt(EXTRA_PERCENT_SCORE, mPercentScore);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog made again, as on turning the device, gets its result back and counts no game.
        final boolean counts = savedInstanceState == null;
        if (!counts) {
            // Restored values go through the setters again; the clamp leaves an already clamped
            // score unchanged.
            setWinner((Player) savedInstanceState.getParcelable(EXTRA_WINNER));
            setPercentScore(savedInstanceState.getInt(EXTRA_PERCENT_SCORE));
        }

        // A null root is used because the view goes into an AlertDialog, which supplies its own
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_winner, null, false);

        TextView winner = (TextView) view.findViewById(R.id.winner);
        final Player player = getWinner();
        if (player == null) {
            winner.setText(R.string.game_tied);
        } else {
            // getName returns a string resource id, which is resolved before it is formatted into
            // the message.
            winner.setText(getString(R.string.winner_s, getString(player.getName())));
        }

        final TextView percentScore = (TextView) view.findViewById(R.id.score);
        int percent = getPercentScore();

        // A score of 0, including a negative score clamped to 0, hides the line instead of showing
        // 0.
        if (percent == 0) {
            percentScore.setVisibility(View.GONE);
        } else {
            percentScore.setText(getString(R.string.score_s, percent));
        }

        // Only a blue winner is the user's win; any other winner is shown as a loss.
        final boolean won = player != null && player.equals(Player.BLUE);

        if (player != null) {
            // The hex in the layout is recoloured to the winner's colour; on a tie it keeps its
            // layout default.
            Hex hex = (Hex) view.findViewById(R.id.hex_blue);

            hex.setPlayer(player);
        }

        // The cast throws ClassCastException if the host activity is not a GamePlayActivity.
        final GamePlayActivity gamePlayActivity = (GamePlayActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MyDialog);
        builder.setView(view);
        // The builder and the fragment (see setCancelable below) are both made non-cancelable, so
        // the dialog can only be left through a button.
        builder.setCancelable(false);

        // Example: a won game shown fresh records played and won; after a rotation counts is
        // false, so nothing is recorded again.
        if (counts) {
            gamePlayActivity.incrementEvent(R.string.event_played_games);
        }

        if (won) {
            if (counts) {
                gamePlayActivity.incrementEvent(R.string.event_won_games);
            }
            builder.setTitle(R.string.you_won);
            builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getActivity returns null once the fragment is detached, and the click then
                    // does nothing.
                    LevelActivity levelActivity = (LevelActivity) getActivity();
                    if (levelActivity != null) {
                        levelActivity.nextLevel();
                    }
                }
            });

        } else {
            if (player == null) {
                builder.setTitle(R.string.game_result);
                if (counts) {
                    gamePlayActivity.incrementEvent(R.string.event_drawn_games);
                }
            } else {
                builder.setTitle(R.string.you_lost);
                if (counts) {
                    gamePlayActivity.incrementEvent(R.string.event_lost_games);
                }
            }

            builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LevelActivity levelActivity = (LevelActivity) getActivity();
                    if (levelActivity != null) {
                        // Reset the current level
                        levelActivity.resetLevel(null);
                    }
                }
            });
        }

        // On a win, Close unlocks the next level without starting it; on a loss or a tie it only
        // dismisses the dialog.
        builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (won) {
                    LevelActivity levelActivity = (LevelActivity) getActivity();
                    if (levelActivity != null) {
                        // Allow user to play the next level
                        levelActivity.activeNextLevel();
                    }
                }
                dialog.cancel();
            }
        });

        Dialog dialog = builder.create();
        setCancelable(false);
        return dialog;
    }
}
