/*
 * Watches a media session through a MediaControllerCompat callback and, when a ready session
 * starts playing live content, works out which replay choice the current program offers.
 * onSessionReady arms the check, and the first PLAYING state after it disarms it again, so one
 * lookup runs per ready signal. The lookup fills a StartOverPlaybackOptionModel, picks a replay
 * type from the program's flags, maps it off the main thread and hands the result to a
 * MultiCallback on the main thread. The running lookup is kept in startOverSubscription so that a
 * newer lookup cancels an older one.
 */
package com.symerex.client.connect.tv

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.epg.MultiCallback
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import com.symerex.client.connect.mobile.DispatchingCallback
import com.symerex.client.connect.mobile.ReplayTypeMapper
import com.symerex.client.connect.tv.utils.TvSnackBar
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import app.mediasession.callback.MediaSession
import schedulers.AppSchedulers
import schedulers.SchedulerProvider

class StartOverController(
        val activity: FragmentActivity,
        val playbackController: MediaSession?,
        val snackBar: TvSnackBar,
        val epgController: DispatchingCallback?
) {

    var mediaController: MediaControllerCompat? = null
    /**
     * Set by onSessionReady and cleared on the first PLAYING state after it; it gates the replay
     * lookup.
     */
    var isReady: Boolean = false
    var isSubscribed = false
    var isPendingPlay: Boolean = false
    /**
     * The lookup in flight; disposed before a new one starts so only the latest result reaches
     * MultiCallback.
     */
    var startOverSubscription: Disposable? = null

    val mediaCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onSessionReady() {
            isReady = true
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Replay options are only looked up once, on the first transition to playing
            if (isReady && state!!.state == PlaybackStateCompat.STATE_PLAYING) {
                // Cleared first, so later PLAYING states in the same session do not repeat the
                // lookup.
                isReady = false
                if (startOverSubscription != null) {
                    startOverSubscription!!.dispose()
                    startOverSubscription = null
                }

                // playbackController must be non-null here; with no current session nothing
                // happens.
                playbackController!!.currentSession?.let { mediaSource ->
                    if (mediaSource.mediaType == MediaConstants.MEDIA_TYPE.LIVE && mediaSource.content != null) {
                        // Starts with an empty action map and no options, so a program without
                        // replay support leaves the model empty.
                        val model = StartOverPlaybackOptionModel()
                        model.actionMap = hashMapOf()
                        model.options = listOf()
                        val fut: Single<StartOverPlaybackOptionModel.ReplayType> = with(mediaSource.content) {
                            model.options = listOf()
                            if (program != null) {
                                // Start-over is tested before catch-up, so a program with both
                                // flags gets START_OVER; options are filled only in these two
                                // cases.
                                when {
                                    program!!.is_startover_enabled -> {
                                        model.options = model.createOptions(this)
                                        return@with Single.just(StartOverPlaybackOptionModel.ReplayType.START_OVER)
                                    }
                                    program!!.is_catchup_enabled -> {
                                        model.options = model.createOptions(this)
                                        return@with Single.just(StartOverPlaybackOptionModel.ReplayType.CATCHUP)
                                    }
                                    else -> return@with Single.just(StartOverPlaybackOptionModel.ReplayType.NONE)
                                }
                            } else {
                                Single.just(StartOverPlaybackOptionModel.ReplayType.NONE)
                            }
                        }
                        // The result is mapped on the io scheduler, then delivered on the main
                        // thread to MultiCallback along with the model and session; errors are
                        // swallowed by the empty handler.
                        startOverSubscription = fut.map(ReplayTypeMapper(this, 3))
                                .subscribeOn(AppSchedulers.io)
                                .observeOn(SchedulerProvider.mainThread())
                                .subscribe(MultiCallback(this@StartOverController, model, mediaSource, 5), { })
                    }
                }
            }
        }
    }
}
