/*
 * Runs one deferred action chosen by an integer on the target and payload it was built with. The
 * task keeps no state of its own and changes only the objects it casts. Most branches pass the
 * payload to a single call. Two do more: one swaps a blackout overlay into a player's video view
 * and may log it, and the other realigns a Leanback grid and attaches an inline container to a
 * controller.
 */
package app.tasks2

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.inline.WeakFragmentHolder
import app.playback3.BasePlayer
import app.logging.LogEventWriter
import app.video.VideoOutput
import app.video.VideoTask
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.mediaengine.VideoView

/**
 * Runnable that picks one action by kind. The target and payload casts differ per branch, so a
 * pair that does not match its kind throws ClassCastException when run. Any kind outside 0..10
 * takes the else branch, which expects a WeakFragmentHolder.
 * Kinds 0 to 3, 6 and 7 copied library internals; they are kept in MultiActionTaskLibraryKinds.kt,
 * out of the build.
 */
@Suppress("UNCHECKED_CAST")
class MultiActionTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                val flags = ProfileActivity.flags
                (target as ProfileActivity).openProfile(payload as String?)
            }
            5 -> {
                target as VideoOutput.Listener
                (payload as VideoTask).execute()
            }
            8 -> RecordingController.notifyStatus(payload as RecordingStatusCallback)
            9 -> (target as LogEventWriter).write(payload as LogEvent?)
            10 -> {
                val player = target as BasePlayer
                // Throws if the surface's view is not a ViewGroup. Only a VideoView gets the
                // overlay; any other view leaves videoViewCast null.
                val videoView = player.videoSurface.view as ViewGroup?
                val videoViewCast = (if (videoView is VideoView) videoView else null)
                val existingOverlay = player.blackoutOverlay
                // Removing the previous overlay first means a second run replaces the overlay
                // instead of stacking another one on top.
                if (existingOverlay != null && videoViewCast != null) {
                    videoViewCast.removeView(existingOverlay)
                }

                val overlay = payload as BlackoutOverlayView
                player.blackoutOverlay = overlay
                overlay.visibility = View.VISIBLE

                // This local kind is the player's session type and shadows the task's own kind for
                // the rest of the branch.
                val kind = player.sessionType
                if (videoViewCast != null) {
                    if (kind == MediaSessionType.PIP) {
                        videoViewCast.surfaceView.visibility = View.INVISIBLE
                    }
                    // Both -1 values are MATCH_PARENT, so the overlay covers the whole video view.
                    // It reads the field that was just set to overlay.
                    videoViewCast.addView(player.blackoutOverlay, RelativeLayout.LayoutParams(-1, -1))
                }
                // Runs even when no VideoView was found, so a MAIN blackout is flagged and logged
                // whether or not it was drawn.
                if (kind == MediaSessionType.MAIN && !player.silentBlackout) {
                    com.symerex.client.connect.core.log.Logger2.getInstance().blackoutInfo.setStaticBlackOut(true)
                    com.symerex.client.connect.core.log.Logger2.getInstance().logEvent(BlackoutShownEvent())
                }
            }
            else -> {
                val catalog = target as WeakFragmentHolder
                val item = payload as SimpleInlineContainer?
                if (item != null) {
                    // A cleared weak reference gives a null grid, which skips the grid changes but
                    // still lets the controller attach below.
                    val fragment = catalog.fragmentRef.get() as androidx.leanback.app.RowsSupportFragment?
                    var grid = fragment?.verticalGridView
                    if (grid != null) {
                        val holder = grid.findContainingViewHolder(item.view)
                        grid.focusScrollStrategy = 0
                        // The flag is cleared here, so the window alignment is reset only the
                        // first time the item's row is found in the grid.
                        if (holder != null && catalog.alignmentPending) {
                            catalog.alignmentPending = false
                            grid.windowAlignment = 0
                        }
                        // Reads the weak reference again instead of reusing grid, so scrolling is
                        // re-enabled only while the fragment is still held.
                        grid = (catalog.fragmentRef.get() as androidx.leanback.app.RowsSupportFragment?)?.verticalGridView
                        grid?.isScrollEnabled = true
                    }

                    // With no controller, the item is not attached and pendingContainer keeps its
                    // value.
                    if (catalog.controller != null) {
                        catalog.pendingContainer = null
                        catalog.controller!!.attach(item)
                    }
                }
            }
        }
    }
}
