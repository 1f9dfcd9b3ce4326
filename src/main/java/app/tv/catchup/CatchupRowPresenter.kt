package app.tv.catchup

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.mediasession.ContentOverviewPresenter
import app.recording.ui.RecordingKeyBinder

/** The overview row of an episode or catch-up program (CatchupItem): its title, description and actions. */
class CatchupRowPresenter(
    activity: FragmentActivity?,
    recordingHelper: RecordingKeyBinder?,
    actionHandler: Any?,
    inline: Boolean
) : ContentOverviewPresenter(activity, recordingHelper, actionHandler, inline) {

    class ViewHolder(view: LinearLayout) : ContentOverviewPresenter.OverviewViewHolder(view)

    override fun createOverviewViewHolder(view: LinearLayout): ContentOverviewPresenter.OverviewViewHolder = ViewHolder(view)
}
