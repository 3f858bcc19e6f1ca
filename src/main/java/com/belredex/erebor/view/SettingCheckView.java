/*
 * A settings row with a title and a checkbox, where tapping anywhere on the row toggles the
 * checkbox. Every constructor calls init, which inflates the layout and caches both views before
 * any setter runs; the setters then forward to those views.
 */
package com.belredex.erebor.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belredex.erebor.R;

public final class SettingCheckView extends LinearLayout {

    private TextView mTitle;
    private AppCompatCheckBox mCheckBox;

    public SettingCheckView(Context context) {
        super(context);
        init(context);
    }

    public SettingCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setText(@StringRes int title) {
        mTitle.setText(title);
    }

    /**
     * As with any CompoundButton, a change of state here also invokes the listener registered
     * through setOnCheckListener.
     */
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_settings_checkbox, this);
        mTitle = (TextView) findViewById(R.id.title);
        mCheckBox = (AppCompatCheckBox) findViewById(R.id.check_box);
        // A click on the row gives key-press haptic feedback and forwards the click to the
        // checkbox. Its performClick toggles the box and notifies the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                mCheckBox.performClick();
            }
        });
    }
}
