/*
 * Carries the recording type, genre settings and organisation for a recording load, as a
 * `CacheConfig`.
 */
package com.symerex.client.connect.core.datasources

import app.playback2.CacheConfig

data class RecordingRequestData(
    /**
     * the recording type to load
     */
    val type: RecordingRequestType,
    val defaultRecGenre: String,
    val genres: String,
    val organisation: String
) : CacheConfig()
