/*
 * Turns the two buttons of a migration error dialog into actions: retry re-runs the supplied
 * operation, and cancel either hands an activity to the supplied callback or shows an upgrade
 * prompt that differs on TV and mobile. When there is no callback, the device is not a TV and no
 * activity is found, only a warning is logged.
 */
package app.account.migration

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import app.dialog.MigrationDialog
import app.ui.MigrationDialogs
import app.ui.MigrationUpgradeDialog

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.FeatureFlagsHolder

/**
 * Handles migration-specific server errors (AM499) with user-facing dialogs.
 */
class AccountMigrationErrorHandler(
    val activity: FragmentActivity?,
    val activityAction: ((Activity?) -> Unit)?,
    val retryAction: (() -> Unit)?
) : MigrationDialog.MigrationDialogCallback {
    override fun onRetry() {
        Logger2.getInstance()
            .debug(
                "AccountMigrationErrorHandler",
                "AM499 alert retry \u2014 re-running original operation"
            )
        retryAction?.invoke()
    }

    override fun onCancel() {
        // The constructor's activity wins, and the lifecycle's current activity is only a
        // fallback, so this may still be null.
        val latestActivity: Activity? = activity ?: AppManager.lifecycle.getCurrentActivity()
        if (activityAction != null) {
            activityAction.invoke(latestActivity)
        } else if (AppManager.isTv()) {
            val featureFlags = FeatureFlagsHolder.flags
            MigrationDialogs.showMigrationUpgradeDialog(
                latestActivity,
                featureFlags.migrationEnabled || featureFlags.migrationForced
            )
        } else if (latestActivity != null) {
            MigrationUpgradeDialog(latestActivity).show()
        } else {
            Logger2.getInstance()
                .warn(
                    "AccountMigrationErrorHandler",
                    "No valid activity to show migration upgrade dialog"
                )
        }
    }
}
