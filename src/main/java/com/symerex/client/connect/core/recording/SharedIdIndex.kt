package com.symerex.client.connect.core.recording

import persistence.RecordingStorage

/**
 * Finds the recordings of a shared id (the same asset under its several sources) in the
 * recording storage that [storage] gives at the time of each lookup.
 */
class SharedIdIndex(private val storage: () -> RecordingStorage) {

    /** The ids of the stored recordings of [sharedId], in storage order; recordings without an id are left out. */
    fun getRecordingIds(sharedId: String?): List<String> =
        storage().getRecordingsBySharedId(sharedId).mapNotNull { it.id }
}
