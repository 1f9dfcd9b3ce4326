/*
 * Stores each emitted content list in the model's recordingsByType under this consumer's type. A
 * later emission for the same type replaces the earlier list.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Consumer

class RecordingListConsumer<T>(val model: ManageRecordingsModel,
                               val type: ManageRecordingsModel.RecordingType)
    : Consumer<List<ContentData>> {

    override fun accept(recordingList: List<ContentData>) {
        model.recordingsByType.put(type, recordingList)
    }
}
