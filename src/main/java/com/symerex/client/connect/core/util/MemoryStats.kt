package com.symerex.client.connect.core.util

/**
 * One reading of the app's memory and threads: live threads, and heap used, maximum and still
 * free up to the maximum, in MB.
 */
data class MemoryStats(
    val activeThreads: Int,
    val usedMemMb: Long,
    val maxMemMb: Long,
    val freeMemMb: Long
)
