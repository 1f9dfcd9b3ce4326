/*
 * Reacts to a carousel page selection. It records the page on the presenter, fades the row
 * background to the ad's color, restarts the dwell timers through the transition manager and,
 * after one second, runs the view-tracking task for that ad. Nothing happens for a row with no
 * ads.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.symerex.client.connect.tv.hpt.event.AdEventErrorConsumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import tracking.ViewEventTask
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

class AdPageChangeCallback(
    val presenter: AdCarouselRowPresenter,
    val viewHolder: AdCarouselRow
) : ViewPager2.OnPageChangeCallback() {


    override fun onPageSelected(position: Int) {
        AdCarouselRowPresenter.logMessage("onPageSelected($position)")

        if (viewHolder.ads.isNotEmpty()) {
            presenter.selectedPage = position

            // position indexes ads directly; a position at or past ads.size throws.
            val adItem = viewHolder.ads[position]
            AdCarouselRowPresenter.logMessage("On Ad Visible: $adItem")

            // Fade the row background from its current color to the ad's color
            val targetColor = adItem.backgroundColor
            val backgroundController = viewHolder.backgroundController
            var startColor = backgroundController.currentIndex
            val runningAnimator = backgroundController.animator
            // A fade still running hands its current color to the new one, so the color does not
            // jump. Its listeners are removed before cancel, because cancelling also ends the
            // animator and IndexAnimatorListener would otherwise run for the old target.
            if (runningAnimator != null && runningAnimator.isRunning) {
                startColor = runningAnimator.animatedValue as Int
                runningAnimator.removeAllListeners()
                runningAnimator.cancel()
            }
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, targetColor)
            animator.duration = 600L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { animation ->
                val color = animation.animatedValue as Int
                // Each frame goes to every background listener, including the AdBackgroundListener
                // added on bind.
                backgroundController.listeners.forEach { it.onIndexChanged(color) }
            }
            animator.addListener(IndexAnimatorListener(backgroundController, targetColor))
            animator.start()
            backgroundController.animator = animator

            presenter.transitionManager.onAdChanged(adItem)

            adItem.displayIndex = position
            presenter.adEventLogger.apply {
                val notVisited = adItem.visible.not()
                // displayIndex is 0-based and the macro is 1-based: page 2 gives "3".
                macros.setReplacement("[TILE_POSITION]", (adItem.displayIndex + 1).toString())

                val viewEventUrls =
                    macros.replaceMacrosInList(adItem.adData.trackingInfo?.viewEventsUrls)
                // Each URL starts in state -1 for ViewEventTask.
                val urlStates = viewEventUrls.associateWith { -1 }.toMutableMap()

                executor.apply {
                    // Disposing the previous pending event means only a page that stays selected
                    // for 1000 ms gets its view event; scrolling on sooner cancels it.
                    pendingEvent?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                    }
                    pendingEvent = Completable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .subscribeWith(CallbackCompletableObserver(
                            AdEventErrorConsumer<Throwable>(this),
                            ViewEventTask(this, adItem, viewEventUrls, urlStates, notVisited)
                        ))
                }
            }
        }
    }
}
