package clicks

import android.view.View
import app.recordings.ui.RecordingTileAdapter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Click listener of a recording tile. Kind 2 (the tile's info button; target the
 * RecordingTileAdapter, payload the tile's content) asks the adapter's screen for the recording's
 * actions, the screen's update 2, as the tile's actions button does by default.
 */
class ClickActionListener(private val kind: Int, private val target: Any, private val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 2) {
            (target as RecordingTileAdapter).listener.onUpdate(2, payload as ContentData)
        }
    }
}
