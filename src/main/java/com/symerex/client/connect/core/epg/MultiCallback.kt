/*
 * A multipurpose RxJava callback in which the constructor's `mode` and three untyped fields
 * (`owner`, `payload`, `extra`) decide what each interface method does. Every method casts those
 * fields to the types its branch expects, so the caller must pass objects that match the chosen
 * mode. The two-argument `accept` emits scheduled episodes one product list at a time. The
 * one-argument `accept` records a region's merged channels in `BatchRegistry` (mode 0), reports a
 * failed recording schedule (mode 2), or handles a start-over choice (other modes). The remaining
 * methods load profiles, bind content after a status change, log in, or play an alert file.
 */
package com.symerex.client.connect.core.epg

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.view.View
import app.perf.AdLoadContext
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.PlaybackPolicy
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingExceptionDialogHelper
import com.symerex.client.connect.core.recording.RecordingSeriesRepository
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.ScheduleRequest
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.tv.StartOverController
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.util.StringUtils
import content.ContentPresenter
import app.eas.AlertSoundPlayer
import app.mediasession.SwitchClickListener
import app.playback.MultiActionRunnable
import app.seekthumb.MediaSource
import ui.ViewRunnable
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer

/**
 * One instance serves only the interface whose branch matches its mode; a cast fails with
 * `ClassCastException` if the fields hold other types.
 */
