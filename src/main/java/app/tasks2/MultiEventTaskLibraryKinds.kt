/*
 * Holds the bodies of the kinds of a dispatch on an int kind, each casting its target and payload
 * and acting on them. Kinds 0 and 1 pass an error or a renderer on through the target's fields,
 * and kind 5 detaches an ads media source from its loader and player. Kind 6 settles a pending
 * playback-info update once its outstanding acks reach zero, and kind 7 delivers a message. Kind
 * 13 runs a Runnable, and the default turns a barcode scan into the activity's result intent. Kind
 * 6 reads and writes counters and flags kept on the player across calls, while the other kinds use
 * only what they are given.
 */
package app.tasks2

// These kinds of MultiEventTask are copies of library internals that no project code constructs:
// media3 audio-sink, ExoPlayerImpl, playback-message, media-source and HLS callbacks (0, 1, 6, 7 with
// deliverMessage, 8, 9), fresco PriorityThreadFactory (2), AdsMediaSource release (5), an appcompat
// internal (13) and zxing-android-embedded CaptureManager returning a scan result (else).
// They reach private members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt).

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import android.view.View
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.F_2
import androidx.media3.exoplayer.U_2
import androidx.media3.exoplayer.W_2
import androidx.media3.exoplayer.Y
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.SubtitleView
import androidx.recyclerview.widget.RecyclerView
import app.captions.CaptionProvider
import app.device.AndroidVersion
import androidx.media3.common.util.Assertions
import app.media2.CaptionState
import app.mobile.callbacks.TrackSelectionDialog
import app.mediaview.VideoViewRefresh
import app.playback3.BasePlayer
import app.scanning.ScanResult
import com.facebook.imagepipeline.core.PriorityThreadFactory
import com.google.zxing.ResultMetadataType
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController
import com.symerex.client.workerqueue.WorkerQueue
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

private class MultiEventTaskLibraryKinds {

