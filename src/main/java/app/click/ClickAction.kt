package app.click

import android.view.View
import app.ui.MigrationUpgradeDialog

/**
 * Runs one click action on [target]; [kind] selects which. Kind 14 is the cancel button of a
 * MigrationUpgradeDialog: like the back key, it runs the cancellation callback, then dismisses.
 */
class ClickAction(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            14 -> {
                val dialog = target as MigrationUpgradeDialog
                dialog.handleUpgradeCancellation?.invoke()
                dialog.dismiss()
            }
        }
    }
}
