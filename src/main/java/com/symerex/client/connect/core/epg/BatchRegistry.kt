package com.symerex.client.connect.core.epg

import java.util.ArrayList

/**
 * The guide's channel batches, one entry per region: the channel ids of the region's merged
 * channel list and their channel numbers, in lineup order. A region's entry is recorded (or
 * replaced when its channel ids change) once the region's channel merge completes. The app holds
 * one.
 */
class BatchRegistry private constructor() {

    /** The recorded batches, in the order their regions were first merged. */
    @JvmField
    val batchEntries: MutableList<BatchEntry> = ArrayList()

    /** One region's batch: the channel ids and, at the same positions, their channel numbers. */
    inner class BatchEntry(
        @JvmField val region: String?,
        @JvmField val channelIds: List<String?>,
        @JvmField val channelIndexes: List<Long>
    )

    companion object {
        private val INSTANCE = BatchRegistry()

        @JvmStatic
        fun instance(): BatchRegistry = INSTANCE
    }
}
