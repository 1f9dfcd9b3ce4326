package com.symerex.client.util

/**
 * One reading of the server clock: when the NTP time was received, the local system time then
 * and when the NTP client was invoked (epoch milliseconds), the NTP client's last status, the
 * server time worked out from them, and what the reading was taken for.
 */
data class ServerClockInfo(
    val ntpTimeReceived: Long,
    val localSystemTime: Long,
    val localSystemTimeAtNtp: Long,
    val lastNtpStatus: String,
    val serverCalculated: Long,
    val context: String
)
