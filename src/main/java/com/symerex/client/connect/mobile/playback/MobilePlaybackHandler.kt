package com.symerex.client.connect.mobile.playback

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.device.SwitchRunnable
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Places the phone player of [activity]: the [MobilePlaybackFragment] lives in [fragmentContainer],
 * which sits in [fragmentContainerParent] above the [detailsContainer] while inline and moves into
 * [fullScreenContainer] while full screen. The views are looked up again for every playback.
 */
class MobilePlaybackHandler(@JvmField val activity: FragmentActivity) {

    /** Told by the fragment whenever its playback mode changes. */
    fun interface StateListener {
        fun onPlaybackModeChanged(mode: MobilePlaybackFragment.PlaybackMode)
    }

    @JvmField var fullScreenContainer: FrameLayout? = null
    @JvmField var fragmentContainer: FrameLayout? = null
    @JvmField var fragment: MobilePlaybackFragment? = null
    @JvmField var fragmentContainerParent: ViewGroup? = null
    @JvmField var overlayContainer: ViewGroup? = null
    @JvmField var detailsContainer: RecyclerView? = null

    /** Moves the fragment's container full screen and back inline as the mode changes. */
    @JvmField
    val stateListener = StateListener { mode ->
        val container = fragmentContainer
        val target: ViewGroup? = if (mode == MobilePlaybackFragment.PlaybackMode.FULLSCREEN) fullScreenContainer else fragmentContainerParent
        if (container != null && target != null && container.parent !== target) {
            (container.parent as? ViewGroup)?.removeView(container)
            target.addView(container)
        }
        fullScreenContainer?.visibility = if (mode == MobilePlaybackFragment.PlaybackMode.FULLSCREEN) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * Plays [content] in the activity's player, on the main thread: the views and the fragment
     * are looked up again and the fragment starts the content's playback (SwitchRunnable's
     * playback kind; the activity is a screens.PlaybackActivity).
     */
    fun play(content: ContentData?) {
        android.os.Handler(android.os.Looper.getMainLooper()).post(SwitchRunnable(PLAY, activity, content))
    }

    companion object {
        /** SwitchRunnable's kind that starts a playback in a PlaybackActivity's player. */
        const val PLAY = 14
    }
}
