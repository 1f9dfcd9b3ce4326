/*
 * Watches touches on a RecyclerView of season rows without consuming them: when the gesture
 * detector accepts an event over a child, that adapter position becomes the selected index, the
 * adapter redraws, and the details activity, if present, gets the season summary at that position.
 */
package com.symerex.client.connect.core.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity;

import java.util.List;

import app.seasons.SeasonSummary;
import app.calrarex.SeasonRowDelegate;
import app.calrarex.SelectionListener;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public SelectionListener listener;
    public GestureDetector gestureDetector;

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a child while a listener is set, so
        // gestureDetector must be set by then.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            SeasonRowDelegate owner = listener.owner;
            owner.adapter.selectedIndex = position;
            owner.adapter.notifyDataSetChanged();
            SeriesEpisodeDetailsActivity activity = owner.activity;
            if (activity != null) {
                SeasonSummary focused = null;
                List<SeasonSummary> itemList = owner.adapter.items;
                // A position of -1 or past the list end sends null instead of a summary.
                if (position >= 0 && position < itemList.size()) {
                    focused = itemList.get(position);
                }

                activity.onItemSelected(3, focused);
            }
        }

        // Returning false lets the RecyclerView keep handling the event, such as scrolling.
        return false;
    }
}
