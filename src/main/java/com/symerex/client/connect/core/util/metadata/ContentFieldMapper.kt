/*
 * Maps one ContentData item to a single display value, picked by the transform type given to the
 * constructor: a duration, a network name, a cast list, a channel number, air dates or a
 * recording-expiry text. apply() tries the item's possible sources (vod, series data, program,
 * shared ref, tile, recording) in a fixed order of precedence for each type. The network and
 * channel cases look channels up in the EPG repository, and the expiry case looks recordings up in
 * RecordingManager storage. Each type whose value is missing yields an empty string, except the
 * network case, which can return null.
 */
package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.FocusHelper
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.connect.factories.AppDependencies
import java.util.Calendar
import java.util.Date

/**
 * Used to transform API fields with their Content Model mappings.
 *
 * @see TokenTranslationMaps
 */
class ContentFieldMapper(val type: Int) : TokenTranslationMaps.Transform {

    /**
     * The cast to ContentData throws when data is null or of another type, so callers must pass a
     * ContentData for every transform type.
     */
    override fun apply(data: Any?): Any? {
        val content = data as ContentData
        return when (type) {
            TYPE_DURATION -> {
                val endTime = content.getEndTime()
                val startTime = content.getStartTime()
                // Start and end are in seconds and are scaled to milliseconds. The end time is
                // passed before the start. If either value is 0, the result is "" and
                // formatDuration is not called.
                if (endTime != 0L && startTime != 0L) {
                    FocusHelper.formatDuration(endTime * 1000L, startTime * 1000L)
                } else {
                    ""
                }
            }
            TYPE_NETWORK -> {
                var network = content.network
                // The channel lookup runs only when the item's own network is empty and a program
                // is present. In every other case the shared ref's network replaces it, or else
                // the tile's network does. With neither one, the item's own value stays, which may
                // be null.
                if (StringUtils.isEmpty(network) && content.program != null) {
                    val channel = AppManager.appDependencies.epgRepository
                        .getChannel(content.program.channel_id)
                    if (channel != null) {
                        network = channel.network
                    }
                } else {
                    val shref = content.sharedRef
                    if (shref != null) {
                        network = shref.network
                    } else {
                        val tile = content.tile
                        if (tile != null) {
                            network = tile.network
                        }
                    }
                }
                network
            }
            TYPE_CASTLIST -> {
                val cast: MutableList<String>?
                val video = content.vod
                val vosd = content.seriesData
                val pgmmd = content.program
                val shref = content.sharedRef
                val ind = content.tile
                // The first non-null source wins, in the order vod, series data, program, shared
                // ref, tile. If that source has an empty or null actors list, the result is "",
                // even when a later source has names.
                cast = when {
                    video != null -> video.actors_list
                    vosd != null -> vosd.actors_list
                    pgmmd != null -> pgmmd.actors_list
                    shref != null -> shref.actors_list
                    ind != null -> ind.actors_list
                    else -> null
                }
                // A non-empty list is joined with ", " as the separator. A null or empty list
                // gives "".
                if (StringUtils.isNotEmpty(cast)) {
                    StringUtils.join(", ", cast)
                } else {
                    ""
                }
            }
            TYPE_CHANNEL -> {
                // Only PROGRAM items have a channel number. Every other type gives "". This branch
                // reads content.program without a null check, so a PROGRAM item must carry a
                // program.
                if (content.type === ContentData.Type.PROGRAM) {
                    val channelID = content.program.channel_id
                    val ldmmd = AppManager.appDependencies.epgRepository.getChannel(channelID)
                    // A channel missing from the EPG repository gives "". Otherwise the channel
                    // number is converted to text.
                    if (StringUtils.allNotNull(arrayOf(ldmmd))) {
                        ldmmd!!.number.toString()
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            TYPE_AIR_DATES -> {
                val video = content.vod
                val vosd = content.seriesData
                val videoSD = content.sharedRef
                val ref_content = content.tile
                // The sources are tried in the order vod, series data, shared ref, tile. When none
                // is present, the item's timestamp is passed as both the air date and the
                // availability start.
                if (video != null) {
                    AirDates.format(video.original_air_date, video.start_of_availability)
                } else if (vosd != null) {
                    // Series availability is stored as a string. A null or non-numeric value
                    // becomes 0L.
                    AirDates.format(vosd.latest_original_air_date, vosd.start_of_availability?.toLongOrNull() ?: 0L)
                } else if (videoSD != null) {
                    AirDates.format(videoSD.original_air_date, 0L)
                } else if (ref_content != null) {
                    // Tile dates are also strings. A non-numeric value such as "abc" becomes 0, so
                    // it never throws on parse.
                    val orgair = if (StringUtils.isNumeric(ref_content.original_air_date)) ref_content.original_air_date.toLong() else 0L
                    val avail = if (StringUtils.isNumeric(ref_content.start_of_availability)) ref_content.start_of_availability.toLong() else 0L
                    AirDates.format(orgair, avail)
                } else {
                    val startTime = content.timestamp
                    AirDates.format(startTime, startTime)
                }
            }
            else -> {
                // This branch serves TYPE_EXPIRATION and every type value not matched above.
                var expireInfo = ""
                // An individual recording carries its own record. For a shared_ref item, the first
                // recording stored under its shared id is used, or null if there is none. Any
                // other item uses the recording stored for its program id, but only if that
                // recording is playable.
                val recording = if (content.type == ContentData.Type.INDIVIDUAL_RECORDING) {
                    content.recording
                } else if (content.typeName == "shared_ref") {
                    RecordingManager.storage.getRecordingsBySharedId(content.getSharedRefId()).firstOrNull()
                } else {
                    val recording = RecordingManager.storage.getRecording(content.programId)
                    if (recording != null) {
                        if (RecordingUtils.isPlayable(recording)) {
                            recording
                        } else null
                    } else null
                }

                if (recording != null && recording.expiry_time != 0L) {
                    // Expiry is in epoch seconds and the current time is in milliseconds, so now
                    // is divided by 1000. The day count uses integer division: 400 days ahead
                    // gives 400, which is over 365, so the text stays "". An expiry already in the
                    // past gives a negative count and still passes the check.
                    val diff_in_sec = recording.expiry_time - TimeUtils.now() / 1000
                    val diff_in_days = diff_in_sec / 86400
                    // only recordings expiring within a year show their expiry
                    if (diff_in_days <= 365L) {
                        val expireTime = Date(recording.expiry_time * 1000L)
                        val expiry_time_millis = recording.expiry_time * 1000L
                        var expiryDate = TimeUtils.toCalendar(expiry_time_millis)
                        var calendar = Calendar.getInstance()
                        // On the same calendar day, only the time is shown, honouring the 24-hour
                        // setting and locale, inside the saved-locally string. Otherwise the date
                        // is shown as "M/d/yy" inside the saved-until string.
                        if (TimeUtils.isSameDay(calendar, expiryDate)) {
                            expireInfo = TimeUtils.formatTime(
                                expireTime,
                                true,
                                ClientUtils.isTimeFormat24Hours(),
                                FocusHelper.locale()
                            )
                            expireInfo = AppManager.appDependencies.getClientDictionary().format(
                                R.string.recordings__saved_locally, expireInfo
                            )
                        } else {
                            val date = TimeUtils.format(
                                "M/d/yy",
                                expireTime
                            )
                            expireInfo = AppManager
                                .clientDictionary.format(R.string.recordings__saved_until_date, date)
                        }
                    }
                }

                expireInfo
            }
        }
    }

    companion object {

        // transform types; any other value maps to the expiration text
        const val TYPE_DURATION: Int = 1
        const val TYPE_NETWORK: Int = 3
        const val TYPE_CASTLIST: Int = 0
        const val TYPE_CHANNEL: Int = 2
        const val TYPE_AIR_DATES: Int = 4
        /**
         * No branch of apply names this value. It reaches the expiration text through the else
         * branch.
         */
        const val TYPE_EXPIRATION: Int = 5
    }
}
