package app.ui.actions

import android.view.View
import com.symerex.client.connect.core.recording.SeriesRecordingViewHolder
import com.symerex.client.connect.core.recording.seriesoptions.KeepAtMostOption

/**
 * Click listener of the series recording option dialogs; [kind] selects the action and how
 * [target] and [payload] are cast (a mismatched pair throws ClassCastException):
 *  - 4 -> a "keep at most" button: [target] is its KeepAtMostOption, [payload] the dialog's
 *    SeriesRecordingViewHolder. The option's count becomes the model's selected count, only the
 *    clicked button stays selected, and the dialog closes through the holder's listener.
 */
class ActionClickListener(private val kind: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            4 -> {
                val option = target as KeepAtMostOption
                val holder = payload as SeriesRecordingViewHolder
                holder.model?.selectedCount = option.value
                val container = holder.views.container
                for (i in 0 until container.childCount) {
                    val button = container.getChildAt(i)
                    button.isSelected = button.tag == option.value
                }
                holder.listener.onClose()
            }
        }
    }
}
