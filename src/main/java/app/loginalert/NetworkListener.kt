package app.loginalert

import android.app.AlertDialog
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil

/**
 * Follows the network while an alert dialog that tracks it (a [MobiAlertDialog] with trackOnShow) shows: its buttons can be pressed
 * only while the device is connected.
 */
class NetworkListener(private val dialog: AlertDialog) : NetworkManager.Listener {

    override fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo?) {
        setButtonsEnabled(true)
    }

    override fun onNetworkDisconnected() {
        setButtonsEnabled(false)
    }

    /** Enables or disables the dialog's buttons, on the main thread. */
    fun setButtonsEnabled(enabled: Boolean) {
        dialog.window?.decorView?.post {
            for (which in intArrayOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)) {
                dialog.getButton(which)?.isEnabled = enabled
            }
        }
    }
}
