package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.RecordingUsageSummary

/**
 * The tab model the TV manage-recordings screen starts with: the recording usage held in the
 * recording manager's storage when the screen is made. The meter row shows it until the view model
 * posts a newer snapshot.
 */
class RecordingsTabModel(
    val recordingManager: RecordingManager,
    override val usageSummary: RecordingUsageSummary
) : RecordingsSnapshot {

    /** The recording time used, which the meter shows as "… used". */
    override fun titleText(): String = usageSummary.time_used.toString()

    /** The recording time still available; a negative availability reads 0, as in the usage lines. */
    override fun subtitleText(): String = Math.max(usageSummary.time_available, 0L).toString()
}
