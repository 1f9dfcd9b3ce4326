/*
 * Performs one of several UI follow-up steps against a single target, with the integer kind
 * choosing the step, packaged as a Runnable that can be posted to a view or handler. Only some
 * kinds have their own branches; every other kind treats target as an OverlayController. A target
 * of the wrong type throws a ClassCastException when run executes. Most branches adjust focus,
 * visibility or adapter rows after earlier work, such as kind 11, which ActionRunnable2 posts to
 * focus a recording option after a delay.
 */
package app.playback

import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.sequencer.tasks.OOHModeCheckTask
import com.symerex.client.connect.core.sequencer.tasks.AcquireNetworkTask
import com.symerex.client.connect.core.util.UiUtils
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import app.browse.BrowseRowsFragment
import app.deferred.DeferredHost
import app.details.DetailsPanel
import app.callbacks.ActionCallback
import app.navigation.ContentNavigator
import app.overlay.OverlayController
import app.player.PlayerInfoOverlay
import app.recording.ui.ManageRecordingsFragment2
import app.recording.ui.RecordOptionsFragment
import androidx.leanback.widget.ListRowPresenter
import app.tv.mainnav.MainNavFragment

/**
 * Runnable that performs one of several small actions on [target]; [kind] selects the action.
 */
class DispatchRunnable2(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    /**
     * Wraps a callback with kind 17, so running this invokes the callback.
     */
    constructor(target: ActionCallback) : this(target, 17)

    override fun run() {
        when (kind) {
            0 -> {
                (target as BackgroundPlaybackFragment).backgroundView.visibility = View.GONE
                // After the background view is hidden, the tile loader is released: its
                // subscription is disposed only if it is still live, and its repository is cleared
                // either way.
                val marketingTileLoader = MarketingTileLoader.getInstance()
                val disposable = marketingTileLoader.tileSubscription
                if (disposable != null && !disposable.isDisposed()) {
                    marketingTileLoader.tileSubscription.dispose()
                }
                marketingTileLoader.tileRepository = null
                return
            }
            4 -> {
                (target as DeferredHost).onDeferredRun()
                return
            }
            5 -> {
                UiUtils.applyFocus((target as DetailsPanel).contentView)
                return
            }
            7 -> {
                (target as MobilePlaybackFragment).refreshPlaybackUi()
                return
            }
            8 -> {
                // Opens the content on whichever activity the lifecycle reports as current when
                // this runs, not when the runnable was created.
                ContentNavigator.openContent(AppManager.lifecycle.getCurrentActivity(), target as ContentData, null)
                return
            }
            10 -> {
                // Focuses the item at the browse fragment's selected position. If the fragment,
                // its grid view or the view holder at that position is null, nothing happens.
                val adapter = (target as ManageRecordingsFragment2).browseFragment
                if (adapter != null) {
                    val recyclerView = adapter.gridView
                    if (recyclerView != null) {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(adapter.selectedPosition)
                        if (viewHolder != null) {
                            viewHolder.itemView.requestFocus()
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
            11 -> {
                val fragment = target as RecordOptionsFragment
                fragment.viewHolder?.let {
                    it.primaryFocusView?.requestFocus()
                }
                return
            }
            17 -> {
                (target as ActionCallback).invoke()
                return
            }
            18 -> {
                (target as OOHModeCheckTask).taskComplete()
                return
            }
            19 -> {
                (target as AcquireNetworkTask).taskError(Exception("Failed to acquire network."))
                return
            }
            20 -> {
                (target as BrowseRowsFragment).run {
                    // When trimming, rows past baseRowCount are removed one at a time, always at
                    // index baseRowCount. With 7 rows and baseRowCount 4, extraCount and
                    // removeCount are both 3, and 4 rows remain. Without trimming, every row is
                    // cleared.
                    if (trimExtraRows) {
                        // Drop the rows added beyond the base row count.
                        val extraCount = rowsAdapter.size() - baseRowCount
                        if (extraCount > 0) {
                            val adapter = rowsAdapter
                            val items = adapter.unmodifiableList<Any>()
                            val removeCount = Math.min(extraCount, items.size - baseRowCount)
                            if (removeCount > 0) {
                                var index = 0
                                while (index < removeCount) {
                                    adapter.removeItems(baseRowCount, 1)
                                    index++
                                }
                            }
                        }
                    } else {
                        rowsAdapter.clear()
                    }
                }
                return
            }
            21 -> {
                (target as PlayerInfoOverlay).run {
                    refresh()
                    // In mode 1 the status label is shown but hidden from accessibility services,
                    // and its text is announced 1000 ms later instead. Any other mode hides the
                    // label.
                    if (stateTracker.getMode() == 1) {
                        statusLabel.visibility = View.VISIBLE
                        statusLabel.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        AppManager.features.getAccessibility().announceDelayed(1000L, statusLabel.text.toString())
                    } else {
                        statusLabel.visibility = View.GONE
                    }
                }
                return
            }
            23 -> {
                (target as MainNavFragment).run {
                    // Selects the first item of the row at index 2. This is skipped when the rows
                    // fragment or that row's view holder is null.
                    val rowViewHolder = rowsFragment?.getRowViewHolder(2) as ListRowPresenter.ViewHolder?
                    if (rowViewHolder != null) {
                        rowViewHolder.gridView.setSelectedPosition(0)
                    }
                }
                return
            }
            else -> {
                (target as OverlayController).overlayView?.let {
                    // Every kind without its own branch, such as 1, 2, 3 or 6, shows the overlay
                    // view if it exists.
                    it.visibility = View.VISIBLE
                    return
                }
                return
            }
        }
    }
}
