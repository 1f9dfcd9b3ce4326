/*
 * Runs one UI task picked by kind, casting target and payload to the types that kind needs; kinds
 * not listed do nothing. The fling kind reposts its own flingRunnable while scrolling continues,
 * and the inline container kind scrolls a grid and then notifies a listener.
 */
package app.tasks2

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import app.inline.WeakFragmentHolder
import app.inline.ScrollToBottomRunnable
import app.mobile.callbacks.TrackSelectionDialog
import app.range.untilRange
import app.logging.LogEventWriter
import app.media.MediaControllerHolder
import app.ui.TouchFlingHelper
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.tv.TvControllerFragment

class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            // Passes the RecyclerView with untilRange(0, number of audio tracks).
            4 -> with(target as TrackSelectionDialog) {
                TrackSelectionDialog.resetVisibleItems(
                    payload as RecyclerView,
                    untilRange(0,
                        audioTrackModel.audioTracks.size
                    )
                )
            }

            8 -> with(target as TvControllerFragment) {
                handleDeepLink(Uri.parse(payload as String))
            }

            9 -> with(target as LogEventWriter) {
                write(payload as LogEvent)
            }

            // One animation frame of a fling: dx is the move since the last frame, e.g. lastFlingX
            // 100 and currX 130 give dx 30 and lastFlingX 130. The fling goes on only while the
            // listener consumes dx and the scroller is unfinished, and removing flingRunnable
            // before posting keeps a single frame pending. A null listener or a finished scroller
            // sets scrollState to 0.
            10 -> with(target as TouchFlingHelper.FlingScroller) {
                val owner = payload as TouchFlingHelper
                val overScroller = scroller
                val parent = owner
                if (overScroller.computeScrollOffset()) {
                    val currX = overScroller.currX
                    val dx = currX - lastFlingX
                    lastFlingX = currX
                    val listener = owner.scrollListener
                    if (listener?.onScroll(dx) == true && !overScroller.isFinished) {
                        val view = parent.mView
                        view.removeCallbacks(flingRunnable)
                        parent.mView.postOnAnimation(flingRunnable)
                    } else {
                        parent.scrollState = 0
                    }
                } else {
                    parent.scrollState = 0
                }
            }

            12 -> with(target as MediaControllerHolder) {
                val token = (payload as MediaControllerHolder.Connection).token
                // A null token sets controller to null instead of creating one.
                controller = token?.let { (factory as MediaControllerHolder.ControllerFactory).create(it, true) }
            }

            // A null container does nothing; if the fragment or its grid is gone, scrolling is
            // skipped but the listener is still notified.
            13 -> with(target as WeakFragmentHolder) {
                val container = payload as SimpleInlineContainer?
                if (container == null) {
                    return@with
                }

                val verticalGridView = (fragmentRef.get() as androidx.leanback.app.RowsSupportFragment?)?.verticalGridView
                if (verticalGridView != null) {
                    val viewHolder = verticalGridView.findContainingViewHolder(container.view)
                    if (viewHolder != null) {
                        verticalGridView.setFocusScrollStrategy(1)
                        // Alignment 0 is switched to 3, and alignmentPending records it so
                        // that the scroll below is posted instead of applied at once.
                        if (verticalGridView.windowAlignment == 0
                        ) {
                            alignmentPending = true
                            verticalGridView.setWindowAlignment(3)
                        }

                        val heightPixels = verticalGridView.resources.displayMetrics
                            .heightPixels
                        // An item whose bottom lies below the screen height is scrolled by the
                        // overflow, e.g. bottom 1200 and height 1080 give 120; with
                        // alignmentPending that scroll is posted to mainHandler instead.
                        if (viewHolder.itemView.bottom > heightPixels) {
                            if (alignmentPending) {
                                mainHandler.post(ScrollToBottomRunnable(verticalGridView, viewHolder, heightPixels))
                            } else {
                                val yOffset = viewHolder.itemView.bottom - heightPixels
                                verticalGridView.smoothScrollBy(0, yOffset, null)
                            }
                        }

                        verticalGridView.setScrollEnabled(false)
                    }
                }

                // layoutListenerFrom records focusState.current before the listener hears of the
                // selection.
                val layoutListener = inlineListener
                if (layoutListener != null) {
                    layoutListenerFrom = focusState.current
                    layoutListener.onContainerSelected(container)
                }
            }

        }
    }
}
