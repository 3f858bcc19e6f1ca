/*
 * Base screen for game info lists: it builds a toolbar, a progress bar, an empty-state text and a
 * vertical RecyclerView with dividers, and subclasses fill the list in loadGameInfo. Loading
 * starts from onConnected. setInternetObserver keeps at most one connectivity receiver, which
 * reruns loadGameInfo on each broadcast, and onStop removes it. Subclasses must call
 * super.onCreate before using the protected views, because they are looked up there.
 */
package com.belredex.erebor.game.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belredex.erebor.R;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.utils.DividerItemDecoration;

public abstract class GameInfoActivity extends GamePlayActivity {

    protected ProgressBar mProgress;
    protected TextView mEmpty;
    protected RecyclerView mRecyclerView;
    private BroadcastReceiver mNetworkStateReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);

        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mEmpty = (TextView) findViewById(R.id.empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Adapter changes do not resize the RecyclerView, so it can skip remeasuring itself when
        // items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is removed on stop so it stays unregistered while the activity is in the
        // background.
        setInternetObserver(false);
    }

    protected void setInternetObserver(boolean enabled) {
        if (enabled) {
            // The null check keeps registration to a single receiver, so repeated enable calls do
            // nothing.
            if (mNetworkStateReceiver == null) {
                mNetworkStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Fires on any connectivity change, not only on reconnects; loadGameInfo
                        // works out the case again each time.
                        loadGameInfo();
                    }
                };
                IntentFilter filter = new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(mNetworkStateReceiver, filter);
            }
        } else {
            // Unregistering only a stored receiver avoids calling unregisterReceiver on one never
            // registered, which throws IllegalArgumentException.
            if (mNetworkStateReceiver != null) {
                unregisterReceiver(mNetworkStateReceiver);
                mNetworkStateReceiver = null;
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // The subclasses' loads use getGoogleApiClient, so loading begins only from this
        // connection callback.
        loadGameInfo();
    }

    protected abstract void loadGameInfo();

    protected void bindToolbar(@StringRes int title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = false;
        }
        // Short-circuit evaluation consults super only when the item is not the home button.
        return handled || super.onOptionsItemSelected(item);
    }
}
