/*
 * Shows a screen listing the third-party licenses the app credits. onCreate sets the layout, binds
 * the toolbar, configures a vertical RecyclerView with dividers and then fills it through
 * loadLicenses. Each entry pairs a display name with a raw resource id, and tapping one is handled
 * by ThirdPartyAdapter, which opens a text screen. The toolbar's up arrow acts as the back button.
 */
package com.belredex.erebor.about.thirds;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belredex.erebor.R;
import com.belredex.erebor.play.BaseActivity;
import com.belredex.erebor.utils.DividerItemDecoration;

public final class ThirdPartiesActivity extends BaseActivity {

    private RecyclerView mThirdRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party);

        bindToolbar();

        mThirdRecycler = (RecyclerView) findViewById(R.id.licenses);
        // The list's size does not change with its content, since all entries are added once
        // before the adapter is set.
        mThirdRecycler.setHasFixedSize(true);
        mThirdRecycler.setItemAnimator(new DefaultItemAnimator());

        mThirdRecycler.addItemDecoration(new DividerItemDecoration(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mThirdRecycler.setLayoutManager(layoutManager);

        loadLicenses();
    }

    /**
     * Builds the adapter with a fixed list of five entries and only then attaches it, so the first
     * layout already has every item.
     */
    private void loadLicenses() {

        ThirdPartyAdapter adapter = new ThirdPartyAdapter(this);
        adapter.add(new ThirdParty("Android SDK License", R.raw.android_sdk));
        adapter.add(new ThirdParty("DBFlow", R.raw.dbflow));
        adapter.add(new ThirdParty("Material Icons", R.raw.material_icons));
        adapter.add(new ThirdParty("Other Icons", R.raw.material_design_icons));
        adapter.add(new ThirdParty("Music", R.raw.music_terms));
        mThirdRecycler.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The up arrow in the action bar arrives as android.R.id.home; any other item falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up arrow are set only when a bar
        // is present.
        if (actionBar != null) {
            actionBar.setTitle(R.string.licenses);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
