package movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recording.ui.RecordingControllerHolder
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.R

/**
 * Details of a recorded movie, opened from the recordings screens. The navigator hands it the
 * movie's content before pushing it. It shows the movie's title and the action its recording
 * allows: a scheduled one is cancelled, a recorded one deleted, through the recording actions.
 */
open class MovieRecordingDetailsFragment : BaseProfileFragment() {
    @JvmField
    var contentData: ContentData? = null

    /** Hears the outcome of a recording action taken on the movie; null for none. */
    @JvmField
    var actionCallback: RecordingStatusCallback? = null

    /** Runs the recording actions, showing their messages through this screen's navigator. */
    lateinit var recordingActions: RecordingControllerHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordingActions = RecordingControllerHolder(context, navigator, tvController)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        hasCustomView = true
        return inflater.inflate(R.layout.fragment_recording_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = contentData!!
        val callback = actionCallback ?: RecordingStatusCallback { _, _, _ -> }
        val scheduled = content.recording?.let { RecordingUtils.isScheduledState(it) } ?: RecordingUtils.isRecordingScheduled(content.programData)
        view.findViewById<TextView>(R.id.recording_options_title).text = content.getDisplayTitle()
        val cancelButton = view.findViewById<View>(R.id.recording_options_cancel_button)
        val deleteButton = view.findViewById<View>(R.id.recording_options_delete_button)
        cancelButton.visibility = if (scheduled) View.VISIBLE else View.GONE
        deleteButton.visibility = if (scheduled) View.GONE else View.VISIBLE
        cancelButton.setOnClickListener { recordingActions.showCancelDialog(content, callback) }
        deleteButton.setOnClickListener { recordingActions.deleteRecording(content, callback) }
    }

    override fun onDestroy() {
        recordingActions.dispose()
        super.onDestroy()
    }
}
