/*
 * Controls the video of one carousel ad. It builds the playback listener handed to
 * AdPlaybackHelper, swaps the card for the video when playback starts, and swaps back to the hero
 * image when playback ends, fails or is cancelled. cancelPlayback() also reports an interrupted ad
 * through AdEventLogger and stops any pending preload before releasing the player. A finished
 * video asks the shared AdCarouselTransitionManager to rotate, but only while its ad is still that
 * manager's current ad.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.view.View
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.playback.AdPlaybackHelper
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

class AdItemController constructor(
        val ctaButtonCallback: CTAButtonHandler?,
        val logger: AdEventLogger,
    ) {
        val playbackHelper = AdPlaybackHelper(logger)

        var currentAd: AdItem? = null
        var logTag: String = ""

        var viewPagerItem: AdCarouselAdapter.AdViewHolder? = null

        var transitionManager: AdCarouselTransitionManager? = null

        /**
         * Disposed and cleared by cancelPlayback().
         */
        var preloadTimer: CallbackCompletableObserver? =
            null

        /** The listener of the item bound now; the ad setup hands it to [playbackHelper]. */
        var adListener: AdPlaybackHelper.Listener? = null

        /**
         * The listener for [item] shown in [holder]: its video takes the hero image's place once it
         * starts, and the image comes back when it ends or fails. An ad that played to its end
         * also lets the carousel rotate on.
         */
        fun createPlaybackListener(item: AdItem, holder: AdCarouselAdapter.AdViewHolder): AdPlaybackHelper.Listener {
            val listener = object : AdPlaybackHelper.Listener {
                override val adItem: AdItem = item

                override fun onAdStarted() {
                    log("onAdStarted()")
                    holder.videoPlayer.visibility = View.VISIBLE
                    holder.cardView.visibility = View.GONE
                }

                override fun onAdCompleted() {
                    log("onAdCompleted()")
                    transitionToAdImage2()
                    onAdPlaybackCompleted(this@AdItemController)
                }

                // A failed ad returns to the image but does not call rotateToNextAd(), unlike a
                // completed one.
                override fun onAdFailed() {
                    log("onAdFailed()")
                    transitionToAdImage2()
                }
            }
            adListener = listener
            return listener
        }

        fun log(msg: String) {
            Logger2.getInstance().debug(
                "AdItemController",
                "$logTag :: $msg"
            )
        }


        fun cancelPlayback() {
            val lastAdEventType = playbackHelper.lastAdEventType
            var interrupted = false
            // An interruption counts only when an event was seen, it differs from the one already
            // recorded as pending, and it is not COMPLETED. Example: last STARTED with pending
            // null sends INTERRUPTED and makes pending STARTED; a second cancel before any new
            // event finds last equal to pending, so it only clears lastAdEventType.
            if (lastAdEventType != null &&
                lastAdEventType != playbackHelper.pendingAdEventType &&
                lastAdEventType != AdEvent.AdEventType.COMPLETED
            ) {
                playbackHelper.pendingAdEventType = lastAdEventType
                interrupted = true
            } else {
                playbackHelper.lastAdEventType = null
            }

            val lastQuartile = playbackHelper.lastQuartile
            val interruptedPosition = playbackHelper.contentPosition
            val adItem = currentAd
            if (interrupted) {
                // Reports the last quartile and content position reached, together with currentAd,
                // which may be null.
                logger.sendPlaybackEvent(
                    "INTERRUPTED",
                    "Ad Interrupted",
                    lastQuartile,
                    interruptedPosition,
                    adItem
                )
            }

            log("Cancel scheduled preloading.")
            preloadTimer?.let {
                DisposableHelper.dispose(it)
            }
            preloadTimer = null

            playbackHelper.releasePlayer()
        }

        fun transitionToAdImage2() {
            log("transitionToAdImage()")
            playbackHelper.releasePlayer()

            // viewPagerItem may be null, in which case only the player is released.
            viewPagerItem?.showHeroImage()
        }

        companion object {
            @JvmStatic
            fun onAdPlaybackCompleted(owner: AdItemController) {
                owner.run {
                    val ad = currentAd
                    if (ad != null) {
                        val transitionMgr = transitionManager
                        if (transitionMgr != null) {
                            // A video whose ad is no longer current is ignored, so it cannot
                            // rotate the carousel away from the ad now shown.
                            if (ad == transitionMgr.currentAd) {
                                AdCarouselTransitionManager.log("OnAdPlaybackCompleted")
                                transitionMgr.rotateToNextAd()
                            } else {
                                AdCarouselTransitionManager.log("Ad not current item. Ignore onAdPlaybackCompleted().")
                            }
                        }
                    }
                }
            }
        }
}
