package recordings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.recording.RecordingActionHandler

/**
 * The view holder of one recording item. A click on its action routes the recording's action
 * through [recordingActionHandler]; without one the click is ignored.
 */
class RecordingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var recordingActionHandler: RecordingActionHandler? = null
}
