package containers

import android.widget.FrameLayout
import surfaces.VideoSurface

/**
 * Gives a media session the frame layout its player draws in. The player loader empties that
 * container and puts a single engine VideoView into it before the player is created.
 */
class VideoViewContainerProvider(
    /** The surface of the host screen whose view holds the video. */
    @JvmField val surface: VideoSurface
) {
    /** The surface's view as a frame layout, or null when it is none. */
    fun container(): FrameLayout? = surface.getContainer() as? FrameLayout
}
