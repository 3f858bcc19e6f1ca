package com.belredex.erebor.utils;

import android.content.Context;

/**
 * A divider between the rows of a vertical list.
 */
public final class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(final Context context) {
        super(context, VERTICAL);
    }
}
