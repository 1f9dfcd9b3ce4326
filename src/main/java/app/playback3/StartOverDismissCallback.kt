package app.playback3

import android.content.DialogInterface

/** When the start-over notice is dismissed, runs the playback that waited for it. */
class StartOverDismissCallback : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        StartOverState.dialogShown = false
        val action = StartOverState.pendingAction
        StartOverState.pendingAction = null
        action?.run()
    }
}
