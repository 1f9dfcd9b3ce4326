package com.symerex.client.connect.mobile.recordings

/** Acts on the phone's recording lists; told when the user confirmed a recording in a dialog. */
interface RecordingsController {
    fun onRecordingSelected(entry: RecordingEntry)
}
