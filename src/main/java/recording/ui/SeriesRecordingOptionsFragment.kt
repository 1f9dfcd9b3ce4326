/*
 * Shows the channel list screen of series recording options, and each resume reports it to
 * ScreenTracker.
 */
package recording.ui

import analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsView
import com.symerex.client.connect.tv.R

class SeriesRecordingOptionsFragment : Fragment() {

    lateinit var model: SeriesRecordingOptions
    lateinit var actionPresenter: SeriesOptionsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.series_recording_options, container, false)
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker.trackScreen("Series Recording Actions/Channel List")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lateinit properties must be set before onViewCreated, and a new view wrapper is
        // created and bound each time the view is recreated.
        SeriesRecordingOptionsView(view as ViewGroup).bind(model, actionPresenter)
    }
}
