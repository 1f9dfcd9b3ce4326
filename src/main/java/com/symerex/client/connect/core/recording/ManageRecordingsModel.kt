package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import java.util.EnumMap

/**
 * The recordings that the manage-recordings screens list, kept per [RecordingType] as the loads
 * deliver them, and the recordings the user has selected there.
 */
class ManageRecordingsModel {

    /**
     * The source the recordings are loaded from; pausing it stops its progressive loading. Set by
     * the view model that owns this model.
     */
    lateinit var recordingSource: RecordingSource

    /** The latest list loaded for each type; a new load replaces the list of its type. */
    val recordingsByType: MutableMap<RecordingType, List<ContentData>> = EnumMap(RecordingType::class.java)

    /** The recordings the user has selected for an action. */
    val selectedRecordings: MutableList<ContentData> = ArrayList()

    /** The list loaded for [type], or an empty list before one is loaded. */
    fun getRecordings(type: RecordingType): List<ContentData> = recordingsByType[type] ?: emptyList()

    /** The lists the screens show: recorded, scheduled, deleted and saved, by movies and series. */
    enum class RecordingType {
        MOVIES,
        EPISODES,
        SCHEDULED_MOVIE,
        SCHEDULED_SERIES,
        SCHEDULED_EPISODES,
        DELETED_MOVIE,
        DELETED_EPISODES,
        SAVED_MOVIES,
        SAVED_EPISODES
    }
}
