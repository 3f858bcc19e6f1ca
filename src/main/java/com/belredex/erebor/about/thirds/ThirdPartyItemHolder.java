/*
 * Holds a row view of the license list and looks up its name TextView once, so binding does not
 * search the view tree again.
 */
package com.belredex.erebor.about.thirds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belredex.erebor.R;

final class ThirdPartyItemHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    public ThirdPartyItemHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.third_name);
    }
}
