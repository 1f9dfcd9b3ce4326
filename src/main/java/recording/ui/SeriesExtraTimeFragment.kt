/*
 * Shows the extra-time picker for a series recording. ExtraTimeView is built on the inflated
 * layout and bound to model. Its listener copies the selected tag into the series options' edited
 * postRoll on confirm and navigates back on close. All three lateinit properties must be assigned
 * before the view is created, or reading them throws.
 */
package recording.ui

import analytics.ScreenTracker
import navigation.SeriesNavigator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.ExtraTimeView
import com.symerex.client.connect.core.recording.RecordingOption
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.connect.tv.R

class SeriesExtraTimeFragment : Fragment() {

    lateinit var model: RecordingOption
    lateinit var seriesModel: SeriesRecordingOptions
    lateinit var navigator: SeriesNavigator.SeriesNavigatorCallbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.series_recording_options_extratime, container, false) as ViewGroup
        ExtraTimeView(view, object : ExtraTimeView.Listener {
            override fun onConfirm() {
                seriesModel.edited.postRoll = model.selectedTag
            }

            override fun close() {
                navigator.navigateBack()
            }
        }).bind(model)
        return view
    }

    /**
     * Reports this screen to ScreenTracker on each resume, reading the series name from Logger2's
     * shared content info.
     */
    override fun onResume() {
        super.onResume()
        ScreenTracker.trackScreen(
            String.format(
                "Series Recording Actions/Extra Time",
                Logger2.getInstance().contentInfo.SeriesName
            )
        )
    }
}