class MultiCallback : BiConsumer<Any, Any>, ObservableOnSubscribe<Any>, Consumer<Any>,
        CompletableOnSubscribe, RecordingStatusCallback {
    /**
     * Selects the branch inside the one-argument `accept` and the completable `subscribe`. The
     * other methods ignore it.
     */
    @JvmField val mode: Int
    @JvmField val owner: Any?
    @JvmField val payload: Any?
    @JvmField val extra: Any?

    constructor(
        owner: Any?,
        payload: Any?,
        extra: Any?,
        mode: Int
    ) {
        this.mode = mode
        this.owner = owner
        this.payload = payload
        this.extra = extra
    }

    /**
     * Fixes the mode at 6 and stores the handler, deeplink and fragment as `owner`, `payload` and
     * `extra`, in that order.
     */
    constructor(deeplink: String?, handler: TVDeeplinkActionHandler?, fragment: PCDTVFragment?): this(
        handler,
        deeplink,
        fragment,
        6
    )

    /**
     * Acts as a generator step: `state` is unused, and progress is kept in the shared
     * `Ref.IntRef`, so each call advances to the next list. With three lists, calls emit for
     * indices 0, 1 and 2, and the third call completes the stream.
     */
    @Throws(Exception::class)
    override fun accept(state: Any, emitterObject: Any) {
        val emitter = emitterObject as Emitter<Any>
        val productList = owner as ArrayList<List<String>>
        val counter = payload as Ref.IntRef
        val repository = extra as RecordingSeriesRepository
        // Blocks the calling thread until the repository returns. The first call indexes the list
        // before any size check, so an empty list throws here.
        repository.fetchScheduledEpisodes(productList[counter.element]).blockingGet().also { emitter.onNext(it) }
        counter.element += 1
        // The `Int.MAX_VALUE` test stops emission before the counter could overflow on a further
        // increment.
        if (counter.element >= productList.size || counter.element == Int.MAX_VALUE) {
            emitter.onComplete()
        }
    }

    @Throws(Exception::class)
    override fun accept(value: Any) {
        // Modes 0 and 2 have their own branches; any other value, including 6, falls through to
        // the start-over handling.
        when (mode) {
            0 -> {
                val channelList = value as List<BatchChannel>
                val region = payload as String?
                EpgRepository.logMessage("Completed merge/update for region: $region channel count: ${channelList.size}")
                val self = extra as AdLoadContext
                // A null or blank region leaves the label unset, but `notifyLoaded` below still
                // runs.
                if (StringUtils.hasText(region)) {
                    // For example, a region equal to the active profile's region but not
                    // "national" gets "HomeDma". A region matching none of the cases gets an empty
                    // label.
                    self.setRegionLabel(when {
                        "national" == region -> "National"
                        region == AppManager.profileManager.activeProfileRegion -> "HomeDma"
                        ContentDataHelper.isLocalRegion(region) -> "LocalDma"
                        else -> {
                            ""
                        }
                    })
                }
                self.notifyLoaded()

                val registry = BatchRegistry.instance()
                val channelIds = ArrayList<String?>()
                val channelIndexes = ArrayList<Long>()
                // Builds two parallel lists, so position i in each describes the same channel.
                channelList.forEach { record: BatchChannel ->
                    channelIds.add(record.channelId)
                    channelIndexes.add(record.channelIndex)
                }
                var bEntry: BatchRegistry.BatchEntry? = null
                var bIndex = 0
                // Linear search that stops at the first entry for this region. Because it compares
                // with `==`, a null region matches an entry whose region is null.
                for (i in 0 until registry.batchEntries.size) {
                    val batchEntry: BatchRegistry.BatchEntry = registry.batchEntries[i]
                    if (batchEntry.region == region) {
                        bEntry = batchEntry
                        bIndex = i
                        break
                    }
                }
                if (bEntry != null) {
                    // replace the region's batch only if its channel ids changed
                    val bChannels = bEntry.channelIds
                    var isBatchChanged = false
                    // The comparison depends on order: existing [a, b] against new [b, a] counts
                    // as changed. Only ids are compared, so changed indexes with identical ids
                    // leave the old entry in place.
                    if (bChannels.size == channelIds.size) {
                        for (i in bChannels.indices) {
                            val b1 = bChannels[i]
                            val b2 = channelIds[i]
                            if (b1 != b2) {
                                isBatchChanged = true
                                break
                            }
                        }
                    } else {
                        isBatchChanged = true
                    }
                    if (isBatchChanged) {
                        // Replaces the entry at its found position, so the registry keeps its
                        // order.
                        registry.batchEntries[bIndex] =
                                registry.BatchEntry(region, channelIds, channelIndexes)
                    }
                } else {
                    // A region with no entry yet is appended at the end.
                    registry.batchEntries.add(registry.BatchEntry(region, channelIds,
                            channelIndexes))
                }
                EpgRepository.logMessage("End Batch creation for channels in region$region")
            }
            2 -> {
                val error = value as Throwable
                val ownerFragment = owner as RecordingActionHandler
                // The progress indicator is hidden before the error dialog is shown.
                ownerFragment.presenter!!.hideProgress()
                val presenter = ownerFragment.presenter!!
                val callback = extra as RecordingStatusCallback
                val request = payload as ScheduleRequest
                // Retry goes through a mode-3 runnable that carries the same handler, request and
                // callback, so a retry reuses the original schedule request.
                val retryAction = MultiActionRunnable(ownerFragment, request, callback, 3)
                RecordingExceptionDialogHelper(
                        error,
                        retryAction,
                        null,
                        presenter.messages,
                        null
                ).show()
                // Reports status 4 with an empty message and `success` set to false. With this
                // class as the callback, `onStatusChanged` binds nothing when `success` is false.
                callback.onStatusChanged(4, "", false)
            }
            else -> {
                val replayTypeClicked = value as StartOverPlaybackOptionModel.ReplayType
                val optionModel = payload as StartOverPlaybackOptionModel
                val mediaSource = extra as MediaSource
                val controller = owner as StartOverController
                // An option model with no options clears the selection instead of storing the
                // model.
                if (StringUtils.isNotEmpty(optionModel.options)) {
                    mediaSource.selectedOption = optionModel
                    val isAccessible = AppManager.features.getAccessibility().isEnabled()
                    // The snack bar appears only in home, after a lookup of a ready controller,
                    // accessibility is off, playback is unrestricted, there is no subscription,
                    // and START_OVER was clicked.
                    if (!ClientUtils.isUserOutOfHome && !isAccessible &&
                            !PlaybackPolicy.isRestrictedMode() &&
                            !controller.isSubscribed &&
                            replayTypeClicked === StartOverPlaybackOptionModel.ReplayType.START_OVER) {
                        val listener = SwitchClickListener(6, controller, optionModel)
                        val _snack_bar_layout = controller.snackBar
                        val _snack_btn = _snack_bar_layout.findViewById<AnimatedButton>(R.id.snack_button)
                        _snack_btn.setOnClickListener(listener)
                        _snack_bar_layout.visibility = View.VISIBLE
                        _snack_btn.requestFocus()
                        // After 3000 ms the snack bar's runnable is posted on the layout's own
                        // message queue.
                        _snack_bar_layout.postDelayed(ViewRunnable(_snack_bar_layout, 10), 3000L)
                        // Marks the controller as not ready once the snack bar is shown. Taking
                        // any other path leaves the flag unchanged.
                        controller.isReady = false
                    }
                } else {
                    mediaSource.selectedOption = null
                }
            }
        }
    }

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // Profile loading, including when and how the emitter is signalled, is delegated entirely
        // to `ProfileManager`.
        ProfileManager.loadProfilesInto(
                owner as ProfileManager,
                payload as String,
                extra as Runnable,
                emitter
        )
    }

    /**
     * `state` and `message` are ignored. Content is bound only on success.
     */
    override fun onStatusChanged(state: Int, message: String?, success: Boolean) {
        val presenter = owner as ContentPresenter
        if (success) presenter.bindContent(
                payload as ContentData,
                extra as Presenter.ViewHolder
        )
    }

    override fun subscribe(emitter: CompletableEmitter) {
        when (mode) {
            // Completion or error of the emitter is left to `performLogin`.
            4 -> LoginFragment.performLogin(
                    owner as LoginFragment,
                    payload as String,
                    extra as String, emitter
            )
            else -> {
                val player = (owner as AlertSoundPlayer).alarmPlayer
                val context = payload as Context
                val file = extra as File
                // On API 23 and above the file plays with media/speech audio attributes; below
                // that, the music stream type is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    player.play(context, Uri.fromFile(file), false,
                            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                } else {
                    player.play(context, Uri.fromFile(file), false, AudioManager.STREAM_MUSIC)
                }
                // Completes as soon as `play` returns, without waiting for playback to end.
                emitter.onComplete()
            }
        }
    }
}
