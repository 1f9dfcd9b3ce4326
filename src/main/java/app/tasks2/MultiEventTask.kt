package app.tasks2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.ui.SubtitleView
import androidx.recyclerview.widget.RecyclerView
import app.captions.CaptionProvider
import app.media2.CaptionState
import app.range.untilRange
import app.mobile.callbacks.TrackSelectionDialog
import app.mediaview.VideoViewRefresh
import app.playback3.BasePlayer
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController
import com.symerex.client.workerqueue.WorkerQueue

/**
 * Runnable that picks one event by kind. The casts must match the kind, or the run throws
 * ClassCastException. Any kind outside 0..14 takes the scan-result else branch.
 * Kinds 0, 1, 2, 5 to 9, 13 and the else branch copied library internals; they are kept in
 * MultiEventTaskLibraryKinds.kt, out of the build.
 */
@Suppress("UNCHECKED_CAST")
class MultiEventTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val recycler = payload as RecyclerView?
                val newDataSet = untilRange(0, CaptionState.getLanguageOptions().size)
                // The !! throws on a null payload.
                TrackSelectionDialog.resetVisibleItems(recycler!!, newDataSet)
            }
            4 -> MobilePlaybackFlowController.startPlayback(target as Activity?, payload as ContentData?, null, false)
            10 -> {
                val provider = target as CaptionProvider

                // Subtitles are shown only when videoView is set. The refresh is posted to the
                // main looper, so it runs on a later main-loop pass, not inline.
                if (provider.videoView != null) {
                    (payload as SubtitleView).visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).post(VideoViewRefresh(provider.videoView!!))
                }
            }
            11 -> {
                val params = payload as String?
                (target as MenuLayout).model.switchProfile(params!!)
            }
            12 -> {
                val sink = target as WorkerQueue.Callback
                // The payload is passed through unchanged and may be null.
                sink.block.invoke(payload)
            }
            14 -> {
                val player = target as BasePlayer
                // Every listener gets the same array, in iteration order.
                for (listener in player.listeners) {
                    listener.onDataReceived(payload as ByteArray?)
                }
            }
        }
    }
}
