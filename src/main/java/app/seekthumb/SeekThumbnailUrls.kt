/*
 * Builds seek-thumbnail URLs from templates stored in shared preferences. buildSeekUrls branches
 * on the media type and records it in currentMediaType. It then calls buildThumbnailTemplate,
 * which picks a preference key from the media type and the use_thumbnail_list flag and substitutes
 * one playback host from client config. Each branch fills content placeholders such as {MID} and
 * {QUALITY}, taking quality from the seek_thumbnail_quality config object. Recordings produce both
 * a recording URL and a live URL for the same channel.
 */
package app.seekthumb

import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.media.data.SeekThumbnailQualityConfiguration
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils
import com.symerex.visualseek.MobiVisualSeekProvider
import app.media2.MediaUrlLoader
import org.json.JSONObject
import org.slf4j.Logger

/**
 * Resolves seek-thumbnail URL templates for VOD / live / recording
 * and exposes build helpers.
 */
object SeekThumbnailUrls {

    /**
     * Set by the LIVE, VOD and RECORDING branches of buildSeekUrls. Any other media type leaves
     * the previous value in place.
     */
    @JvmField
    var currentMediaType: MobiVisualSeekProvider.VS_MEDIA_TYPE? = null

    /**
     * Uses a non-null cast, so a null or wrongly typed config object throws here instead of
     * returning.
     */
    @JvmStatic
    fun getSeekThumbnailQuality(): SeekThumbnailQualityConfiguration =
        AppManager.clientConfig.getConfigObject(
            SeekThumbnailQualityConfiguration::class.java,
            "seek_thumbnail_quality",
        ) as SeekThumbnailQualityConfiguration

    @JvmStatic
    fun buildThumbnailTemplate(mediaType: SupportedMediaType): String {
        val preferences = PreferencesManager.getInstance()
        val isThumbnailListEnabled = AppManager.clientConfig
            .getBoolean("use_thumbnail_list")
        val sharedPreferences: SharedPreferences = preferences.preferences

        // Media types other than LIVE, VOD and RECORDING get no key and therefore an empty
        // template.
        val key: String? = when (mediaType) {
            SupportedMediaType.LIVE ->
                if (isThumbnailListEnabled) "live_thumbnail_list_template" else "live_thumbnails_template"
            SupportedMediaType.VOD ->
                if (isThumbnailListEnabled) "vod_thumbnail_list_template" else "vod_thumbnails_template"
            SupportedMediaType.RECORDING ->
                if (isThumbnailListEnabled) "recording_thumbnail_list_template" else "recording_thumbnails_template"
            else -> null
        }

        // A missing preference returns the "" default, so the host and content replacements then
        // run on an empty string.
        var seekUrl: String = if (key != null) sharedPreferences.getString(key, "")!! else ""

        // Reads MediaUrlLoader's logger before resolving the playback hosts.
        val logger: Logger = MediaUrlLoader.logger
        val clientConfig: ClientConfig = AppManager.clientConfig
        val playbackHosts: JSONObject = clientConfig.getJsonObject("playback_hosts")
        val hosts = HashMap<String, String>()
        val iterator = playbackHosts.keys()
        // Copies every playback host into a map from key to host value, for example key cdn mapped
        // to its host string.
        while (iterator.hasNext()) {
            val hostKey = iterator.next()
            hosts[hostKey] = playbackHosts.getString(hostKey)
        }

        // Only the first matching {key} placeholder is replaced before the loop stops. HashMap
        // iteration order is not fixed, so with several host placeholders in a template, which one
        // gets replaced is not fixed either.
        for ((k, v) in hosts) {
            val shardKey = "{$k}"
            if (seekUrl.contains(shardKey)) {
                seekUrl = seekUrl.replace(shardKey, v)
                break
            }
        }
        return seekUrl
    }

