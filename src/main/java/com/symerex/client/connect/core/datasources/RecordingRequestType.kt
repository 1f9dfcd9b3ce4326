package com.symerex.client.connect.core.datasources

/**
 * Which recordings a recording request loads: the individual and series lists of the recordings
 * screens, and the cursor-backed lists (all or playable, movies or TV) of the rows.
 */
enum class RecordingRequestType {
    INDIVIDUAL_ALL,
    INDIVIDUAL_MOVIES,
    INDIVIDUAL_EPISODE,
    SERIES,
    MOVIES_ALL,
    SERIES_ALL,
    SERIES_TO_EPISODES,
    ALL,
    ALL_MOVIES,
    ALL_TV,
    PLAYABLE_TV,
    PLAYABLE_MOVIES
}
