/*
 * Reads one channel's stored blackout policies from the settings' policy holder and converts each
 * into a RangeBlackoutPolicy. Each converted policy gets new actions, the policy's own device
 * types plus this supplier's device type, and a start date cut down to the whole minute in UTC.
 * The converted list comes back wrapped in a single-item Observable. A channel with no stored
 * entry yields an empty list inside that Observable.
 */
package app.blackout

import app.functions.CompletableSupplier
import app.policies.ChannelPolicyStore
import io.reactivex.rxjava3.core.Observable
import com.symerex.client.connect.core.media.blackout.BlackoutAPI
import com.symerex.client.connect.core.media.blackout.BlackoutSettings
import com.symerex.client.connect.core.media.blackout.SimpleBlackoutPolicy
import com.symerex.platform.core.dto.Actions
import com.symerex.platform.core.dto.RangeBlackoutPolicy
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class BlackoutPolicySupplier(
    val blackoutManager: BlackoutSettings,
    val channelId: String,
    val startTime: Long,
    val endTime: Long,
    mediaId: String,
    val deviceType: String
) : CompletableSupplier<Any> {

    override fun get(): Any {
        // The clock is read once, so every policy in this call is judged against the same instant.
        val now = blackoutManager.clock.now()
        val store = blackoutManager.policyHolder.target as ChannelPolicyStore

        // Stored policies carry no times of their own, so the window checks compare against -1
        val channelPolicies: List<SimpleBlackoutPolicy> = store.policiesByChannel[channelId]
                ?.filter { -1L < endTime && -1L > startTime }
                ?: emptyList()

        return channelPolicies
                .filter { -1L <= now }

                // Convert these to RangeBlackoutPolicies
                .map { simple ->
                    RangeBlackoutPolicy().also { range ->
                        range.setActions(Actions())
                        for (type in simple.deviceTypes) {
                            range.addDeviceType(type)
                        }
                        range.addDeviceType(deviceType)
                        val millis = 1000 * -1L
                        // The calendar work holds the BlackoutAPI companion's lock, so it runs one
                        // at a time with any other code that synchronizes on that object.
                        val startDate = synchronized(BlackoutAPI.Companion) {
                            val date = Date(millis)
                            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                            calendar.time = date
                            // Clearing seconds and milliseconds rounds the date down to its
                            // minute; for example, 12:34:56.789 UTC becomes 12:34:00.000.
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            calendar.time
                        }
                        range.setStartDate(startDate)
                        if (now < -1L) {
                            range.markPending()
                        }
                    }
                }
                .let {
                    // The whole list is emitted as one item, so subscribers receive a List rather
                    // than separate policies.
                    Observable.just(it)
                }
    }
}
