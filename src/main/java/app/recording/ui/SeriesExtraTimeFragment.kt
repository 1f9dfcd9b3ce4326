/*
 * A dialog for choosing a series recording's extra time. showExtraTimeDialog fills in the content,
 * option, navigator and action handler, then shows the dialog through the host's fragment manager.
 * onViewCreated builds an ExtraTimeView bound to the RecordingOption. onResume selects and focuses
 * the button whose tag matches the option's selectedTag. Confirming sends that tag to the
 * SeriesOptionsNavigator as the post-roll duration, and closing dismisses the dialog.
 */
package app.recording.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.tv.mainnav.AnimationHost
import app.tv.mainnav.TvDialogFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.ExtraTimeView
import com.symerex.client.connect.core.recording.RecordingOption
import com.symerex.client.connect.core.recording.SeriesOptionsNavigator
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.UiActionHandler
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.R

open class SeriesExtraTimeFragment : TvDialogFragment() {
    var extraTimeView: ExtraTimeView? = null
    var recordingOption: RecordingOption? = null
    var content: ContentData? = null
    var callback: SeriesOptionsNavigator? = null

    final override val screenName: String
        get() {
            // content must be set before screenName is read, or the !! throws.
            content!!.getTitle()
            return "Series Recording Actions/Extra Time"
        }

    final override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.layout_extra_time_dialog, viewGroup, false)
    }

    final override fun onResume() {
        Logger2.get().contentInfo.updateSeriesData(content)
        super.onResume()
        val v = view
        // If the view is missing or not shown, no button is selected or focused.
        if (v != null && v.isShown) {
            // Needs extraTimeView from onViewCreated and a button tagged with selectedTag; if no
            // such button exists, the cast throws.
            val button = extraTimeView!!.views.container.findViewWithTag<View>(recordingOption!!.selectedTag) as AnimatedButton
            button.isSelected = true
            button.requestFocus()
        }
    }

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        extraTimeView = ExtraTimeView(view as ViewGroup, object : ExtraTimeView.Listener {
            override fun onConfirm() {
                // Reads selectedTag when the user confirms, not when the dialog was built.
                callback!!.updatePostRollDuration(recordingOption!!.selectedTag)
            }

            override fun close() {
                dismiss()
            }
        })
        extraTimeView!!.bind(recordingOption)
    }

    companion object {
        @JvmStatic
        fun showExtraTimeDialog(content: ContentData?, recordingOption: RecordingOption?, viewInterface: AnimationHost?, actionHandler: UiActionHandler?, callback: SeriesOptionsNavigator?) {
            val dialog = SeriesExtraTimeFragment()
            dialog.recordingOption = recordingOption
            dialog.callback = callback
            dialog.content = content
            dialog.actionHandler = actionHandler
            // viewInterface must be a UiFragmentNavigator that has a fragment manager, or this
            // line throws.
            val uiFragmentInterface: UiFragmentNavigator = viewInterface as UiFragmentNavigator
            val fragmentManager: FragmentManager = uiFragmentInterface.fragmentManager!!
            // The tag is one more than the back stack size; with 2 entries, for example, the tag
            // is "3".
            dialog.show(fragmentManager, (fragmentManager.backStackEntryCount + 1).toString())
            // Fire TV devices skip the spoken accessibility announcement.
            if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
                AppManager.features.getAccessibility().announce(AppManager.clientDictionary.getString(R.string.alert_msg_temporarily_unavailable_title))
            }
        }
    }
}
