package app.ui.actions

import android.view.View
import app.audio.ui.AudioTrackView
import app.mobile.callbacks.TrackSelectionDialog
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment
import tv.guide.FilteredLiveFragment
import ui.modules.ContentListActivity

/**
 * A Runnable posted to a view or handler that acts on target according to kind. target must have
 * the type cast in that branch, or a ClassCastException is thrown.
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The audio track list changed: every row is bound again from the model's tracks.
            4 -> (target as AudioTrackView.AudioTrackAdapter).notifyDataSetChanged()
            // A broadcast other than a DMA update: the loaded modules are bound again as they are.
            6 -> (target as ContentListActivity).adapter.notifyDataSetChanged()
            // The audio track list of the mobile track dialog changed.
            10 -> (target as TrackSelectionDialog.AudioTrackAdapter).notifyDataSetChanged()
            // A page of the filtered live guide finished loading: its loading text is cleared.
            21 -> (target as FilteredLiveFragment).loadingView.visibility = View.GONE
            // The profile picker became visible: its navigator shows it at once, without animation.
            29 -> (target as SelectProfileFragment).navigator!!.showUi(true, false)
        }
    }
}
