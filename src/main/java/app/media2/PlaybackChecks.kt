package app.media2

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.rest.data.ZoneAttributes

/** Checks the Harmonic player makes about a channel and its stream before and while playing. */
object PlaybackChecks {

    /**
     * A channel takes programmatic DAI ads when DAI channels are supported for the profile's zone
     * and the channel's zone attributes carry prog DAI ads.
     */
    @JvmStatic
    fun isPdaiEligible(channel: Channel): Boolean =
        MediaPlaybackUtil.isDaiChannelSupported() && hasProgDaiAds(channel.progDai)

    /** Whether the zone attributes turn prog DAI ads on ("true"); none means no. */
    @JvmStatic
    fun hasProgDaiAds(zone: ZoneAttributes?): Boolean = zone?.prog_dai_ads.toBoolean()

    /** Whether [url] names a stream manifest (DASH .mpd or HLS .m3u8), its query left aside. */
    @JvmStatic
    fun isManifestUrl(url: String): Boolean {
        val path = url.substringBefore('?').substringBefore('#')
        return path.endsWith(".mpd", ignoreCase = true) || path.endsWith(".m3u8", ignoreCase = true)
    }
}
