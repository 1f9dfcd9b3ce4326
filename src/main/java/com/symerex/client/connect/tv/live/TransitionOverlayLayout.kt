package com.symerex.client.connect.tv.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.recording.RecordingClickHandler
import com.symerex.client.connect.R
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.mobile.login.FocusChangeDispatcher
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * The overlay of the live guide's options, shown over the guide as it opens and hidden (faded out)
 * on a click (app.ui.content.ClickDispatcher). Its favorites button turns the favorites-only guide
 * on or off (app.content.ClickDispatcher kind 16); its local channels button opens the external
 * local channels app (RecordingClickHandler kind 15), with a hint under it while it has focus
 * (FocusChangeDispatcher kind 3).
 */
class TransitionOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told when the overlay has been shown or hidden. */
    interface Listener {
        fun onOverlayShown() {}
        fun onOverlayHidden() {}
    }

    /** The navigator of the screen the overlay is on; the local channels app is started from its activity. */
    @JvmField
    var uiFragmentInterface: UiFragmentNavigator? = null

    /** The active profile's favorite channels, which the favorites button filters the guide by. */
    lateinit var favoritesManager: FavoritesManager

    /** Told when the overlay is shown or hidden, or null. */
    @JvmField
    var listener: Listener? = null

    /** Turns the favorites-only guide on or off; selected while it is on. */
    @JvmField
    val buttonFavorite: View

    /** Opens the external local channels app. */
    @JvmField
    val buttonLocalChannels: View

    /** The hint under the local channels button, shown while the button has focus. */
    @JvmField
    val localChannelsButtonHint: View

    /** Whether the overlay is shown (or being shown). */
    var isShowing: Boolean = false
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_transition_overlay, this, true)
        buttonFavorite = findViewById(R.id.overlay_button_favorite)
        buttonLocalChannels = findViewById(R.id.overlay_button_local_channels)
        localChannelsButtonHint = findViewById(R.id.overlay_local_channels_hint)
        buttonFavorite.isSelected = EpgFavoriteStore.getInstance().isFavoriteEnabled
        buttonFavorite.setOnClickListener(app.content.ClickDispatcher(this, 16))
        buttonLocalChannels.setOnClickListener(RecordingClickHandler(this, 15))
        buttonLocalChannels.onFocusChangeListener = FocusChangeDispatcher(this, 3)
        localChannelsButtonHint.visibility = View.INVISIBLE
        visibility = View.GONE
    }

    /** Shows the overlay, fading it in when [animated], and gives its favorites button the focus. */
    fun showOverlay(animated: Boolean) {
        isShowing = true
        animate().cancel()
        visibility = View.VISIBLE
        if (animated) {
            alpha = 0f
            animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
        } else {
            alpha = 1f
        }
        buttonFavorite.requestFocus()
        listener?.onOverlayShown()
    }

    /** Hides the overlay, fading it out when [animated]; the listener is told once it is gone. */
    fun hideOverlay(animated: Boolean) {
        isShowing = false
        animate().cancel()
        if (animated) {
            animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction {
                visibility = View.GONE
                listener?.onOverlayHidden()
            }.start()
        } else {
            visibility = View.GONE
            listener?.onOverlayHidden()
        }
    }

    companion object {
        const val FADE_DURATION_MS = 300L
    }
}
