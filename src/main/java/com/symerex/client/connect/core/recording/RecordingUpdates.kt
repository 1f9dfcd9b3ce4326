package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/** What recordings updates hand to their observers. */
object RecordingUpdates {

    /**
     * The user's recordings at one moment: those still to be recorded ([upcoming]) and those
     * recorded ([completed]); each item carries its program in programData.
     */
    class RecordingListState(
        @JvmField val upcoming: List<ContentData>,
        @JvmField val completed: List<ContentData>,
    )
}
