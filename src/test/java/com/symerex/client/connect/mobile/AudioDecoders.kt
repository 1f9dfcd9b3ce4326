package com.symerex.client.connect.mobile

import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Stands in for the device's codec list, which Robolectric leaves empty: a device lists a PCM
 * ("audio/raw") decoder, through which ExoPlayer's audio renderer passes a WAV stream's samples to
 * the audio track (Robolectric's MediaCodec copies its input to its output, as that decoder does).
 */
object AudioDecoders {

    /** Lists the PCM decoder for the test under way (Robolectric clears the list after each test). */
    fun install() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/raw") }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setProfileLevels(arrayOf())
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.android.raw.decoder").setCapabilities(capabilities).build()
        )
    }
}
