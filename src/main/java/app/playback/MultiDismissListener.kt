/*
 * Forwards a dialog dismissal to one of seven receivers chosen by kind, casting target to the type
 * that kind expects; the dialog argument is not used. Most branches reset state tied to the closed
 * dialog: they clear an active dialog reference, empty a PIN field or clear the login alert's
 * shown flag. The other branches run a stored dismiss action, tell the playback fragment about the
 * dismissal, or move the main activity's pager to its first page.
 */
package app.playback

import android.content.DialogInterface
import app.callbacks.ActionCallback
import app.loginalert.LoginAlertController
import app.mobile.callbacks.PlaybackErrorHandler
import com.symerex.client.connect.core.recording.RecordingExceptionDialogHelper
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.tv.settings.parental.BaseParentalPinFragment
import com.symerex.client.connect.tv.settings.parental.PINEnforcementFragment

class MultiDismissListener(val target: Any?, val kind: Int): DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when(kind) {
            0 -> {
                (
                        target as BackgroundPlaybackFragment.DialogHelper)
                    .outer.activeDialog = null
            }
            1 -> {
                val errorHandler: RecordingExceptionDialogHelper =
                    target as RecordingExceptionDialogHelper
                // The dismiss action is optional; when it is null, dismissal does nothing more.
                val runnable : ActionCallback? = errorHandler.dismissAction
                if (runnable != null) {
                    runnable.run()

                }
            }
            2 -> {
                (
                        target as PlaybackErrorHandler
                    ).fragment.onDialogDismissed()
            }
            3 -> {
                val recordingsFragment =
                    target as ManageRecordingsFragment
                val activity = recordingsFragment.activity

                // Only a MainActivity host has its pager moved to page 0; a null or different
                // activity is ignored.
                val mainActivity = if (activity is MainActivity) activity else null
                if (mainActivity != null) {
                    mainActivity.viewPager.setCurrentItem(0)
                }
            }
            4 -> {
                target as BaseParentalPinFragment
                // Empties the PIN field when the dialog closes, so no entered digits remain in it.
                target.pinEntryView.setText("")
            }
            // Same reset as kind 4, for the PIN enforcement screen.
            5 -> {
                (
                        target as PINEnforcementFragment
                    ).pinEntryView
                    .setText("")
            }
            else -> {
                (
                        target as LoginAlertController
                    )
                    .alertShown = false
            }
        }
    }
}
