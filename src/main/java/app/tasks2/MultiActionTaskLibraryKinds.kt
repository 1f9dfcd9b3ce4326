/*
 * Holds the bodies of the kinds of a dispatch on an int kind. Each kind casts its target and
 * payload to the types it expects and passes them along the target's fields, so a payload of
 * another type fails at that kind's cast. Kinds 0 and 6 hand the payload to a member reached
 * through the target, and kind 2 recomputes a media period's timeline, duration and live flag from
 * a timeline payload. Kind 3 tells the ad player callbacks that a prepared ad has loaded. The
 * kinds share no state.
 */
package app.tasks2

// These kinds of MultiActionTask are copies of library internals that no project code constructs:
// media3 audio-sink, DRM and video event-dispatcher callbacks (0, 1, 6), the progressive media
// period's seek-map update (2), AdsMediaSource's ad-prepared callback to the IMA player (3) and
// PlayerView's artwork update (7).
// They reach private members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt).

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.PlayerView
import app.ads.AdTagSession
import app.browse.WeakFragmentHolder
import app.device.AndroidVersion
import androidx.media3.common.util.Log
import app.playback3.BasePlayer
import app.reporting.LogReporter
import app.timeline.PlaybackTimeline
import app.video.VideoEventDispatcher
import app.video.VideoOutput
import app.video.VideoTask
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.mediaengine.VideoView

private class MultiActionTaskLibraryKinds {

            0 -> {
                val sink = target as androidx.media3.exoplayer.audio.b_2
                val sdkInt = AndroidVersion.sdkInt
                val c = sink.b.`this$0`
                val renderer = payload as androidx.media3.exoplayer.f_2?
                c.r.P(renderer)
            }
            1 -> {
                val c = target as androidx.media3.exoplayer.drm.a_2.a_3
                val player = payload as androidx.media3.exoplayer.drm.a_2
                player.B(c.a, c.b)
            }
            2 -> {
                val mediaPeriod = target as androidx.media3.exoplayer.source.k_2
                val headers = mediaPeriod.A
                val timeline = payload as PlaybackTimeline

                mediaPeriod.I = if (headers == null) timeline else PlaybackTimeline.WithDuration(-9223372036854775807L)
                mediaPeriod.J = timeline.durationUs()
                // Live needs P to be false and a duration exactly equal to that constant. For
                // example, a duration of 5_000_000 gives K false and L 1, while the constant with
                // P false gives K true and L 7.
                val isLive = !mediaPeriod.P && timeline.durationUs() == -9223372036854775807L
                mediaPeriod.K = isLive

                mediaPeriod.L = if (isLive) 7 else 1

                // Both branches read K and J as just assigned, so those assignments must stay
                // above this check.
                if (mediaPeriod.E) {
                    mediaPeriod.p.w(timeline.isSeekable(), mediaPeriod.K, mediaPeriod.J)
                } else {
                    mediaPeriod.z()
                }
            }
            3 -> {
                val sink = target as AdsMediaSource.b_2
                val mediaSource = sink.`this$0`
                val impl = mediaSource.m
                val event = payload as androidx.media3.exoplayer.source.h_2.b_2?
                if (impl.player != null) {
                    // This throws NullPointerException when this media source has no loader, and
                    // event!! does the same for a null payload.
                    val adsLoader = impl.loaders[mediaSource]!!
                    val adKey = AdTagSession.AdKey(event!!.b, event.c)
                    // This fails with IllegalStateException when the loader has no player at this
                    // point.
                    checkNotNull(adsLoader.player)
                    // The ad info is found by reversing the info-to-key map, and each registered
                    // callback then gets onLoaded in list order.
                    val mediaInfo = adsLoader.adMediaInfos.inverse()[adKey] as AdMediaInfo?
                    if (mediaInfo != null) {
                        for (i in adsLoader.adCallbacks.indices) {
                            (adsLoader.adCallbacks[i] as VideoAdPlayer.VideoAdPlayerCallback).onLoaded(mediaInfo)
                        }
                    } else {
                        // An unknown key is only logged, and no callback hears about it.
                        Log.w("AdTagLoader", "Unexpected prepared ad $adKey")
                    }
                }
            }
            6 -> {
                val sink = target as VideoEventDispatcher
                val sdkInt = AndroidVersion.sdkInt
                sink.listener.`this$0`.r.e(payload as String?)
            }
            7 -> PlayerView.a(target as PlayerView?, payload as Bitmap?)
}
