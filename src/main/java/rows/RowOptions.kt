package rows

import com.symerex.client.connect.core.recording.RecordingBinderBase

/**
 * What a row's presenter is built with: the kind of row ([kind]), the style its items are drawn
 * with, the helper that handles the record key on its items, and whether items show a record
 * button.
 */
class RowOptions(@JvmField val kind: Int) {

    /** Style resource of the row's items; 0 keeps the presenter's own. */
    @JvmField var itemStyle: Int = 0

    /** Handles the record key and recording state of the row's items; null when they have none. */
    @JvmField var recordingHelper: RecordingBinderBase? = null

    /** Whether the row's items show a record button. */
    @JvmField var showRecordButton: Boolean = false
}
