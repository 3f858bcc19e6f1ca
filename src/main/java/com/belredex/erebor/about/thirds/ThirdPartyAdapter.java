/*
 * Feeds ThirdParty entries to a RecyclerView. add appends to an in-memory list, each row shows the
 * entry's name in white, and a tap starts TextActivity with the name and the raw license id as
 * extras. All entries should be added before the adapter is attached, because add does not notify
 * the view of changes.
 */
package com.belredex.erebor.about.thirds;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.erebor.Constants;
import com.belredex.erebor.R;
import com.belredex.erebor.about.TextActivity;

import java.util.ArrayList;

final class ThirdPartyAdapter extends RecyclerView.Adapter<ThirdPartyItemHolder> {

    private final Context mContext;
    private final ArrayList<ThirdParty> mThirdParties;

    public ThirdPartyAdapter(Context context) {
        mContext = context;
        mThirdParties = new ArrayList<>();
    }

    public void add(ThirdParty thirdParty) {
        mThirdParties.add(thirdParty);
    }

    @Override
    public int getItemCount() {
        return mThirdParties.size();
    }

    @Override
    public ThirdPartyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the row use its layout params without
        // being added to the parent twice.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_third_party, parent, false);

        return new ThirdPartyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ThirdPartyItemHolder holder, int position) {

        final ThirdParty thirdParty = mThirdParties.get(position);
        holder.title.setText(thirdParty.getName());
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

        // The listener captures this row's entry as final, and a recycled holder gets a new
        // listener on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TextActivity.class);
                intent.putExtra(Constants.TEXT_TITLE, thirdParty.getName());
                // This extra holds an int resource id, so the receiving screen has to read it as
                // an int.
                intent.putExtra(Constants.TEXT_PATH, thirdParty.getLicense());
                mContext.startActivity(intent);
            }
        });
    }
}
