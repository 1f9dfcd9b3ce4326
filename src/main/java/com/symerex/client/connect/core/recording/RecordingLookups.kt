package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Single

/*
 * Look-ups of the stored recordings of a series, asked of RecordingUtils. They read the store
 * RecordingManager works with, so they stand beside it rather than in RecordingUtils itself.
 */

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

/** The stored recording of the program, looked up on subscription; Failure when none is stored. */
fun RecordingUtils.getRecording(programId: String?): Single<Result2<Recording>> =
    Single.fromCallable {
        val recording = RecordingManager.storage.getRecording(programId)
        if (recording != null) Result2.Success(recording) else Result2.Failure
    }

/** The channels of the series' recording, comma-separated; empty when it records on any channel. */
fun RecordingUtils.getSeriesChannelId(seriesId: String?): String =
    RecordingManager.storage.getSeriesChannelIds(seriesId).joinToString(",")
