package com.symerex.client.connect.core.util

/**
 * A span of time given by where it starts and how long it lasts, both in seconds (for example the
 * catchup window: start 8800 and duration 3600 end at 12400).
 */
class TimeWindow(@JvmField val start: Long, @JvmField val duration: Long)
