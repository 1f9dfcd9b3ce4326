package com.symerex.client.connect.core.recording

import android.content.DialogInterface
import android.view.View
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.settings.SettingsFragment

/**
 * Told that an alert was cancelled (back or a touch outside); [kind] says which screen's alert,
 * [target] is that screen.
 *
 * Kind 2: the account status help alert of the TV [SettingsFragment] was cancelled: the focus goes
 * back to the "Account and devices" entry that opened it.
 */
class DialogCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        when (kind) {
            2 -> (target as SettingsFragment).view?.findViewById<View>(R.id.account_and_devices)?.requestFocus()
        }
    }
}
