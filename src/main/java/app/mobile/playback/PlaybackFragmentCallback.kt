package app.mobile.playback

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Refreshes the program overlay of the phone's playback screen when the program changes
 * (ActionRunnable3 kind 6): the overlay is hidden and bound again to what plays now.
 */
class PlaybackFragmentCallback(val fragment: Host) {

    /** The playback screen as the callback sees it: its program overlay and what plays now. */
    interface Host {
        val overlayView: ProgramOverlay
        val playbackItem: PlaybackItem?
    }

    /** The overlay that shows the playing program's title and its start and end times. */
    interface ProgramOverlay {
        fun setVisibility(visibility: Int)
        fun bind(title: String?, startTime: Long, endTime: Long)
    }

    /** What plays now: its content and the times of its program. */
    interface PlaybackItem {
        val content: ContentData
        fun getStartTime(): Long
        fun getEndTime(): Long
    }
}
