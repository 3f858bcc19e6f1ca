/*
 * Shows a player's score, from 0 to 99, as text over a background image tinted in the player's
 * color. Each constructor inflates the same layout and caches its two views. setPlayer stores the
 * player and retints the background, and setScore updates the text and hides the whole view when
 * the score is zero.
 */
package com.belredex.erebor.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belredex.erebor.R;
import com.belredex.erebor.player.Player;

public class ScoreView extends RelativeLayout {

    private int mScore = 0;

    private Player mPlayer;

    private TextView mText;
    private ImageView mBackground;

    public ScoreView(Context context) {
        super(context);
        init(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_score, this);
        mBackground = (ImageView) findViewById(R.id.hex_background);
        mText = (TextView) findViewById(R.id.score_text);
    }

    public void setPlayer(Player player) {
        // A null player is ignored, so once a player is set it can be replaced but not cleared.
        if (player != null) {
            mPlayer = player;
            refreshColor();
        }
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setScore(int value) {
        // Values outside 0..99 leave the score, text and visibility unchanged. For example,
        // setScore(0) stores 0 and hides the view, setScore(5) shows "5", and setScore(100) does
        // nothing.
        if((value > -1) && (value < 100)) {
            mScore = value;
            if(mText != null) {
                mText.setText(String.valueOf(value));
            }
            setVisibility((value > 0) ? VISIBLE : GONE);
        }
    }

    public int getScore() {
        return mScore;
    }

    private void refreshColor() {
        if (mBackground != null && mPlayer != null) {
            // Plain color filter in the layout editor, MULTIPLY at runtime
            if (isInEditMode()) {
                mBackground.setColorFilter(mPlayer.getColor(getContext()));
            } else {
                mBackground.setColorFilter(mPlayer.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
