package app.loginalert

import android.content.DialogInterface
import com.symerex.client.connect.core.AppManager

/**
 * Shown-listener of a [MobiAlertDialog] with trackOnShow: from the moment it shows, the dialog's
 * [listener] follows the network (the dialog drops it again when it stops), starting from the
 * current state.
 */
class LoadTrackOnShow(
    private val dialog: MobiAlertDialog,
    private val listener: NetworkListener
) : DialogInterface.OnShowListener {

    override fun onShow(d: DialogInterface?) {
        val networkManager = AppManager.appDependencies.networkManager
        dialog.networkListener?.let { networkManager.removeListener(it) }
        dialog.networkListener = listener
        networkManager.addListener(listener)
        listener.setButtonsEnabled(networkManager.connected)
    }
}
