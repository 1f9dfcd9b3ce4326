package app.recording.ui

import android.view.View
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * What a content item's action buttons (play, info and the recording actions) on the TV act
 * through: RecordingActionListener's kind 0 routes a button's click through this binder's
 * navigator, player and recording handler.
 */
class ContentActionBinder(
    @JvmField val navigator: UiFragmentNavigator,
    /** The player that play starts in. */
    @JvmField val playbackSource: TvControllerFragment?,
    /** Told how a recording action ends. */
    @JvmField val statusCallback: RecordingStatusCallback,
    /** Runs the recording actions; without one the recording buttons do nothing. */
    @JvmField val recordingHandler: RecordingActionHandler?,
    /** Told when an update changes the recording. */
    @JvmField val dispatchCallback: RecordingCallback?,
) {

    /** The action buttons of one item's view; a button the layout lacks stays null. */
    class ActionViews {
        @JvmField var playButton: View? = null
        @JvmField var infoButton: View? = null
        @JvmField var recordButton: View? = null
        @JvmField var channelRecordButton: View? = null
        @JvmField var seriesRecordButton: View? = null
        @JvmField var postRollButton: View? = null
        @JvmField var updateButton: View? = null
        @JvmField var stopButton: View? = null
        @JvmField var recoverButton: View? = null
        @JvmField var recordSeriesButton: View? = null
    }
}
