@file:JvmName("Logger2MediaInfo")

package com.symerex.client.connect.core.log

import com.symerex.client.connect.core.log.event.payload.MediaInfo

/*
 * The logger's playback details. They stand in this file, as an extension, because MediaInfo is
 * compiled only with the playback sources that fill it and Logger2.kt without them; Kotlin reads
 * them as Logger2.mediaInfo, Java as Logger2MediaInfo.getMediaInfo(logger).
 */

private val mediaInfoInstance = MediaInfo()

/** The details of the current playback (captions, quality, audio tracks, the ad or content period on air). */
val Logger2.mediaInfo: MediaInfo
    get() = mediaInfoInstance
