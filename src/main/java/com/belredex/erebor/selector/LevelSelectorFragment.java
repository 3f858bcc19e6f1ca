/*
 * Builds one page of the level selector as a grid of COLUMNS columns. newInstance stores the page
 * index and colour in the arguments bundle, which survives recreation. onCreateView reads them
 * back to build a LevelItemAdapter, and onResume asks that adapter to refresh and then redraws the
 * grid.
 */
package com.belredex.erebor.selector;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.erebor.R;

/**
 * One page of the level selector: its 16 levels in a grid.
 */
public final class LevelSelectorFragment extends Fragment {

    private static final String EXTRA_ROOT = "extra_root";
    private static final String EXTRA_COLOR = "extra_color";
    /**
     * Fixes only the column count; the number of rows follows from how many items LevelItemAdapter
     * reports.
     */
    private static final int COLUMNS = 4;

    private LevelItemAdapter mAdapter;

    /**
     * @param root  Zero-based page index.
     * @param color Colour of the page's levels.
     */
    public static LevelSelectorFragment newInstance(final int root, @ColorRes final int color) {
        final Bundle args = new Bundle();
        // The values go in the arguments rather than a constructor, so a fragment the framework
        // recreates with its no-arg constructor still finds them.
        args.putInt(EXTRA_ROOT, root);
        args.putInt(EXTRA_COLOR, color);

        final LevelSelectorFragment fragment = new LevelSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.fragment_level_selector, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        mAdapter = new LevelItemAdapter(getArguments().getInt(EXTRA_ROOT),
                getArguments().getInt(EXTRA_COLOR));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    /**
     * Reloads the page when the screen comes back, so levels won meanwhile show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is set only in onCreateView, so this check skips the refresh when no view was
        // created.
        if (mAdapter != null) {
            mAdapter.refresh();
            // Notifying after refresh makes the grid rebind from the refreshed data; the reverse
            // order would draw the old data.
            mAdapter.notifyDataSetChanged();
        }
    }
}
