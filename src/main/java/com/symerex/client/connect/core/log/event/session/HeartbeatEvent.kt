package com.symerex.client.connect.core.log.event.session

import com.symerex.client.connect.core.log.LogEvent

/** Logged at each heartbeat of an app session that started at [sessionStartTime] (epoch ms). */
class HeartbeatEvent(val sessionStartTime: Long) : LogEvent("Heartbeat") {

    override fun toString(): String = "Heartbeat(session started $sessionStartTime)"
}
