/*
 * Keeps references to the views of the episode details page and hands nine of them to shared
 * details code through DetailsViewProvider getters. The fields are public and are filled by
 * whoever builds the page. Each getter returns its field as it stands, which is null if it was
 * never assigned.
 */
package app.calrarex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.details.DetailsViewProvider;

/**
 * Holder for view references used in the series episode details page.
 */
public final class EpisodeDetailsViews implements DetailsViewProvider {

    public TextView titleText;
    public LinearLayout bottomRow;
    public TextView subtitleText;
    public TextView dateText;
    public TextView durationText;
    public ImageView image;
    public TextView ratingText;
    public TextView descriptionText;
    public TextView castText;
    public View divider;
    /**
     * No getter exposes topRow or divider; ToolbarGravityListener reads topRow directly to measure
     * it and reset its gravity.
     */
    public LinearLayout topRow;

    @Override
    public final TextView getDescriptionText() { return this.descriptionText; }

    @Override
    public final LinearLayout getBottomRow() { return this.bottomRow; }

    @Override
    public final TextView getCastText() { return this.castText; }

    @Override
    public final TextView getDurationText() { return this.durationText; }

    @Override
    public final TextView getRatingText() { return this.ratingText; }

    @Override
    public final ImageView getImage() { return this.image; }

    @Override
    public final TextView getTitleText() { return this.titleText; }

    @Override
    public final TextView getSubtitleText() { return this.subtitleText; }

    @Override
    public final TextView getDateText() { return this.dateText; }
}
