package com.symerex.client.connect.tv.settings.profiles

import android.content.DialogInterface

/**
 * Acts when a dialog of the profile details screen is dismissed; [kind] selects what. 0: the
 * saving error was dismissed: focus goes back to the name field so the user can save again.
 */
class TaskRunnable(@JvmField val target: ProfileDetailsFullViewFragment, @JvmField val kind: Int) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> target.binding.input.requestFocus()
        }
    }
}
