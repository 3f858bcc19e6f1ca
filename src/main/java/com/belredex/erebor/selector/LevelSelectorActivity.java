/*
 * Level-selection screen: a ViewPager of five LevelSelectorFragment pages, with a horizontal row
 * of page markers kept in step with it. The current page is saved through Preferences whenever it
 * changes and restored in onCreate. Each onResume counts won levels on a background thread and
 * reports the count to achievements and a leaderboard. On a fresh install, the first onPostResume
 * opens level 1 directly.
 */
package com.belredex.erebor.selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.belredex.erebor.Constants;
import com.belredex.erebor.R;
import com.belredex.erebor.game.GamePlayActivity;
import com.belredex.erebor.level.LevelActivity;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.selector.marker.LevelMarkerAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * Main user selection activity for game levels.
 */
public final class LevelSelectorActivity extends GamePlayActivity {
    private static final String TAG = LevelSelectorActivity.class.getSimpleName();

    private LevelMarkerAdapter mMarkerAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_selector);

        bindGameToolbar();
        setAutoLogin(true);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        final ViewPagerAdapter pageAdapter = new ViewPagerAdapter(getFragmentManager());
        // Pages are indexed in the order they are added here; that index is what the pager, the
        // markers and the saved last page all use.
        pageAdapter.addFragment(LevelSelectorFragment.newInstance(0, R.color.blue));
        pageAdapter.addFragment(LevelSelectorFragment.newInstance(1, R.color.blue));
        pageAdapter.addFragment(LevelSelectorFragment.newInstance(2, R.color.blue));
        pageAdapter.addFragment(LevelSelectorFragment.newInstance(3, R.color.blue));
        pageAdapter.addFragment(LevelSelectorFragment.newInstance(4, R.color.blue));
        viewPager.setAdapter(pageAdapter);

        // There is one marker per page, so adding a fragment above also adds a marker.
        mMarkerAdapter = new LevelMarkerAdapter(pageAdapter.getCount());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.level_marker);
        recyclerView.setAdapter(mMarkerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Returns 0 on first launch.
        final int startPosition = Preferences.getLastPage(this);
        viewPager.setCurrentItem(startPosition);
        mMarkerAdapter.setSelected(startPosition);
        mMarkerAdapter.notifyDataSetChanged();

        // The listener is added after the saved page is restored, so restoring does not trigger
        // onPageSelected or write the same page back.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Saving on every selection is what lets the next onCreate reopen this page.
                Preferences.setLastPage(LevelSelectorActivity.this, position);
                mMarkerAdapter.setSelected(position);
                mMarkerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so wins gained in a level count as soon as the player returns
        // here.
        checkAchievements();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The flag is cleared before LevelActivity starts, so returning here later does not open
        // level 1 again.
        if (Preferences.isFirstPlay(this)) {
            Preferences.setFirstPlay(this, false);
            final Intent intent = new Intent(this, LevelActivity.class);
            // 1 is the first absolute levelId, the same key the level grid passes when a level is
            // tapped.
            intent.putExtra(Constants.INTENT_LEVEL, 1);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.achievements, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Starts as true, and only the default case resets it, so unknown items reach the
        // superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.achievements:
                showAchievements();
                break;
            default:
                consumed = false;
                break;
        }
        return consumed || super.onOptionsItemSelected(item);
    }

    private void checkAchievements() {
        // The query runs on a new thread, away from the UI thread, and each resume starts another
        // one.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Reads every LevelItem row, across all pages, so levelWin is the total number
                    // of won levels.
                    final List<LevelItem> levels = SQLite.select()
                            .from(LevelItem.class)
                            .queryList();
                    int levelWin = 0;
                    for (final LevelItem levelItem : levels) {
                        if (levelItem.won != 0) {
                            levelWin++;
                        }
                    }
                    // Achievement steps are sent only when at least one level is won, but the
                    // leaderboard score is sent even when it is 0.
                    if (levelWin > 0) {
                        setAchievementStep(R.string.achievement_beginner, levelWin);
                        setAchievementStep(R.string.achievement_intermediate, levelWin);
                        setAchievementStep(R.string.achievement_advanced, levelWin);
                        setAchievementStep(R.string.achievement_master, levelWin);
                        setAchievementStep(R.string.achievement_legend, levelWin);
                    }
                    sendLeaderboardScore(R.string.leaderboard_won_games, levelWin);
                } catch (RuntimeException e) {
                    Log.v(TAG, "Table not created yet.");
                }
            }
        }.start();
    }
}
