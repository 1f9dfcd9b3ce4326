package com.symerex.client.connect.core.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.calrarex.SelectionListener;

/**
 * The gestures of a season strip's rows: a single tap is a row pick. RecyclerTouchListener selects
 * the tapped row only when its GestureDetector, fed by this listener, reports the tap as handled;
 * scrolls and flings stay with the list.
 */
public final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    /** The list whose rows are tapped. */
    public final RecyclerView recyclerView;
    /** The selection the tap leads to. */
    public final SelectionListener listener;

    public ItemGestureListener(RecyclerView recyclerView, SelectionListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
