/*
 * Applies a tap on a caption option: when it differs from CaptionState's current label, captions
 * are enabled unless the tapped label is the off label, the new state goes to enabledChanges and
 * to the media controller, and the row is marked selected.
 */
package app.mobile.callbacks

import android.view.View
import app.media2.CaptionState
import app.mediasession.callback.CustomActionHandler
import app.mobile.callbacks.TrackSelectionDialog.CcOptionAdapter
import app.mobile.callbacks.TrackSelectionDialog.OptionViewHolder

class SubtitleOptionClickListener(
    val adapter: CcOptionAdapter,
    val subtitle: String,
    val ccOffLabel: String,
    val viewHolder: OptionViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (subtitle != CaptionState.getCurrentLabel()) {
            // ccOffLabel is the first language option, so tapping row 0 turns captions off and any
            // other row turns them on.
            CaptionState.captionsEnabled = subtitle != ccOffLabel
            CaptionState.enabledChanges.onNext(subtitle != ccOffLabel)
            CustomActionHandler.setCaptionsEnabled(adapter.controller.mediaController, subtitle != ccOffLabel)
            adapter.onSelectionChanged?.run()
            viewHolder.optionButton.setSelected(true)
            viewHolder.checkIcon.visibility = View.VISIBLE
        }
    }
}
