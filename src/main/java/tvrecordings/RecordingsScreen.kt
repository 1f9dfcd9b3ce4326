package tvrecordings

import app.tv.mainnav.BaseProfileFragment

/** The TV recordings screen: its list reloads after an action on recordings succeeds. */
class RecordingsScreen : BaseProfileFragment() {
    lateinit var recordingsAdapter: RecordingsAdapter

    /** The list of recordings the screen shows. */
    interface RecordingsAdapter {
        fun reload()
    }
}