    @JvmStatic
    fun buildSeekUrls(
        mediaType: MediaConstants.MEDIA_TYPE,
        contentData: ContentData?,
        recordingData: ContentData?,
    ): Pair<String?, String?> {
        // Returns (primary URL, live URL). LIVE and VOD leave the second element null, RECORDING
        // fills both, and any other type gives (null, null).
        return when (mediaType) {
            MediaConstants.MEDIA_TYPE.LIVE -> {
                currentMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.LIVE
                // contentData must be non-null for LIVE and for VOD.
                val rid = contentData!!.channel.channelId
                val liveThumbResolution = getSeekThumbnailQuality().getLive()
                val mLiveSeekUrl = buildThumbnailTemplate(SupportedMediaType.LIVE)
                    .replace("{MID}", rid)
                    .replace("{QUALITY}", liveThumbResolution)
                mLiveSeekUrl to null
            }
            MediaConstants.MEDIA_TYPE.VOD -> {
                currentMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.VOD
                val vodThumbResolution = getSeekThumbnailQuality().getVod()
                val mVodSeekUrl = buildThumbnailTemplate(SupportedMediaType.VOD)
                    .replace("{MID}", contentData!!.vod.media_id)
                    .replace("{QUALITY}", vodThumbResolution)
                mVodSeekUrl to null
            }
            MediaConstants.MEDIA_TYPE.RECORDING -> {
                currentMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.RECORDING
                val channel = contentData?.channel
                // The channel from contentData wins; otherwise recordingData's backend channel id
                // is used. recordingData must be non-null on this path.
                val recordingChannelID = if (channel != null) {
                    channel.channelId
                } else {
                    recordingData!!.recording.backend_channel_id
                }
                var mRecordingSeekUrl = ""
                val mBackEndChannelID = recordingData!!.recording.backend_channel_id
                val mChannelID = recordingData.recording.channel_id
                val backend_sku_id = recordingData.recording.sku_id
                val mpxSkuId = recordingData.program
                // Uses the first backend SKU when the list has items, otherwise a SKU derived from
                // the program.
                val mNetPvrSkuID = if (StringUtils.hasItems(backend_sku_id)) {
                    backend_sku_id.get(0)
                } else {
                    RecordingUtils.getSkuId(mpxSkuId)
                }
                // Without a SKU the recording URL stays "", but the live URL below is still built.
                if (mNetPvrSkuID != null) {
                    // Prefers a non-empty backend channel id over channel_id.
                    val channelID =
                        if (StringUtils.isNotEmpty(mBackEndChannelID)) mBackEndChannelID else mChannelID
                    val startTime = recordingData.recording.recording_start_time
                    val endTime = recordingData.recording.recording_end_time
                    val recordingID = recordingData.recording.media_id
                    val uID = recordingData.recording.rec_uid
                    val shardID = recordingData.recording.netpvr_shard_id
                    val thumbResolution = getSeekThumbnailQuality().getRecording()

                    // String.replace swaps every occurrence of each placeholder. Placeholders
                    // missing from the template are skipped, and start and end times are inserted
                    // as decimal strings.
                    mRecordingSeekUrl = buildThumbnailTemplate(SupportedMediaType.RECORDING)
                        .replace("{MID}", channelID!!)
                        .replace("{SKUID}", mNetPvrSkuID)
                        .replace("{STARTTIME}", startTime.toString())
                        .replace("{ENDTIME}", endTime.toString())
                        .replace("{RECID}", recordingID)
                        .replace("{UID}", uID)
                        .replace("{QUALITY}", thumbResolution)
                        .replace("{SHARDID}", shardID)
                }

                // Live seek URL for the recording's channel
                val liveThumbResolution = getSeekThumbnailQuality().getLive()
                // The live URL uses the channel chosen earlier from contentData or the recording's
                // backend channel id, which may differ from the channel used in the recording URL.
                val mLiveSeekUrl = buildThumbnailTemplate(SupportedMediaType.LIVE)
                    .replace("{MID}", recordingChannelID)
                    .replace("{QUALITY}", liveThumbResolution)

                mRecordingSeekUrl to mLiveSeekUrl
            }
            else -> null to null
        }
    }
}
