/*
 * Shows the series recording actions screen. The inflated series_list layout is wrapped in
 * SeriesRecordingViews and handed, with the series model and presenter, to a SeriesOptionsBinder
 * that renders it. Both lateinit properties must be set before onViewCreated and onResume run.
 * Each resume pushes the series content data into Logger2's shared content info, the same object
 * SeriesExtraTimeFragment reads its series name from.
 */
package recording.ui

import analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsView
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.tv.R

class SeriesRecordingActionsFragment : Fragment() {

    lateinit var seriesRecordingModel: SeriesRecordingHolder
    lateinit var seriesRecordingOptionsPresenter: SeriesOptionsPresenter

    /**
     * There is one binder per fragment instance, and it is bound again with new views each time
     * onViewCreated runs.
     */
    val optionsController = SeriesOptionsBinder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.series_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        Logger2.getInstance().contentInfo.updateSeriesData(seriesRecordingModel.contentData)
        ScreenTracker.trackScreen("Series Recording Actions")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val seriesRecordingViews = SeriesRecordingViews(view as ViewGroup)
        optionsController.bind(seriesRecordingViews, seriesRecordingModel, seriesRecordingOptionsPresenter)

        // render runs right after bind, once the binder holds the views, the model and the
        // presenter.
        optionsController.render()
    }

    /**
     * Adapts the series options view interface to this layout: each setter writes text into one
     * TextView, and each accessor returns the view the binder gets for that option or button.
     */
    class SeriesRecordingViews(root: ViewGroup) : SeriesOptionsView {

        /**
         * All lookups run in the constructor, and each id must exist under root, because a missing
         * view assigned to these non-null properties fails at construction.
         */
        val titleView: TextView = root.findViewById(R.id.SeriesRecordingTitle)

        val subtitleRow: View = root.findViewById(R.id.subtitle_row)
        val subtitleView: TextView = root.findViewById(R.id.subtitle_view)

        val detailRow: View = root.findViewById(R.id.detail_row)
        val detailView: TextView = root.findViewById(R.id.detail_view)

        val extraRow: View = root.findViewById(R.id.extra_row)
        val extraView: TextView = root.findViewById(R.id.extra_view)

        val titleRow: View = root.findViewById(R.id.title_row)

        val actionRow: View = root.findViewById(R.id.action_row)

        val footerView: TextView = root.findViewById(R.id.recording_actionbar_footer)

        val container: LinearLayout = root.findViewById(R.id.actions_container)

        /**
         * Save maps to the action row, back to the title row and cancel to the whole actions
         * container.
         */
        override fun saveButton(): View = actionRow

        override fun setTitle(title: String) {
            titleView.text = title
        }

        override fun setKeepAtMostOption(footer: String?) {
            footerView.text = footer
        }

        override fun setChannelsOption(detail: String?, contentDescription: String) {
            detailView.text = detail
        }

        override fun channelsOptionView(): View = detailRow

        /**
         * The keep-at-most option view is the footer TextView itself, not a separate row.
         */
        override fun keepAtMostOptionView(): View = footerView

        override fun durationOptionView(): View = extraRow

        override fun setRerunOption(subtitle: String?, contentDescription: String) {
            subtitleView.text = subtitle
        }

        override fun rerunOptionView(): View = subtitleRow

        override fun backButton(): View? = titleRow

        override fun setDurationOption(extra: String?, contentDescription: String) {
            extraView.text = extra
        }

        override fun cancelButton(): View = container
    }
}
