package com.symerex.client.connect.tv.hpt.playback

import app.perf.AdLoadContext
import androidx.media3.exoplayer.ima.ImaAdsLoader
import android.view.View
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.account.migration.ErrorCodeBuilder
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
    var adsLoader: ImaAdsLoader? = null
    var player: ExoPlayer? = null
    var playerView: TivoAdPlayerView? = null
    var adListener: Listener? = null
    var isPlaybackStarted = false
        private set
    var isPaused = false
        private set
    var isBuffering = false
        private set
    var adSession: AdSession? = null
        private set

    /**
     * The config is read on first use and at most once per helper. A missing one gives the defaults.
     */
    val imaSdkConfig: Lazy<ImaSdkConfig> =
        lazy { AppManager.clientConfig.getConfigObject(ImaSdkConfig::class.java, "hpt_ima_sdk_config") ?: ImaSdkConfig() }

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

    /** The player listener of the current setup; a new setup removes it from the player first. */
    var playerListener: Player.Listener? = null

    /** Records the state the ad player reports. */
    fun updatePlaybackState(started: Boolean, paused: Boolean, buffering: Boolean) {
        isPlaybackStarted = started
        isPaused = paused
        isBuffering = buffering
    }

    /** The session of the ad that plays now, or null once it ended. */
    fun updateSession(session: AdSession?) {
        adSession = session
    }

    /** Sends a playback event for the bound item's ad, with the last quartile as its context. */
    fun sendPlaybackEvent(action: String, videoEndReason: String) {
        adLogger.sendPlaybackEvent(action, videoEndReason, lastQuartile, contentPosition, adListener?.adItem)
    }

    /**
     * Reports an ad that could not load or play. The diagnostic code carries the player's or the
     * IMA SDK's error number as its sub-code.
     */
    fun sendErrorEvent(code: String, message: String, detail: String, errorNumber: Int) {
        lastErrorMessage = message
        val item = adListener?.adItem ?: return
        val diagnosticCode = ErrorCodeBuilder("HPT").apply { subCode = errorNumber }.toDisplayString()
        AdEventLogger.sendErrorEvent(adLogger, item, code, message, detail, diagnosticCode)
    }

    /** The carousel item the helper plays for: told when its ad video starts, ends or fails. */
    interface Listener {
        val adItem: AdItem

        fun onAdStarted()

        fun onAdCompleted()

        fun onAdFailed()
    }

    fun log(message: String) {
        Logger2.getInstance().debug("AdPlaybackHelper", "$title :: $message")
    }
}
