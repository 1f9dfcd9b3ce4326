/*
 * Shows one row holding a horizontal strip of season tabs for the episode details page.
 * createViewHolder inflates the row and gives its inner RecyclerView a horizontal layout manager
 * with nested scrolling off. The first bindViewHolder call reads the season summaries from a
 * SeasonSource, builds a SeasonListAdapter and stores it in the adapter field. While that field is
 * set, later binds leave the strip as it is. Tap handling is wired only when there is more than
 * one season.
 */
package app.calrarex;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;
import app.dispatch.CallbackDispatcher;
import app.dispatch.SeasonSource;
import app.seasons.SeasonSummary;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ItemGestureListener;
import com.symerex.client.connect.core.util.RecyclerTouchListener;
import com.symerex.client.connect.mobile.R;
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity;
import com.symerex.client.util.StringUtils;

import java.util.List;

import ui.modules.ModulePresenter;

public final class SeasonRowDelegate implements ModulePresenter {

    public SeriesEpisodeDetailsActivity activity;
    public SeasonListAdapter adapter;

    @Override
    public final boolean hasPersistentState() { return false; }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = CallbackDispatcher.inflateLayout(parent, R.layout.mobile_season_tab_row, parent, false);
        SeasonRowViewHolder holder = new SeasonRowViewHolder(view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppManager.INSTANCE.applicationContext(), 0, false); // 0 = HORIZONTAL
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.season_list);
        holder.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, drags in the strip are not shared with an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder abstractHolder) {
        SeasonRowViewHolder holder = (SeasonRowViewHolder) abstractHolder;
    }

    @Override
    public final void unbindViewHolder(RecyclerView.ViewHolder abstractHolder) {
        SeasonRowViewHolder holder = (SeasonRowViewHolder) abstractHolder;
    }

    @Override
    public final void bindViewHolder(Object itemObj, RecyclerView.ViewHolder abstractHolder, Activity activity, ContentBinding binding) {
        SeasonSource seasonSource = (SeasonSource) itemObj;
        SeasonRowViewHolder holder = (SeasonRowViewHolder) abstractHolder;

        // The adapter field is set only here and never cleared, so this setup runs once per
        // delegate; a second row holder bound later receives no adapter.
        if (this.adapter == null) {
            List<SeasonSummary> seasons = seasonSource.getSeasonSummaries();

            // Without seasons, show a single placeholder entry.
            if (StringUtils.isEmpty(seasons)) {
                SeasonSummary defaultItem = new SeasonSummary("", false);
                defaultItem.valid = false;
                // The placeholder is appended to the list the source returned, so that same list
                // gains the entry and becomes the adapter's items.
                seasons.add(defaultItem);
            }

            SeasonListAdapter adapter = new SeasonListAdapter();
            // Index 0 marks the first entry as selected at start.
            adapter.selectedIndex = 0;
            adapter.stringResolver = AppManager.appDependencies.getClientDictionary();
            adapter.items = seasons;
            adapter.activity = activity;
            // Style 1 is Typeface.BOLD for the selected tab and 0 is Typeface.NORMAL for the
            // others, both in the same family.
            adapter.selectedFont = Typeface.create("sans-serif-light", 1);
            adapter.normalFont = Typeface.create("sans-serif-light", 0);
            this.adapter = adapter;
            holder.recyclerView.setAdapter(adapter);

            // With one season, or only the placeholder, no touch listener is added, so taps on the
            // strip trigger nothing here.
            if (seasons.size() > 1) {
                SelectionListener listener = new SelectionListener(this);
                RecyclerTouchListener touchListener = new RecyclerTouchListener();
                touchListener.listener = listener;

                RecyclerView recyclerView = holder.recyclerView;
                // The gesture detector turns raw touches on the strip into gestures for
                // ItemGestureListener, which is given the strip and the SelectionListener.
                ItemGestureListener clickHandler = new ItemGestureListener(recyclerView, listener);
                touchListener.gestureDetector = new GestureDetector(activity, clickHandler);
                recyclerView.addOnItemTouchListener(touchListener);
            }
        }
    }

    @Override
    public final int getColumnsResId() {
        throw null;
    }

    public static final class SeasonRowViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public SeasonRowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
