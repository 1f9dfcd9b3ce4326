package com.symerex.client.connect.tv

import android.content.DialogInterface
import app.recording.ui.ManageRecordingsFragment2

/**
 * Closing the alert of a recording quota downgrade: when the recordings screen was open as the
 * alert came up ([recordingsOpen]) and still is, it reloads its recordings so the list shows what
 * the smaller quota kept.
 */
class QuotaDismissListener(
    private val controller: TvControllerFragment,
    private val recordingsOpen: Boolean
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (!recordingsOpen) {
            return
        }
        val screen = controller.fragmentNavigator.currentFragment as? ManageRecordingsFragment2 ?: return
        screen.viewModel.refresh()
    }
}
