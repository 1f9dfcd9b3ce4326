@file:JvmName("Logger2PerformanceInfo")

package com.symerex.client.connect.core.log

import com.symerex.client.connect.core.log.event.performance.PlaybackPerformanceInfo

/*
 * The logger's playback performance details, kept beside Logger2 as an extension like
 * Logger2.mediaInfo; Kotlin reads them as Logger2.performanceInfo, Java as
 * Logger2PerformanceInfo.getPerformanceInfo(logger).
 */

private val performanceInfoInstance = PlaybackPerformanceInfo()

/** The details of the current playback's start, for the playback performance event. */
val Logger2.performanceInfo: PlaybackPerformanceInfo
    get() = performanceInfoInstance
