package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.rest.data.ChannelData
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * A step of a loading pipeline; [kind] 2 (the only one used) makes the series recording options of
 * the series [seriesId] from the channels it airs on (a list of Channel, the subscribed ones) and
 * the series' stored recording [original] (null for a new one).
 */
class CarouselPipelineStep(
    @JvmField val kind: Int,
    @JvmField val seriesId: String,
    @JvmField val original: SimplifiedSeriesRecording?
) : Function<Any, SingleSource<SeriesRecordingOptions>> {

    override fun apply(value: Any): SingleSource<SeriesRecordingOptions> {
        val channels = (value as List<*>).filterIsInstance<Channel>()
        // A channel made from the REST data keeps it; any other is described by its id, name and number.
        val available = channels.map { it.channelData ?: ChannelData(it.id, it.name, it.number) }
        return Single.just(SeriesRecordingOptions(seriesId, available, original))
    }
}
