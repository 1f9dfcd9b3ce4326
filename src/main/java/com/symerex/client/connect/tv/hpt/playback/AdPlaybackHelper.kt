package com.symerex.client.connect.tv.hpt.playback

import app.perf.AdLoadContext
import ads.AdsLoader
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.model.ImaSdkConfig
import com.symerex.client.connect.tv.hpt.ui.AdItem
import session.AdSession

/**
 * Manages the player and ads loader used for ad playback.
 */
class AdPlaybackHelper(private val adLogger: AdEventLogger) {
    var adsLoader: AdsLoader? = null
        private set
    var player: ExoPlayer? = null
        private set
    var playerView: TivoAdPlayerView? = null
        private set
    var playbackListener: Any? = null
        private set
    var isPlaybackStarted = false
        private set
    var isPaused = false
        private set
    var isBuffering = false
        private set
    var adSession: AdSession? = null
        private set

    /**
     * The config is read on first use and at most once per helper. It may be null.
     */
    private val imaSdkConfig: Lazy<ImaSdkConfig?> =
        lazy { AppManager.getConfigRepository().getConfig(ImaSdkConfig::class.java, "hpt_ima_sdk_config") }

    var lastAdEventType: AdEvent.AdEventType? = null
    var pendingAdEventType: AdEvent.AdEventType? = null
    /** The last quartile the playing ad reached, sent as the context of its playback events. */
    var lastQuartile: String = ""
    var contentPosition: Double = 0.0
        internal set
    private var currentAdItem: AdItem? = null
    private var adPlayerCallback: AdLoadContext? = null
    var title: String = ""
    private var lastErrorMessage: String = ""

    /**
     * Teardown order is loader, then view, then player, so nothing still refers to the player when
     * it is released. A repeat call finds every reference null and only resets the flags.
     */
    fun releasePlayer() {
        log("stopPlayback and releasePlayer")
        log("Release Ads Loader")
        adsLoader?.setPlayer(null)
        // Detach the loader from its player and release every per-source loader it holds
        adsLoader?.let { loader ->
            val loaderPlayer = loader.player
            // The listener is removed only while the loader still holds a player.
            if (loaderPlayer != null) {
                loaderPlayer.removeListener(loader.playerListener)
                loader.player = null
                loader.refreshActiveLoader()
            }
            loader.pendingPlayer = null
            val holdersByMediaSource = loader.holdersByMediaSource
            // Both holder maps are released and then cleared, so no released holder can be reached
            // again.
            for (holder in holdersByMediaSource.values) {
                holder.release()
            }
            holdersByMediaSource.clear()
            val holdersByKey = loader.holdersByKey
            for (holder in holdersByKey.values) {
                holder.release()
            }
            holdersByKey.clear()
        }
        adsLoader = null
        isPlaybackStarted = false
        isPaused = false
        isBuffering = false
        adSession = null
        playerView?.let {
            // The ad container is made visible again before the view lets go of the player.
            it.adContainer.visibility = View.VISIBLE
            it.setPlayer(null)
        }
        playerView = null
        // The player is released last, after the loader and view have dropped it.
        player?.let {
            it.stop()
            it.release()
        }
        player = null
    }

    fun log(message: String) {
        Logger2.getInstance().debug("AdPlaybackHelper", "$title :: $message")
    }
}
