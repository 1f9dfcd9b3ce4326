/*
 * Gathers callback bodies that pick their work from a shared target and kind: a DRM
 * session-manager lookup, a track-info factory, a guarded critical section, a window-insets
 * listener, player listener events chosen by kind, and an event upload over HTTP. The upload sends
 * its payload as gzip-compressed JSON in a POST. A failure to connect becomes a 500 response and a
 * failure to encode a 400. A redirect yields a response carrying the Location URL, and a 200 body
 * is parsed for a wait time. Each body casts target to the type it needs, so target must match the
 * member being invoked.
 */
package app.dispatch

// These kinds of MultiCallback are copies of library internals that no project code constructs:
// media3 ExoPlayerImpl listener events and the media-source factory's DRM lambda, DefaultTrackSelector's
// track-info factory, the datatransport (CCT transport backend) upload and its synchronization guard,
// and material SearchView's insets listener.
// They reach private members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.device.AnimationHelper
import app.dispatch2.ConfigHolder
import app.drm.DrmProvider
import app.encoding.JsonEncoderConfig
import app.encoding.JsonStreamEncoder
import app.logging.TransportLog
import androidx.media3.common.MediaItem
import app.media.PlayerBuilder
import app.media.PlayerEvents
import app.media.TrackGroupInfo
import app.player.PlayerComponent
import app.scheduling.PendingWork
import app.tracks.TrackChooser
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import app.upload.EventUploader
import app.upload.model.UploadResult
import com.google.android.material.search.SearchView
import com.google.common.collect.ImmutableList
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

private class MultiCallbackLibraryKinds {

    // media-source factory DRM lambda (media3 internal)
    //DrmProvider-proxy.
    override fun provideDrmSessionManager(patch : MediaItem?) = (target as PlayerComponent).drmSessionManager


    // DefaultTrackSelector track-info factory
    override fun create(index: Int, tracks: TrackGroupInfo, formatSupport: IntArray): List<Any?> {
        // Builds one FormatCandidate per track of the group, all sharing the group index. For
        // example, trackCount 3 gives candidates for i = 0, 1 and 2. formatSupport needs at least
        // trackCount entries.
        val builder = ImmutableList.builder<Any?>()
        for (i in 0 until tracks.trackCount) {
            val support = formatSupport[i]
            // Cast on each pass, so target must be a TrackChooser.Settings whenever this kind
            // runs.
            val settings = target as TrackChooser.Settings
            builder.add(TrackChooser.FormatCandidate(index, tracks, i, settings, support))
        }
        return builder.build()
    }


    // datatransport synchronization guard critical section
    override fun execute() : Any? = (target as PendingWork).perform()


    // material SearchView insets listener
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        SearchView.a(target as SearchView, insets)
        // The insets are returned as received, not consumed.
        return insets
    }


    // kinds 4, 15 and the state event: ExoPlayerImpl listener events
    override fun invoke(builder : Any?) {
        // Kinds 4 and 15 each have their own listener call. Any other kind is taken as the state
        // event, so builder must then be a PlayerEvents.Listener.
        when (kind) {
            4 -> (builder as ConfigHolder).onUpdate(target as androidx.media3.exoplayer.f_2)
            15 -> (builder as PlayerEvents.Listener).onParametersChanged(target as PlayerBuilder)
            else -> (builder as PlayerEvents.Listener)
                .onStateUpdated((target as androidx.media3.exoplayer.C_2.b_2).`this$0`.O)
        }
    }


    // datatransport CCT transport backend upload
    @Throws(IOException::class)
    fun uploadEvents (o : Any?) : EventUploader.UploadResponse {
        val request = o as EventUploader.UploadRequest
        // This cast stands alone so that the later uses of target read EventUploader members
        // (readTimeout, encoderConfig).
        target as EventUploader

        val url = request.url
        val s2 = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(s2, 4)) Log.i(s2, String.format("Making request to: %s", url))
        val openConnection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // uploader.
        openConnection.connectTimeout = 30000
        openConnection.readTimeout = target.readTimeout
        openConnection.doOutput = true
        // Redirects are not followed, so a 301, 302 or 307 comes back as a response and is handled
        // below.
        openConnection.instanceFollowRedirects = false
        openConnection.requestMethod = "POST"
        openConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        // This header matches the body, which is written through a GZIPOutputStream.
        openConnection.setRequestProperty("Content-Encoding", "gzip")
        openConnection.setRequestProperty("Content-Type", "application/json")
        openConnection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is set only when the request carries a key.
        request.apiKey
            ?.let { openConnection.setRequestProperty("X-Goog-Api-Key", it)
        }
        // ConnectException and UnknownHostException are subclasses of IOException, so they must be
        // caught before the IOException catch. Otherwise they would be reported as 400 instead of
        // 500.
        try {
            openConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderConfig = target.encoderConfig
                    val payload = request.payload
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val jsonConfig = encoderConfig.encoder as JsonEncoderConfig
                    JsonStreamEncoder(
                        writer,
                        jsonConfig.objectEncoders, jsonConfig.valueEncoders,
                        jsonConfig.fallbackEncoder, jsonConfig.ignoreNulls
                    ).apply {
                        // finish and then flush push all of the JSON into the gzip stream. Closing
                        // that stream through use then writes the gzip trailer before the response
                        // is read.
                        encode(payload)
                        finish()
                        jsonWriter.flush()
                    }
                }
            }
        } catch (e : ConnectException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return EventUploader.UploadResponse(500, null, 0L)
        } catch (e2 : UnknownHostException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e2)
            return EventUploader.UploadResponse(500, null, 0L)
        } catch (e3 : EncodingException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e3)
            return EventUploader.UploadResponse(400, null, 0L)
        } catch (e4 : IOException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e4)
            return EventUploader.UploadResponse(400, null, 0L)
        }
        // The status is read only after the whole body has been written.
        val responseCode = openConnection.responseCode
        val s4 = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(s4, 4)) Log.i(s4, String.format("Status Code: %d", responseCode))
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", openConnection.getHeaderField("Content-Type"))
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", openConnection.getHeaderField("Content-Encoding"))
        // A redirect returns its code and the Location URL with no wait. For example, a 307 with a
        // Location header gives UploadResponse(307, that URL, 0).
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) return EventUploader.UploadResponse(responseCode, URL(openConnection.getHeaderField("Location")), 0L)
        // Any other non-200 status, such as 404, gives UploadResponse(404, null, 0).
        if (responseCode != 200) return EventUploader.UploadResponse(responseCode, null, 0L)
        return openConnection.inputStream.use { inputStream ->
            val responseStream =
                if ("gzip" == openConnection.getHeaderField("Content-Encoding"))
                    GZIPInputStream(inputStream) else inputStream
            responseStream.use {
                // Only a 200 reaches this point, and its wait time comes from the parsed
                // UploadResult.
                EventUploader.UploadResponse(
                    responseCode,
                    null,
                    UploadResult.parse(BufferedReader(InputStreamReader(it))).waitMillis
                )
            }
        }
    }

}
