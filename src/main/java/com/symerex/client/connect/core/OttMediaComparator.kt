package com.symerex.client.connect.core

import com.symerex.client.rest.data.MediaData

/**
 * Orders a series' media for the OTT provider of a recent ([providerId]): the media that provider
 * itself supplies come first, the others after; media on the same side keep their order when the
 * sort is stable.
 */
class OttMediaComparator(private val providerId: String?) : Comparator<MediaData> {

    override fun compare(first: MediaData, second: MediaData): Int =
        rank(first).compareTo(rank(second))

    private fun rank(media: MediaData): Int = if (providerId != null && providerId == media.providerId) 0 else 1
}
