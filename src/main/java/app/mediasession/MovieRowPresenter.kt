package app.mediasession

import androidx.fragment.app.FragmentActivity
import app.recording.ui.RecordingKeyBinder

/** The overview row of a movie (MovieItem): its title, description and actions. */
class MovieRowPresenter(
    activity: FragmentActivity?,
    recordingHelper: RecordingKeyBinder?,
    actionHandler: Any?,
    inline: Boolean
) : ContentOverviewPresenter(activity, recordingHelper, actionHandler, inline)
