/*
 * Builds a blackout timeline for a channel over a fixed start-to-end window, using the app's
 * device id and client config. It applies the given policies and returns only the resulting
 * blackouts, dropping the timeline itself.
 */
package app.blackout

import app.functions.MapFunction
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.blackout.BlackoutTimeline
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

class BlackoutTimelineMapper(val channel: Channel, val startTime: Long, val endTime: Long) : MapFunction<List<*>, Any> {
    override fun apply(policies: List<*>): Any {
        val channelId: String = channel.id
        val mediaId: String = channel.mediaId
        val deviceId: String = AppManager.deviceId()
        val clientConfig: ClientConfig = AppManager.clientConfig
        val timeline = BlackoutTimeline(deviceId, channelId, mediaId, startTime, endTime, clientConfig)

        timeline.applyPolicies(policies)
        return timeline.blackouts
    }

}
