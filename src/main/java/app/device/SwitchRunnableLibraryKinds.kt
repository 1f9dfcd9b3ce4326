/*
 * Runs one of several steps chosen by kind, each of which casts target and argument to the types
 * that step needs and then calls into or writes to them. The steps pass an audio sink value on,
 * post it through a handler, hand a request's id to a DRM object, pass a player event on, take a
 * new ad group state, release a pending load entry, report an exception, arm a one-shot camera
 * preview or deliver a typeface. Nothing is kept between calls; all state lives in the target and
 * the argument.
 */
package app.device

// These kinds of SwitchRunnable are copies of library internals that no project code constructs:
// media3's audio renderer event dispatch, DRM session, player event, ads media source and loader
// release steps, androidx.core's font callback and zxing's camera preview callback.
// They reach private members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.graphics.Typeface
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import callbacks.AudioDispatchTask
import decoding.CallbackInfo
import events.PlayerEvent
import fonts.FontLoader
import loader.ErrorReporter
import loader.LoadQueue
import loader.ReleaseAction
import media.AdGroupState
import scanner.PreviewController
import java.util.Arrays

/**
 * target and argument must match the types the chosen branch casts to, or run throws
 * ClassCastException; a kind with no branch does nothing.
 */
private class SwitchRunnableLibraryKinds(val kind: Int, val target: Any?, val argument: Any?) {
    fun run() {
        when (kind) {
            1 -> {
                val dispatcher = target as androidx.media3.exoplayer.audio.b_2
                val sdkLevel = DeviceInfo.SDK_LEVEL
                val listener = dispatcher.b
                val info = argument as AudioSink.a_2
                listener.`this$0`.r.m(info)
            }
            2 -> {
                val info = argument as AudioSink.a_2
                val dispatcher = (target as androidx.media3.exoplayer.audio.d_2.b_2).`this$0`.O0
                val handler = dispatcher.a
                // With no handler the info is dropped and no task is posted.
                if (handler != null) {
                    handler.post(AudioDispatchTask(0, dispatcher, info))
                }
            }
            4 -> {
                val request = target as androidx.media3.exoplayer.drm.a_2.a_3
                val id = request.a
                (argument as androidx.media3.exoplayer.drm.a_2).Z(id, request.b)
            }
            5 -> {
                val event = target as PlayerEvent
                (argument as androidx.media3.exoplayer.C_2).j(event)
            }
            6 -> {
                val listener = target as AdsMediaSource.c_2
                val state = argument as AdGroupState
                // A set b flag on the listener makes the whole update a no-op.
                if (!listener.b) {
                    val source = listener.`this$0`
                    val previous = source.u
                    // The first state makes one slot per ad group, and Arrays.fill puts one shared
                    // empty array in every slot (groupCount 3 gives three slots holding the same
                    // array); any later state must keep the same groupCount.
                    if (previous == null) {
                        val groups = arrayOfNulls<Array<AdsMediaSource.a_2?>>(state.groupCount)
                        source.v = groups
                        Arrays.fill(groups, arrayOfNulls<AdsMediaSource.a_2>(0))
                    } else {
                        Checks.checkState(state.groupCount == previous.groupCount)
                    }
                    // The new state is stored before A and B are called, so both calls read it.
                    source.u = state
                    source.A()
                    source.B()
                }
            }
            7 -> {
                // The entry is only cast, so a wrong target type throws before the release runs.
                target as LoadQueue.PendingEntry
                (argument as ReleaseAction).release()
            }
            8 -> {
                val reporter = target as ErrorReporter
                val sdkLevel = DeviceInfo.SDK_LEVEL
                val listener = reporter.listener
                val e = argument as Exception?
                listener.`this$0`.r.t0(e)
            }
            13 -> {
                val cameraManager = (target as PreviewController).cameraManager
                val cam = cameraManager.camera
                // Without a camera, or with preview off, the frame is dropped; otherwise the
                // callback takes the frame and is armed for a single preview frame.
                if (cam != null && cameraManager.previewEnabled) {
                    val callback = cameraManager.previewCallback
                    callback.frame = argument as CallbackInfo?
                    cam.setOneShotPreviewCallback(callback)
                }
            }
            // The typeface may be null.
            3 -> (target as FontLoader.TypefaceCallback).deliverTypeface(argument as Typeface?)
        }
    }
}
