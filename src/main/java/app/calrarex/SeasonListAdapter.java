/*
 * Draws each SeasonSummary as one text label in a horizontal strip. SeasonRowDelegate fills the
 * public fields once, and onBindViewHolder reads them on every bind. The label text is the
 * resolved season string plus the title, or the no-seasons string for an invalid entry. The
 * position equal to selectedIndex gets the selected font and an underline. All entries share one
 * view type.
 */
package app.calrarex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.CallbackDispatcher;
import localization.ClientDictionary;
import app.seasons.SeasonSummary;

import com.symerex.client.connect.mobile.R;

import java.util.List;

/**
 * RecyclerView.Adapter for the season tab strip.
 * Stores season data and provides label-based view holders for each season entry.
 * Also handles the "no seasons" placeholder entry (valid=false).
 */
public final class SeasonListAdapter extends RecyclerView.Adapter {

    /**
     * Shared with SeasonRowDelegate, which may have appended the placeholder entry to it;
     * getItemCount reads its size, so it must be set before the adapter is attached.
     */
    public List<SeasonSummary> items;
    public int selectedIndex;
    public ClientDictionary stringResolver;
    public Activity activity;
    public Typeface selectedFont;
    public Typeface normalFont;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder viewHolder = (LabelViewHolder) holder;
        List<SeasonSummary> items = this.items;

        SeasonSummary season = null;
        if (position < items.size()) {
            season = items.get(position);
        }

        String labelText;
        // For a valid season with title "2", the label is the resolved season_label string, a
        // space, then "2".
        if (season.valid) {
            labelText = this.stringResolver.getString(R.string.season_label) + " " + season.title;
        } else {
            labelText = this.stringResolver.getString(R.string.no_seasons);
        }
        viewHolder.label.setText(labelText);

        Context ctx = this.activity;
        TextView label = viewHolder.label;
        if (position == this.selectedIndex) {
            label.setTypeface(this.selectedFont);
            label.setTextColor(ctx.getResources().getColor(R.color.dashui_orange));
            int flags = label.getPaintFlags() | 8; // UNDERLINE_TEXT_FLAG
            label.setPaintFlags(flags);
        } else {
            label.setTypeface(this.normalFont);
            label.setTextColor(ctx.getResources().getColor(R.color.dashui_beige));
            int flags = label.getPaintFlags() & ~8; // clear UNDERLINE_TEXT_FLAG
            label.setPaintFlags(flags);
        }

        // This replaces the color set just above, so the final text color follows the item's own
        // selected flag, white or black, while selectedIndex still decides the font and underline.
        if (this.items.get(position).selected) {
            label.setTextColor(ctx.getResources().getColor(R.color.white));
        } else {
            label.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        // -2 is WRAP_CONTENT, so the placeholder label sizes to its text; the cast requires the
        // label's parent to be a LinearLayout.
        if (!season.valid) {
            ViewGroup.LayoutParams params = label.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width = -2;
            label.setLayoutParams(params);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = CallbackDispatcher.inflateLayout(parent, R.layout.mobile_season_tab_item, parent, false);
        LabelViewHolder viewHolder = new LabelViewHolder(view);
        viewHolder.label = (TextView) view.findViewById(R.id.season_label);
        return viewHolder;
    }

    public final class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public LabelViewHolder(View view) {
            super(view);
        }
    }
}
