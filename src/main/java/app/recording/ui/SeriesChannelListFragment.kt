/*
 * A dialog that shows series recording options by binding a SeriesRecordingOptionsView to the
 * options model and the action presenter. The caller must assign seriesRecordingModel and
 * actionPresenter before onCreate. onCreate copies the options model out of seriesRecordingModel,
 * and onViewCreated then needs both values. onResume passes the series content to the logger
 * before the superclass resumes.
 */
package app.recording.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tv.mainnav.TvDialogFragment
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsView
import com.symerex.client.connect.tv.R

class SeriesChannelListFragment : TvDialogFragment() {
    lateinit var seriesRecordingModel: SeriesRecordingHolder
    lateinit var optionsModel: SeriesRecordingOptions
    lateinit var actionPresenter: SeriesOptionsPresenter

    /** Told when the list is dismissed; set by the screen that shows the list. */
    private var dismissCallback: Any? = null

    fun setDismissCallback(callback: Any?) {
        dismissCallback = callback
    }

    override val screenName: String
        get() = "Series Recording Actions/Channel List"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        optionsModel = seriesRecordingModel.optionsModel
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.layout_series_options_dialog, viewGroup, false)
    }

    override fun onResume() {
        // Runs before super.onResume, so the logger already has the series content when the base
        // class resumes.
        Logger2.get().contentInfo.updateSeriesData(seriesRecordingModel.contentData)
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        (SeriesRecordingOptionsView(view as ViewGroup)).bind(optionsModel, actionPresenter)
    }
}
