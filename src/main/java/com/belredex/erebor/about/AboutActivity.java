/*
 * Sets up the about screen: it inflates the layout, installs the toolbar as the support action bar
 * with the about title and an up arrow, and wires the licences view to the inherited
 * openThirdParties. The up arrow goes through onBackPressed, so it leaves the screen the same way
 * the back key does.
 */
package com.belredex.erebor.about;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belredex.erebor.R;
import com.belredex.erebor.play.BaseActivity;

/**
 * Tells what the game is, and opens the third-party licences.
 */
public final class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Must follow setContentView, because bindToolbar looks the toolbar up in the inflated
        // layout.
        bindToolbar();

        findViewById(R.id.licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openThirdParties();
            }
        });
    }

    /**
     * The up arrow acts like back. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        }
        // When the up arrow was handled, the short-circuit means the superclass is never asked.
        return consumed || super.onOptionsItemSelected(item);
    }

    private void bindToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // If getSupportActionBar returns null, the title and up arrow are skipped but the screen
        // still opens.
        if (actionBar != null) {
            actionBar.setTitle(R.string.about);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
