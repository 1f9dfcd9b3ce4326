/*
 * Times ad rotation for the carousel. Each time an ad becomes current, onAdChanged() stores it and
 * starts two timers: one at half its dwell time that only logs, and one at the full dwell time
 * that calls rotateToNextAd(). While the QR code dialog shows, scheduling is skipped and a
 * rotation that comes due is held in pendingRotation until scheduleDwellTimeTasks() runs again.
 * The presenter sets rowCallback, expansionCallback and expansionController on each bind;
 * itemController, when set, has its video swapped back to the image on stop, dismiss and playback
 * stop.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.graphics.Rect
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import java.util.concurrent.TimeUnit
import app.tv.mainnav.MainNavFragment
import app.ui.QrCodeDialog
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

class AdCarouselTransitionManager: DismissListener {

    /**
     * Set when a rotation came due while the QR dialog showed; the next scheduleDwellTimeTasks()
     * then rotates at once instead of starting timers.
     */
    var pendingRotation = false
    /**
     * Set to the focus state by the presenter's onFocusChanged() and cleared by reset().
     */
    var rotationPending: Boolean = false

    var currentAd: AdItem? = null
    var rowCallback: AdRowCallback? = null
    var itemController: AdItemController? = null

    var expansionCallback: AdRowCallback? = null
    var expansionController: ExpansionController? = null

    /**
     * Observers returned by scheduleTask(); each is disposed before being replaced, so at most one
     * timer of each kind runs.
     */
    var halfDwellTimer: CallbackCompletableObserver? = null
    var fullDwellTimer: CallbackCompletableObserver? = null


    /**
     * Shows the image again and stops both timers without scheduling new ones; the next
     * onAdChanged() or resume() starts them again.
     */
    override fun onDismissed() {
        log("before page changed")
        itemController?.transitionToAdImage2()
        cancelScheduledTasks()
    }

    /**
     * The fields keep the disposed observers; disposing one again does nothing.
     */
    fun cancelScheduledTasks() {
        halfDwellTimer?.let { DisposableHelper.dispose(it) }
        fullDwellTimer?.let { DisposableHelper.dispose(it) }
    }

    fun stopPlayback() {
        log("Stop Playback")
        itemController?.transitionToAdImage2()

        log("Collapse Ad Carousel")
        expansionController?.run {
            expandableView?.let { handleExpandCollapse(it, false) }
        }

        expansionCallback?.let {
            // The tint fade and the branding update happen only once a bind has set
            // expansionCallback.
            it.viewHolder.expansionAnimator.animate(null, true)

            it.presenter.fragment?.apply {
                val fragment = this
                fragment.updateBranding(true)
            }

        }

    }

    /**
     * Example: with dwellTimeMillis 15001, the half timer fires at 7500 ms (Long division) and
     * only logs, and the full timer fires at 15001 ms and rotates. Nothing is scheduled while
     * currentAd is null.
     */
    fun scheduleDwellTimeTasks() {
        // Do not schedule the next ad while the QR code dialog is showing.
        val isModalShowing: Boolean =
            QrCodeDialog.currentDialog?.get()?.isShowing == true

        if (isModalShowing) {
            log("QRCode Dialog is showing, skip scheduling dwell time tasks.")
            return
        }

        if (pendingRotation) {
            log("Has pending rotation transition, rotate to next ad")
            rotateToNextAd()
            return
        }

        pendingRotation = false // Reset for the next iteration

        currentAd?.let { ad ->
            val halfDwellTimeMillis = ad.dwellTimeMillis.div(2)

            log("Schedule task for half dwell time: $halfDwellTimeMillis")
            halfDwellTimer?.let { DisposableHelper.dispose(it) }
            halfDwellTimer = scheduleTask(halfDwellTimeMillis) {
                log("Half dwell time reached - AD: ${ad.getTitleText()}")
            }

            val fullDwellTimeMillis = ad.dwellTimeMillis

            log("Schedule task for full dwell time: $fullDwellTimeMillis")
            fullDwellTimer?.let { DisposableHelper.dispose(it) }
            fullDwellTimer = scheduleTask(fullDwellTimeMillis) {
                rotateToNextAd()
            }
        }

    }

    /**
     * The timer counts on the computation scheduler and the task is delivered on the Android main
     * thread, with errors passed to IgnoreErrorConsumer. The returned observer is the handle used
     * to dispose it.
     */
    fun scheduleTask(
        delay: Long,
        task: () -> Unit
    ): CallbackCompletableObserver =
        Completable
            .timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(CallbackCompletableObserver(
                IgnoreErrorConsumer,
                DelayedTask(
                    this,
                    delay,
                    task
                )
            ))

    fun rotateToNextAd() {

        val isModalShowing: Boolean =
            QrCodeDialog.currentDialog?.get()?.isShowing == true

        // Deferring here sets pendingRotation, which scheduleDwellTimeTasks() acts on, for example
        // through resume() once the dialog is gone.
        if (isModalShowing) {
            pendingRotation = true
            log("QRCode Dialog is showing, skip rotating to next ad.")
            return
        }

        pendingRotation = false
        log("Rotate to next Ad")
        // Both timers stop first, so the old ad's timers cannot fire after the carousel moves on.
        cancelScheduledTasks()

        rowCallback?.let {
            val presenter = it.presenter
            val holder = it.viewHolder

            var visibleHeight = 0
            var percentage = 0f

            holder.container?.let { view ->
                val rct = Rect()

                // getGlobalVisibleRect() returns false when no part of the container is on screen,
                // leaving visibleHeight at 0.
                if (view.getGlobalVisibleRect(rct)) {

                    //get how many height are visible if its partially visible
                    visibleHeight = rct.height()

                }
            } ?: AdCarouselRowPresenter.logMessage("View is null, unable to get Visible Height of the View")

            var viewHeight = if (holder.container != null) holder.container.height else 0
            if (viewHeight == 0) {
                AdCarouselRowPresenter.logMessage("View height is zero, unable to get Visible Height of the View")
            }
            // Example: 270 of 540 pixels visible gives 50. If nothing is visible or the height is
            // 0, percentage stays 0.
            if (visibleHeight > 0 && viewHeight > 0) {
                try {
                    percentage = (visibleHeight.toFloat() / viewHeight.toFloat()) * 100

                    AdCarouselRowPresenter.logMessage("visibleHeight :" + visibleHeight + ", viewHeight " + viewHeight + ", percentage " + percentage)

                } catch (e: Exception) {
                    e.printStackTrace()
                    AdCarouselRowPresenter.logMessage("Exception calculating View Height %:" + Unit)
                }
            }

            // The pager moves on only when the visible share exceeds the configured percentage; a
            // page change reaches AdPageChangeCallback, which calls onAdChanged() and restarts the
            // timers.
            if (percentage > AppManager.clientConfig.getDouble("hpt_auto_rotate_if_visible_percent")) {
                holder.viewPager.showNextItem()
            }

            // For a row with exactly one ad, onAdChanged() is called directly so that ad's timers
            // start again. With more ads and no page change, no timer runs until the next
            // onAdChanged() or resume().
            holder.adRow?.let {
                // Only check for single ad items for now
                if (it.ads != null && it.ads.size == 1) {
                    val currentAd = it.ads[0]
                    if (currentAd != null) {
                        presenter.transitionManager.onAdChanged(currentAd)
                    }
                }
            }

        }
    }

    /**
     * Stops the carousel: no ad rotates any more and the playing ad gives way to its image, until
     * the next ad change schedules the timers again (the main nav hides or stops).
     */
    fun stop() {
        log("Stop Ad Carousel")
        cancelScheduledTasks()
        itemController?.transitionToAdImage2()
    }

    /** Holds the rotation while the QR code dialog shows: no dwell timer runs. */
    fun pause() {
        log("Pause Ad rotation")
        cancelScheduledTasks()
    }

    /**
     * Goes on rotating once the QR code dialog is gone: a rotation that came due meanwhile happens
     * at once, otherwise the current ad's dwell timers start again.
     */
    fun resume() {
        log("Resume Ad rotation")
        scheduleDwellTimeTasks()
    }

    /** Collapses the expanded ad back to the row's height. */
    fun collapse() {
        log("Collapse Ad Carousel")
        expansionController?.run {
            expandableView?.let { handleExpandCollapse(it, false) }
        }
    }

    /** Forgets the current ad and any rotation deferred while the QR dialog showed. */
    fun reset() {
        log("Reset Ad Carousel")
        cancelScheduledTasks()
        pendingRotation = false
        rotationPending = false
        currentAd = null
    }

    /**
     * The ad stored here is what AdItemController compares against to decide whether a finished
     * video may rotate the carousel.
     */
    fun onAdChanged(ad: AdItem) {
        currentAd = ad
        log("Ad Changed - AD: ${ad.getTitleText()} - DwellTime: ${ad.dwellTimeMillis}")
        scheduleDwellTimeTasks()
    }

    companion object {
        private const val TAG = "AdCarouselTransitionManager"

        @JvmStatic
        fun log(message: String) {
            Logger2.getInstance().debug(
                TAG,
                message
            )
        }
    }
}
