package com.symerex.client.connect.core.recording

import adplayback.AdErrorHandler
import adplayback.AdEventHandler
import adplayback.AdPlayerListener
import adplayback.AdSessionTracker
import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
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
                val helper = itemController.adPlaybackHelper
                helper.adListener = adListener
                val sessionTracker = AdSessionTracker(helper)
                val context = playerView.context
                helper.log("Build Ad Loader.")
                helper.log("Release Ads Loader")
                helper.adsLoader?.c(null)
                // Any previous loader is torn down and cleared from the helper before a new one is
                // built.
                val oldLoader = helper.adsLoader
                if (oldLoader != null) {
                    val oldPlayer = oldLoader.l
                    if (oldPlayer != null) {
                        oldPlayer.j(oldLoader.d)
                        oldLoader.l = null
                        oldLoader.b()
                    }
                    oldLoader.j = null
                    val mediaSourceLoaders = oldLoader.f
                    for (loader in mediaSourceLoaders.values) {
                        loader.release()
                    }
                    mediaSourceLoaders.clear()
                    val adsIdLoaders = oldLoader.e
                    for (loader in adsIdLoaders.values) {
                        loader.release()
                    }
                    adsIdLoaders.clear()
                }
                helper.adsLoader = null
                val applicationContext = context.applicationContext
                val loaderContext = applicationContext!!.applicationContext
                val imaFactory = L0.b_2.a_2()
                val adErrorHandler = AdErrorHandler(helper)
                val adEventHandler = AdEventHandler(helper, sessionTracker)
                val imaSdkConfig = helper.imaSdkConfig
                // -1 means the timeout is left unset
                val vastLoadTimeoutMs: Int
                // Only a value other than -1 is passed to A0.a_2.b with the positivity test, so 0
                // or -5 would be tested. -1 reaches the loader config unchanged.
                if (imaSdkConfig.value.vastLoadTimeoutMs != -1) {
                    vastLoadTimeoutMs = imaSdkConfig.value.vastLoadTimeoutMs
                    A0.a_2.b(vastLoadTimeoutMs > 0)
                } else {
                    vastLoadTimeoutMs = -1
                }
                val mediaLoadTimeoutMs: Int
                if (imaSdkConfig.value.mediaLoadTimeoutMs != -1) {
                    mediaLoadTimeoutMs = imaSdkConfig.value.mediaLoadTimeoutMs
                    A0.a_2.b(mediaLoadTimeoutMs > 0)
                } else {
                    mediaLoadTimeoutMs = -1
                }
                // All the loader config arguments are positional: 10000L, the two timeouts and the
                // final -1. Keep this order.
                val adsLoader = L0.b_2(
                    loaderContext,
                    L0.c_2.a_2(10000L, vastLoadTimeoutMs, mediaLoadTimeoutMs, -1, adErrorHandler, adEventHandler),
                    imaFactory)
                helper.adsLoader = adsLoader
                helper.log("Initialize ad playback...")
                val playerContext = playerView.context.applicationContext
                val dataSourceFactory = C0.g_2.a_2(playerContext)
                val mediaSourceFactory = androidx.media3.exoplayer.source.d_2(dataSourceFactory)
                U0.c_2(adsLoader)
                val builder = ExoPlayer.b_2(
                    playerContext,
                    androidx.media3.exoplayer.m_2(playerContext, 0),
                    androidx.media3.exoplayer.n_2(playerContext, 0))
                // builder.d is assigned between these checks and builder.v is set to true
                // afterwards, so C_2 is built from the finished builder.
                A0.a_2.e(!builder.v)
                builder.d = androidx.media3.exoplayer.l_2(mediaSourceFactory, 1)
                A0.a_2.e(!builder.v)
                builder.v = true
                val player = androidx.media3.exoplayer.C_2(builder)
                helper.playerView = playerView
                // The player is attached to the view and the loader before listeners and the media
                // source are set.
                playerView.setPlayer(player)
                adsLoader.c(player)
                val oldListener = helper.playerListener
                // A listener left from an earlier setup goes to player.j before the new listener
                // is registered.
                if (oldListener != null) {
                    player.j(oldListener)
                }
                val playerListener = AdPlayerListener(helper, player, sessionTracker, playerView)
                helper.playerListener = playerListener
                player.l.a(playerListener)
                val uri = Uri.parse(adUrl)
                val contentSource = androidx.media3.exoplayer.source.p_2()
                // The ad URI is used for the ads source and also appears in the list alongside ""
                // and Uri.EMPTY.
                player.r0(AdsMediaSource(contentSource, C0.f_2(uri),
                    listOf("", Uri.EMPTY, uri), mediaSourceFactory, adsLoader, playerView))
                player.a()
                player.t0(false)
                // helper.player is assigned last, so it is only set once the whole setup finished
                // without throwing.
                helper.player = player
            }
        }
    }

}
