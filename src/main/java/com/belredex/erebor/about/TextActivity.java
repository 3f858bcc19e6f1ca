/*
 * Displays a text resource chosen by the caller. onCreate takes the raw resource id from the
 * Constants.TEXT_PATH extra, readRaw loads the whole resource and decodes it as UTF-8, and the
 * result fills the single TextView. The toolbar title comes from the Constants.TEXT_TITLE extra,
 * and the up arrow acts as back.
 */
package com.belredex.erebor.about;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.belredex.erebor.Constants;
import com.belredex.erebor.R;
import com.belredex.erebor.play.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Shows a raw text resource under a title, both given in the intent.
 */
public final class TextActivity extends BaseActivity {

    private static final String TAG = TextActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        bindToolbar();

        final TextView text = (TextView) findViewById(R.id.text);
        // Without the TEXT_PATH extra, getIntExtra yields the default id 0.
        text.setText(readRaw(getIntent().getIntExtra(Constants.TEXT_PATH, 0)));
    }

    private String readRaw(final int rawId) {
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Copies in 4096-byte chunks and writes only the bytes each read returned, so a short last
        // read adds no stale data; a 5000-byte text is read as 4096 bytes, then 904.
        final byte[] buffer = new byte[4096];
        final InputStream in = getResources().openRawResource(rawId);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A read error is only logged, and the bytes that arrived before it are still returned
            // as the text.
            Log.e(TAG, "Fail to read text", e);
        } finally {
            try {
                // Closing in finally releases the stream on both the normal path and the error
                // path; a failure to close is only logged.
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Fail to close text", e);
            }
        }
        // Decoding runs once, after all bytes are collected, so a multi-byte UTF-8 character split
        // across two reads still decodes whole.
        return new String(text.toByteArray(), Charset.forName("UTF-8"));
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
        return consumed || super.onOptionsItemSelected(item);
    }

    private void bindToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra(Constants.TEXT_TITLE));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
