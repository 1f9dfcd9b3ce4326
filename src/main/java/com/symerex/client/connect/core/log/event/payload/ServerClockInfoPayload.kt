/*
 * Copies a ServerClockInfo into string fields for logging, each named by a Gson JSON key. The
 * numeric times are turned into strings with toString at construction, so the payload carries text
 * rather than numbers. equals and hashCode use the same six fields.
 */
package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.util.ServerClockInfo

/**
 * The source object is read only here; its values are copied into this object's own fields.
 */
class ServerClockInfoPayload(serverClockInfo: ServerClockInfo) : EventInfo() {
    @SerializedName("ntp_time_received_epoch_ms")
    private val ntpTimeReceivedEpoch: String = serverClockInfo.ntpTimeReceived.toString()

    @SerializedName("local_system_time_epoch_ms")
    private val localSystemTimeEpoch: String = serverClockInfo.localSystemTime.toString()

    @SerializedName("local_system_time_epoch_msntpclient_invoked_ms")
    private val localSystemTimeAtNtpEpoch: String = serverClockInfo.localSystemTimeAtNtp.toString()

    @SerializedName("local_system_time_last_msntpclient_status")
    private val lastNtpStatus: String = serverClockInfo.lastNtpStatus

    @SerializedName("server_clock_calculated_ms")
    private val serverCalculatedEpoch: String = serverClockInfo.serverCalculated.toString()

    @SerializedName("context")
    private var serverClockInfoContext: String = serverClockInfo.context

    /**
     * The javaClass check keeps subclass instances unequal to this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ServerClockInfoPayload
        // Compares the fields in declaration order, and the first difference decides the result.
        return if (ntpTimeReceivedEpoch != that.ntpTimeReceivedEpoch) false else if (localSystemTimeEpoch != that.localSystemTimeEpoch) false else if (localSystemTimeAtNtpEpoch != that.localSystemTimeAtNtpEpoch) false else if (lastNtpStatus != that.lastNtpStatus) false else if (serverCalculatedEpoch != that.serverCalculatedEpoch) false else serverClockInfoContext == that.serverClockInfoContext
    }

    override fun hashCode(): Int {
        // Folds the six fields with a multiplier of 31. All six are non-null Strings, so hashCode
        // is called on each without a null check.
        var result = ntpTimeReceivedEpoch.hashCode()
        result = 31 * result + localSystemTimeEpoch.hashCode()
        result = 31 * result + localSystemTimeAtNtpEpoch.hashCode()
        result = 31 * result + lastNtpStatus.hashCode()
        result = 31 * result + serverCalculatedEpoch.hashCode()
        result = 31 * result + serverClockInfoContext.hashCode()
        return result
    }
}
