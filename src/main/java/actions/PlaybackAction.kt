package actions

import androidx.fragment.app.FragmentActivity

/** A playback step handed to the TV controller, which runs it against its activity. */
interface PlaybackAction {
    fun execute(activity: FragmentActivity?)
}
