/*
 * Reacts to focus moving on or off a carousel item. When an item gains focus, its controller
 * becomes the transition manager's current one. If the item's ad also has a companion video, any
 * earlier preload timer is disposed and a new one is started, and its completion runs an
 * AdPlaybackRunnable on the main thread. When the item loses focus, the controller's
 * cancelPlayback is called.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.view.View
import com.symerex.client.connect.core.recording.AdPlaybackRunnable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

internal class CarouselFocusListener(
    private val owner: AdCarouselAdapter,
    private val holder: AdCarouselAdapter.AdViewHolder
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        AdCarouselAdapter.logMessage("Ad hasFocus? $hasFocus (${holder.ad?.getTitleText()})");

        holder.itemController.run {
            log("On Carousel Item Focus Changed. Has focus? : $hasFocus");
            // Clear/cancel the preloading video future.
            if (hasFocus) {
                transitionManager?.itemController = this;
                val ad: AdItem? = currentAd;
                val adViewHolder: AdCarouselAdapter.AdViewHolder? = viewPagerItem;
                // Preloading needs both the current ad and the pager item; if either is null,
                // nothing is scheduled.
                if (ad != null && adViewHolder != null) {
                    ad.adData.companionVideo?.run {
                        if (isNotEmpty()) {
                            // The item does have an associated video. Schedule playback
                            // preloading.
                            val dwellTimeMillis: Long = ad.dwellTimeMillis;
                            log("Cancel scheduled preloading.")
                            // Disposing the previous timer keeps repeated focus gains from
                            // stacking several pending playback starts.
                            preloadTimer?.run {
                                DisposableHelper.dispose(this);
                            }
                            preloadTimer = null;

                            // dwellTimeMillis is always at least 1000 ms, so capping at 500 gives
                            // a 500 ms delay. A 5000 ms dwell still waits only 500 ms.
                            val delay: Long = dwellTimeMillis.coerceAtMost(500);
                            log("Scheduling playback preloading....delay=$delay" + "ms");
                            preloadTimer = Completable.timer(
                                delay, TimeUnit.MILLISECONDS,
                                Schedulers.computation()
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(CallbackCompletableObserver(
                                    { },
                                    AdPlaybackRunnable(
                                        holder.itemController,
                                        adViewHolder.videoPlayer, this, 1
                                    )
                                ));
                        }
                    }
                }
            } else {
                cancelPlayback();
            }
        }
    }
}
