package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/*
 * Look-ups of the stored recordings of a series, asked of RecordingUtils. They read the store
 * RecordingManager works with, so they stand beside it rather than in RecordingUtils itself.
 */

/** The stored recordings (recorded or scheduled episodes) of the series. */
fun RecordingUtils.getSeriesRecordings(seriesId: String?): List<Recording> =
    RecordingManager.storage.getRecordingsBySeriesId(seriesId)

/**
 * Whether the recording was scheduled on its own: it is scheduled and no series recording of its
 * series is stored, so no series recording scheduled it.
 */
fun RecordingUtils.isIndividuallyScheduled(recording: Recording): Boolean =
    isScheduledState(recording) && RecordingManager.storage.getSeriesRecording(recording.series_id) == null

/** The series' recordings that were scheduled one by one (see [isIndividuallyScheduled]). */
fun RecordingUtils.getIndividuallyScheduledRecordings(seriesId: String?): MutableList<Recording> =
    getSeriesRecordings(seriesId).filter { isIndividuallyScheduled(it) }.toMutableList()

/** The series' recordings that have completed. */
fun RecordingUtils.getCompletedRecordingsBySeriesId(seriesId: String?): List<Recording> =
    getSeriesRecordings(seriesId).filter { isCompleted(it) }
