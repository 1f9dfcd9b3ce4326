package movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.tv.mainnav.BaseProfileFragment
import app.ui.recording.RecordingClickHandler
import com.symerex.client.connect.tv.R

/**
 * The TV sheet of actions a recording's manage screen pushes over the current screen: a title, an
 * optional subtitle (the screen it was opened from) and the action that runs when it is chosen:
 * its button closes the sheet (RecordingClickHandler kind 3) and runs [actionListener].
 */
class ActionSheet : BaseProfileFragment() {

    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    /** Runs when the sheet's action is chosen. */
    @JvmField
    var actionListener: Runnable? = null

    override fun getTitle(): String? = title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewInflated = true
        return inflater.inflate(R.layout.tv_action_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.action_sheet_title).text = title
        val subtitleView = view.findViewById<TextView>(R.id.action_sheet_subtitle)
        subtitleView.text = subtitle
        subtitleView.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.action_sheet_action).setOnClickListener { action ->
            RecordingClickHandler(this, 3).onClick(action)
            actionListener?.run()
        }
    }

    /** Closes the sheet: it is popped off the navigator's stack. */
    fun dismiss() {
        navigator?.popFragment(true)
    }
}
