package app.tv.mainnav

import android.os.Handler
import android.os.Looper

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

import app.details.RowsFragment

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.tv.UiActionHandler

/**
 * The main navigation screen's controller: it shows or hides the recently watched row and follows
 * a channel card that keeps focus. When a channel card stays focused for the delay the screen
 * gives (focusRunnable is posted on [handler]), the card is marked selected, so it shows the
 * channel's details; moving on cancels the pending focus first.
 */
class PinKeypadClickListener(
    val presenter: Presenter,
    val navigator: AnimationHost?,
    val tvController: UiActionHandler?
) {
    val handler = Handler(Looper.getMainLooper())

    /** The channel card waiting for its focus delay to pass, or null for none. */
    var focusedViewHolder: Presenter.ViewHolder? = null

    /** The channel of [focusedViewHolder], or null for none. */
    var pendingChannel: Channel? = null

    /** The card that focusRunnable last marked selected, unmarked when focus moves on. */
    private var selectedViewHolder: Presenter.ViewHolder? = null

    val focusRunnable = Runnable {
        val holder = focusedViewHolder
        // The card counts only while it still holds focus and a channel waits for it.
        if (holder != null && pendingChannel != null && holder.view.hasFocus()) {
            holder.view.isSelected = true
            selectedViewHolder = holder
        }
    }

    /** Drops the pending channel focus and unmarks the card the last one selected. */
    fun cancelPendingFocus() {
        handler.removeCallbacks(focusRunnable)
        focusedViewHolder = null
        pendingChannel = null
        selectedViewHolder?.view?.isSelected = false
        selectedViewHolder = null
    }

    /**
     * Shows or hides the recently watched row, the row after the menu (index 2 of the adapter).
     * Nothing changes when the adapter has no such row or its view is not bound.
     */
    fun setRecentlyWatchedVisible(rowsAdapter: ArrayObjectAdapter?, rowsFragment: RowsFragment?, visible: Boolean) {
        if (rowsAdapter == null || rowsFragment == null || rowsAdapter.size() <= RECENTLY_WATCHED_ROW) {
            return
        }
        val rowViewHolder = rowsFragment.getRowViewHolder(RECENTLY_WATCHED_ROW) ?: return
        rowViewHolder.view.animate().cancel()
        rowViewHolder.view.animate().alpha(if (visible) 1f else 0f).setDuration(FADE_DURATION_MS).start()
    }

    companion object {
        const val RECENTLY_WATCHED_ROW = 2
        const val FADE_DURATION_MS = 200L
    }
}
