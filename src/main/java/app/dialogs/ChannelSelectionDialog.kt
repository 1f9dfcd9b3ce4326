package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.symerex.client.rest.data.ChannelData

/**
 * Lets the user add channels to and remove channels from a series recording. On confirm the
 * changes in [recordingInfo] are applied through [channelSeriesModel], and the dialog swaps its
 * loading view for its done view.
 */
class ChannelSelectionDialog(context: Context) : Dialog(context) {

    /** The channels added to and removed from the selection since the dialog opened. */
    val recordingInfo = SelectionChanges()

    /** Applies the changes to the series recording. */
    lateinit var channelSeriesModel: ChannelSeriesModel

    /** The dialog's views; null until its content view is set. */
    var binding: Binding? = null

    class SelectionChanges {
        val addedItems: MutableList<ChannelData> = ArrayList()
        val removedItems: MutableList<ChannelData> = ArrayList()
    }

    /** The views shown while the changes are applied, and once they are. */
    class Binding(val loadingView: View, val doneView: View)

    /** Applies added and removed channels to the series recording the dialog was opened for. */
    interface ChannelSeriesModel {
        fun applyChanges(added: ArrayList<*>, removed: ArrayList<*>, binding: Binding?, activity: Activity?)
    }
}
