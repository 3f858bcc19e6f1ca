/*
 * Binds a list of Play Games achievements to view_achievement rows, showing each one's name and
 * description, progress for an unfinished incremental achievement, and an icon that depends on its
 * state. The adapter owns the list and getAchievements returns it live. The setters and clear only
 * change the contents, so callers must call notifyDataSetChanged themselves.
 */
package com.belredex.erebor.game.achievements;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.achievement.Achievement;
import com.belredex.erebor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AchievementsAdapter extends RecyclerView.Adapter<AchievementViewHolder> {

    private List<Achievement> mAchievements = new ArrayList<>();

    public void clear() {
        mAchievements.clear();
    }

    /**
     * Copies into the existing list, so a list obtained earlier from getAchievements is still the
     * one in use.
     */
    public void setAchievements(List<Achievement> achievements) {
        mAchievements.clear();
        mAchievements.addAll(achievements);
    }

    /**
     * Arrays.asList returns a fixed-size view, so it is wrapped in an ArrayList to keep later
     * clear and addAll calls working.
     */
    public void setAchievements(Achievement[] achievements) {
        mAchievements = new ArrayList<>(Arrays.asList(achievements));
    }

    public List<Achievement> getAchievements() {
        return mAchievements;
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        Achievement achievement = mAchievements.get(position);
        Context context = holder.itemView.getContext();

        holder.title.setText(achievement.getName());
        holder.description.setText(achievement.getDescription());

        // Every branch sets the percentage visibility because holders are recycled; a row would
        // otherwise keep the previous row's state.
        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            if (achievement.getCurrentSteps()
                    == achievement.getTotalSteps()) {
                holder.percentage.setVisibility(View.GONE);
            } else {
                float totalSteps =
                        achievement.getTotalSteps();
                float currentSteps =
                        achievement.getCurrentSteps();
                // Steps are read into floats so the division is not integer division: 3 of 8 gives
                // 3/8*100 = 37.5, where int math would give 0. A finished achievement, including 0
                // of 0, takes the branch above and never divides.
                float percentage = currentSteps / totalSteps * 100.F;

                holder.percentage.setText(context.getResources()
                                .getString(R.string.achievements_percent, percentage)
                );
                holder.percentage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.percentage.setVisibility(View.GONE);
        }

        Uri image;
        // A revealed but locked achievement shows its revealed image at half alpha. Any other
        // state uses the unlocked image at full alpha. Alpha is set in both cases because of
        // recycling.
        if (achievement.getState() == Achievement.STATE_REVEALED) {
            image = achievement.getRevealedImageUri();
            holder.image.setAlpha(.5F);
        } else {
            image = achievement.getUnlockedImageUri();
            holder.image.setAlpha(1F);
        }

        ImageManager imageManager = ImageManager.create(context);
        imageManager.loadImage(
                holder.image, image
        );
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_achievement, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mAchievements.size();
    }
}
