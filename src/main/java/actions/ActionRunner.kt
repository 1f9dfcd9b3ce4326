package actions

import android.app.Dialog
import events.AppEventBus

/**
 * Shows the app's dialogs one at a time. The dialog last shown stays the current one; the runner
 * is busy while it is showing.
 */
class ActionRunner {

    private var current: Dialog? = null

    /** True while the dialog last shown through this runner is still on screen. */
    fun isBusy(): Boolean = current?.isShowing == true

    /** Shows dialog and makes it the current one. */
    fun show(dialog: Dialog) {
        current = dialog
        dialog.show()
    }

    /** Same as show: callers that check isBusy first use this name. */
    fun run(dialog: Dialog) {
        show(dialog)
    }

    /** Runs [action] at once. */
    fun execute(action: Runnable) {
        action.run()
    }

    companion object {
        @JvmStatic
        val instance = ActionRunner()

        init {
            // Screens post the dialogs of their next step (the PIN entry's confirm step) on the
            // app's event bus: the shared runner shows them.
            AppEventBus.events(Dialog::class.java).subscribe { showDialog(it) }
        }

        /** Shows dialog through the shared runner. */
        @JvmStatic
        fun showDialog(dialog: Dialog) {
            instance.show(dialog)
        }
    }
}