            0 -> {
                val sink = target as androidx.media3.exoplayer.audio.b_2
                val sdkInt = AndroidVersion.sdkInt
                val binding = sink.b
                // A null payload is forwarded as null rather than rejected.
                val throwable = payload as Exception?
                binding.`this$0`.r.s0(throwable)
            }
            1 -> {
                val sink = target as androidx.media3.exoplayer.audio.b_2
                val renderer = payload as androidx.media3.exoplayer.f_2
                // The empty synchronized block only waits until no other thread holds the
                // renderer's lock before going on.
                synchronized(renderer) {}
                val owner = sink.b.`this$0`
                val sdkInt = AndroidVersion.sdkInt

                owner.r.I0(renderer)
            }
            2 -> {
                val factory = target as PriorityThreadFactory?
                val runnable = payload as Runnable?

                PriorityThreadFactory.a(factory, runnable)
            }
            5 -> {
                val mediaSource = target as AdsMediaSource
                val impl = mediaSource.m
                // The entry is removed before refresh runs and before the empty-map check at the
                // end, so both already see this source gone.
                val adsLoader = impl.loaders.remove(mediaSource)
                impl.refresh()
                // A source without a loader skips the listener clean-up but still reaches the
                // player check below.
                if (adsLoader != null) {
                    val listeners = adsLoader.eventListeners
                    listeners.remove(payload as AdsMediaSource.c_2)
                    // Friendly obstructions are unregistered only when the last listener leaves,
                    // and they stay while any other listener remains.
                    if (listeners.isEmpty()) {
                        adsLoader.displayContainer.unregisterAllFriendlyObstructions()
                    }
                }
                // The player listener is removed and the player cleared only once no loader is
                // left, and with loaders remaining both stay attached.
                if (impl.player != null && impl.loaders.isEmpty()) {
                    impl.player!!.removeListener(impl.playerListener)
                    impl.player = null
                }
            }
            6 -> {
                val player = target as androidx.media3.exoplayer.A_2
                val pendingMessageInfo = payload as F_2.d_2
                val exoPlayer = player.a
                // H counts operations still waiting for acks, and each update subtracts its own
                // count c. For example, H 3 with c 2 leaves 1, so nothing below runs until the
                // rest arrive.
                exoPlayer.H -= pendingMessageInfo.c
                val pendingOperationAcks = exoPlayer.H
                if (pendingMessageInfo.d) {
                    exoPlayer.I = pendingMessageInfo.e
                    exoPlayer.J = true
                }
                // Everything below runs only when no acks are pending.
                if (pendingOperationAcks == 0) {
                    val newTimeline = pendingMessageInfo.b.a
                    if (!exoPlayer.i0.a.p() && newTimeline.p()) {
                        exoPlayer.j0 = -1
                        exoPlayer.k0 = 0L
                    }
                    if (!newTimeline.p()) {
                        val timelines = (newTimeline as Y).i
                        val childTimelines = Arrays.asList(*timelines)
                        // checkState throws IllegalStateException unless the new timeline has
                        // exactly one child per entry of o. Each entry then takes the child at the
                        // same index.
                        Assertions.checkState(childTimelines.size == exoPlayer.o.size)

                        for (i in childTimelines.indices) {
                            (exoPlayer.o[i] as androidx.media3.exoplayer.C_2.d_2).b = childTimelines[i]
                        }
                    }
                    // The recorded flag J becomes the reported discontinuity, but it is dropped
                    // when the new info's b and d both equal the current i0.b and i0.s.
                    var positionDiscontinuity = exoPlayer.J
                    var ignoredDiscontinuityPositionUs = -9223372036854775807L
                    if (exoPlayer.J) {
                        if (pendingMessageInfo.b.b == exoPlayer.i0.b &&
                            pendingMessageInfo.b.d == exoPlayer.i0.s) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // After g(p.b.a, n), the position is p.d plus n.e, so for example d
                            // 1_000 and n.e 500 give 1_500. Otherwise the position is d itself.
                            if (!newTimeline.p() && !pendingMessageInfo.b.b.b()) {
                                val p = pendingMessageInfo.b
                                newTimeline.g(p.b.a, exoPlayer.n)
                                ignoredDiscontinuityPositionUs = p.d + exoPlayer.n.e
                            } else {
                                ignoredDiscontinuityPositionUs = pendingMessageInfo.b.d
                            }
                        }
                    }
                    // J is cleared before z0 so the flag does not carry over into the next settled
                    // update.
                    exoPlayer.J = false
                    exoPlayer.z0(
                        pendingMessageInfo.b,
                        1,
                        positionDiscontinuity,
                        exoPlayer.I,
                        ignoredDiscontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }
            7 -> deliverMessage()
            8 -> {
                val sink = target as U_2.a_2
                val impl = sink.`this$0`.h
                val event = payload as Pair<Int, androidx.media3.exoplayer.source.h_2.b_2>

                // The pair's int and id are forwarded to B unchanged.
                impl.B(event.first, event.second)
            }
            9 -> {
                val playlist = target as androidx.media3.exoplayer.hls.m_2
                val chunk = payload as androidx.media3.exoplayer.hls.i_2
                val timelineMediaPeriod = playlist.d.`this$0`.c.e[chunk.m]
                // The !! throws NullPointerException when no entry exists at chunk.m.
                timelineMediaPeriod!!.c(true)
            }
            13 -> {
                val runnable = payload as Runnable
                val binding = target as androidx.appcompat.app.g_2.a_2

                // The finally block makes a() run on the binding even when the Runnable throws,
                // and the exception still propagates afterwards.
                try {
                    runnable.run()
                } finally {
                    binding.a()
                }
            }
            else -> {
                var imagePath: String? = null
                val sink = target as com.journeyapps.barcodescanner.a_2.a
                val owner = sink.`this$0`
                // Only when d is true is the scanned frame saved as a JPEG and its path added to
                // the intent.
                val wantsSharedContent = owner.d
                val contentToShare = payload as ScanResult
                val activity = owner.a

                if (wantsSharedContent) {

                    val yuvImage = contentToShare.sourceData.image
                    // The crop covers the whole frame, so the intermediate JPEG keeps the full
                    // image.
                    val rect = Rect(0, 0, yuvImage.width, yuvImage.height)
                    val yuvImage2 = contentToShare.sourceData.image
                    val capturedFrameData = ByteArrayOutputStream()
                    val capturedFrameImage =
                        YuvImage(
                            yuvImage2.bytes,
                            contentToShare.sourceData.imageFormat,
                            yuvImage2.width,
                            yuvImage2.height,
                            null
                        )
                    // The intermediate JPEG uses quality 90, and the file saved below is written
                    // again at quality 100 after decoding.
                    val quality = 90
                    capturedFrameImage.compressToJpeg(rect, quality, capturedFrameData)
                    val capturedFrameData2 = capturedFrameData.toByteArray()

                    val options = BitmapFactory.Options()
                    // inSampleSize 2 decodes at half width and height, so a 1280×720 frame becomes
                    // a 640×360 bitmap before rotation.
                    options.inSampleSize = 2
                    var bmp = BitmapFactory.decodeByteArray(
                        capturedFrameData2, 0, capturedFrameData2.size, options
                    )
                    val rotation = contentToShare.sourceData.rotation
                    // The bitmap is rotated only for a non-zero rotation in degrees, so a rotation
                    // of 90 turns a 640×360 bitmap into 360×640.
                    if (rotation != 0) {
                        val m = Matrix()
                        m.postRotate(rotation.toFloat())
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, false)
                    }
                    // An IOException while creating or writing the file is only logged and leaves
                    // imagePath null, so the intent simply has no image path.
                    try {
                        // createTempFile picks a new unique name in the activity's cache
                        // directory, so repeated scans never overwrite an earlier image.
                        val file = File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                        val outputStream = FileOutputStream(file)
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.close()
                        imagePath = file.absolutePath
                    } catch (ioe: IOException) {
                        Log.w("a", "Unable to create temporary file and store bitmap! $ioe")
                    }
                }

                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(524288)

                intent.putExtra("SCAN_RESULT", contentToShare.result.text)
                val apiResult = contentToShare.result
                intent.putExtra("SCAN_RESULT_FORMAT", apiResult.format.toString())
                val rawBytes = apiResult.rawBytes
                // Raw bytes are added only when they are present and non-empty.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val metadata = apiResult.metadata
                // Each metadata extra is added only when its key is present, and the orientation
                // Number is narrowed to an Int.
                if (metadata != null) {
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION",
                            metadata[ResultMetadataType.UPC_EAN_EXTENSION]!!.toString()
                        )
                    }
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
                    }
                    val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                    }
                    val byteSegments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    if (byteSegments != null) {
                        var i = 0
                        // Segments become numbered extras counted from 0 in iteration order, so
                        // two segments give SCAN_RESULT_BYTE_SEGMENTS_0 and
                        // SCAN_RESULT_BYTE_SEGMENTS_1.
                        for (byteSegment in byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$i", byteSegment)
                            i++
                        }
                    }
                }

                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath)
                }

                activity.setResult(Activity.RESULT_OK, intent)
                owner.a()
            }

    /**
     * Kind 7 waits for the message's lock, calls r on its a with d and e, and then calls b(true).
     */
    private fun deliverMessage() {
        val message = payload as W_2
        val target = target as F_2
        try {
            // Empty lock on the message before delivering it
            synchronized(message) {}
            try {
                message.a.r(message.d, message.e)
            } finally {
                // The finally block makes b(true) run whether r returns or throws.
                message.b(true)
            }
        } catch (e: ExoPlaybackException) {
            // Only an ExoPlaybackException is logged here and rethrown wrapped in a
            // RuntimeException, and any other exception passes through unchanged.
            Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }
}
