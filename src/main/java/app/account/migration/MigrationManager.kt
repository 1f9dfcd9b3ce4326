package app.account.migration

import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.AppManager

/**
 * Starts the account migration where the app asks for it (a playback authentication error while
 * the "migration on auth error" feature flag is on, MediaPlaybackUtil): the migration upgrade
 * dialog opens on the current activity, as the migration error alert's cancel opens it
 * (AccountMigrationErrorHandler.onCancel, which this runs).
 */
class MigrationManager {

    /** True once the migration dialog was opened; false without a current activity to show it on. */
    fun startMigration(): Boolean {
        val activity = AppManager.lifecycle.getCurrentActivity() ?: return false
        AccountMigrationErrorHandler(activity as? FragmentActivity, null, null).onCancel()
        return true
    }
}
