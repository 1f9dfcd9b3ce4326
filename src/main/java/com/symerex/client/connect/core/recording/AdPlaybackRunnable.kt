package com.symerex.client.connect.core.recording

import adplayback.AdErrorHandler
import adplayback.AdEventHandler
import adplayback.AdPlayerListener
import adplayback.AdSessionTracker
import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.hpt.playback.TivoAdPlayerView
import com.symerex.client.connect.tv.hpt.ui.AdItemController
import io.reactivex.rxjava3.functions.Action

/**
 * Runs either a recording removal or the ad player setup, depending on [position].
 */
class AdPlaybackRunnable(private val controller: Any, private val contentData: Any, private val adSchedule: Any, private val position: Int) : Action {

    override fun run() {
        // Position 0 removes a recording, and any other value sets up ad playback. The three Any
        // fields are cast per branch, so their types must match the position.
        when (position) {
            0 -> (controller as RecordingActionHandler).removeRecording(contentData as ContentData, adSchedule as RecordingStatusCallback)
            else -> {
                val itemController = controller as AdItemController
                val playerView = contentData as TivoAdPlayerView
                // In this branch adSchedule holds the ad URL.
                val adUrl = adSchedule as String
                val adListener = itemController.adListener
                val helper = itemController.playbackHelper
                helper.adListener = adListener
                val sessionTracker = AdSessionTracker(helper)
                val context = playerView.context
                helper.log("Build Ad Loader.")
                helper.log("Release Ads Loader")
                helper.adsLoader?.setPlayer(null)
                // Any previous loader is torn down and cleared from the helper before a new one is
                // built.
                // release() detaches the loader's player and releases its ad tag loaders.
                helper.adsLoader?.release()
                helper.adsLoader = null
                val applicationContext = context.applicationContext
                val loaderContext = applicationContext!!.applicationContext
                val adErrorHandler = AdErrorHandler(helper)
                val adEventHandler = AdEventHandler(helper, sessionTracker)
                val imaSdkConfig = helper.imaSdkConfig
                // -1 means the timeout is left unset. Any other value goes to the builder, which
                // rejects a value that is not positive (so 0 or -5 would throw). The ad preload
                // timeout stays at the builder's 10000 ms and the media bitrate unset.
                val loaderBuilder = ImaAdsLoader.Builder(loaderContext)
                    .setAdErrorListener(adErrorHandler)
                    .setAdEventListener(adEventHandler)
                if (imaSdkConfig.value.vastLoadTimeoutMs != -1) {
                    loaderBuilder.setVastLoadTimeoutMs(imaSdkConfig.value.vastLoadTimeoutMs)
                }
                if (imaSdkConfig.value.mediaLoadTimeoutMs != -1) {
                    loaderBuilder.setMediaLoadTimeoutMs(imaSdkConfig.value.mediaLoadTimeoutMs)
                }
                val adsLoader = loaderBuilder.build()
                helper.adsLoader = adsLoader
                helper.log("Initialize ad playback...")
                val playerContext = playerView.context.applicationContext
                val dataSourceFactory = DefaultDataSource.Factory(playerContext)
                val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                AdsLoader.Provider { adsLoader }
                val player = ExoPlayer.Builder(playerContext)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
                helper.playerView = playerView
                // The player is attached to the view and the loader before listeners and the media
                // source are set.
                playerView.setPlayer(player)
                adsLoader.setPlayer(player)
                val oldListener = helper.playerListener
                // A listener left from an earlier setup is removed before the new listener is
                // registered.
                if (oldListener != null) {
                    helper.player?.removeListener(oldListener)
                }
                helper.player?.release()
                val playerListener = AdPlayerListener(helper, player, sessionTracker, playerView)
                helper.playerListener = playerListener
                player.addListener(playerListener)
                val uri = Uri.parse(adUrl)
                val contentSource = ConcatenatingMediaSource()
                // The ad URI is used for the ads source and also appears in the list alongside ""
                // and Uri.EMPTY.
                player.setMediaSource(AdsMediaSource(contentSource, DataSpec(uri),
                    listOf("", Uri.EMPTY, uri), mediaSourceFactory, adsLoader, playerView))
                player.prepare()
                player.playWhenReady = false
                // helper.player is assigned last, so it is only set once the whole setup finished
                // without throwing.
                helper.player = player
            }
        }
    }

}
