/*
 * Forwards a dialog dismissal to one of six receivers, chosen by the integer kind given at
 * construction. Each branch casts target to the type that kind expects, so a mismatched pair
 * throws ClassCastException only when the dialog closes. The dialog argument is never read.
 */
package app.playback

import android.content.DialogInterface
import app.statemachine.StateMachine
import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.mobile.MessageWarden
import com.symerex.client.connect.mobile.parental.ConfirmPinActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

class FragmentDismissListener(val target: Any?, val kind: Int) :
DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            // Clears the outer fragment's active dialog reference so it no longer points at the
            // dismissed dialog.
            0 -> {
                (target as BackgroundPlaybackFragment.DialogHelper).outer.activeDialog = null
            }
            1 -> {
                (target as MobilePlaybackFragment).onDialogDismissed()
            }
            2 -> {
                (target as RecordingStatusCallback).onStatusChanged(0, "", false)
            }
            3 -> {
                val holder = target as MessageWarden
                // Queued items send the state machine back to its show state; an empty queue sends
                // it to idle.
                if (!holder.items.isEmpty()) {
                    (holder.stateMachine as StateMachine).transition("showToShow")
                } else {
                    (holder.stateMachine as StateMachine).transition("showToIdle")
                }
            }
            4 -> {
                val confirmActivity = target as ConfirmPinActivity
                confirmActivity.onPinDialogDismissed()
            }
            else -> {
                // Any kind other than 0–4 treats target as a MainNavFragment.
                val fragment = target as MainNavFragment
                fragment.updateMenuVisibility()

                val navigator: UiFragmentNavigator? = fragment.navigator as UiFragmentNavigator?
                if (navigator != null) {
                    navigator.publishUiShown()
                }
            }

        }
    }
}
