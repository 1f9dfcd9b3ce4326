package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentDataMapper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports the series recordings a sync brought in that were not stored before (by id) on
 * RecordingManager.contentSubject.
 */
class SeriesResponseConsumer : Consumer<SeriesRecordingUpdate> {

    override fun accept(update: SeriesRecordingUpdate) {
        val existingIds = update.existing.map { it.id }.toSet()
        update.latest.filter { it.id !in existingIds }
            .forEach { RecordingManager.contentSubject.onNext(ContentDataMapper.fromSeriesRecording(it)) }
    }

    companion object {
        @JvmField
        val INSTANCE = SeriesResponseConsumer()
    }
}
