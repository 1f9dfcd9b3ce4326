/*
 * Holds the recordings screen's tab model, selected tab and active profile. Through the
 * RecordingsRowSource given at construction, it turns tab changes into a logged reload.
 * setSelectedTab changes the tab silently, while onTabSelected logs and reloads only when the tab
 * actually changes.
 */
package app.recording.ui

import com.symerex.client.connect.core.log.LogFormatter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.recordings.RecordingsSnapshot

class RecordingScheduleGrid {
    @JvmField
    var tabModel: Any?
    @JvmField
    var selectedTab: Int
    val kind: Int
    val listener: Any?
    var activeProfile: Any?

    constructor(profileManager: ProfileManager, snapshot: RecordingsSnapshot, rowSource: ManageRecordingsFragment2.RecordingsRowSource) {
        kind = 0
        tabModel = snapshot
        listener = rowSource
        // Starts on tab 1, so calling onTabSelected(1) before any other change does nothing.
        selectedTab = 1
        activeProfile = profileManager.activeProfile
    }

    /** Sets the selected tab without logging or reloading (the screen's first tab, from its flow target). */
    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    fun onTabSelected(tab: Int) {
        // Selecting the tab that is already current is ignored, so focusing the same tab again
        // does not reload it.
        if (selectedTab != tab) {
            selectedTab = tab
            val tag = "ManageRecordings"
            // listener is only assigned the constructor's row source, so this cast holds.
            val rowSource: ManageRecordingsFragment2.RecordingsRowSource = listener as ManageRecordingsFragment2.RecordingsRowSource
            val s: String = LogFormatter.format(tab, "OnSelectedTabChanged: ")
            val owner: ManageRecordingsFragment2 = rowSource.owner
            Logger2.get().debug(tag, s)
            owner.loadRecordings(tab)
        }
    }
}
