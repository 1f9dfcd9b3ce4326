package com.symerex.client.connect.core.errors

import app.dialog.MigrationDialog
import app.account.migration.RefreshTask
import app.account.migration.SilentErrorLogger
import app.account.migration.AccountMigrationErrorHandler as MigrationDialogCallback
import schedulers.SchedulerProvider
import androidx.fragment.app.FragmentActivity
import com.symerex.client.auth.ErrorResponseParser
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.DNDLimitReachedException
import com.symerex.client.connect.core.recording.RecordingException
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.diagcodes.ExtendedHttpException
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Centralized handler for AM499 account migration errors.
 * Call this from any feature's error handler to get consistent migration dialog behavior.
 */
object AccountMigrationErrorHandler {

    /**
     * Set while a default profile reload is running; doFinally clears it when the reload
     * completes, fails or is disposed.
     */
    @JvmField
    val profileRefreshInFlight = AtomicBoolean(false)

    /**
     * Handle account migration errors (AM499).
     * Detects AM499, refreshes profiles if needed, and shows dialog.
     *
     * @param error The error to check
     * @param activity The activity to show dialog on
     * @param refreshProfiles Action that refreshes the profiles when the account is not migrated yet
     * @param dismissAction Optional action when dialog is dismissed
     * @return true if this was an AM499 error (and was handled), false otherwise
     */
    @JvmStatic
    @JvmOverloads
    fun handleAccountMigrationError(
        error: Throwable,
        activity: FragmentActivity?,
        refreshProfiles: () -> Unit = ::silentRefreshProfiles,
        dismissAction: (() -> Unit)? = null
    ): Boolean {
        // Each error type carries its code in a different place. Types not listed return false
        // with no refresh and no dialog.
        return when (error) {
            is MobiErrorException -> {
                if (error.getErrorCode() == "AM499") {
                    // Only refresh profile data if flag not already set
                    if (!AppManager.profileManager.isUnityMigrated()) {
                        // Skipped once the profile manager reports migration done, so a repeated
                        // AM499 only shows the dialog again.
                        refreshProfiles()
                    }
                    
                    // Always show dialog regardless of migration status
                    MigrationDialog.Builder("Account Migrated Error")
                        .callback(MigrationDialogCallback(activity, null, dismissAction))
                        .show(activity)
                    true
                } else {
                    false
                }
            }
            is ExtendedHttpException -> {
                // A missing response or error body leaves errorId null, which fails the check
                // below and returns false.
                val errorId = error.response()?.errorBody()?.let { 
                    ErrorResponseParser.parse(it).errorId
                }
                if (errorId == "AM499") {
                    // Only refresh profile data if flag not already set
                    if (!AppManager.profileManager.isUnityMigrated()) {
                        refreshProfiles()
                    }
                    
                    // Always show dialog regardless of migration status
                    MigrationDialog.Builder("Account Migrated Error")
                        .callback(MigrationDialogCallback(activity, null, dismissAction))
                        .show(activity)
                    true
                } else {
                    false
                }
            }
            is HttpException -> {
                if (error.response()?.errorBody()?.let { ErrorResponseParser.parse(it).errorId } == "AM499") {
                    // Only refresh profile data if flag not already set
                    if (!AppManager.profileManager.isUnityMigrated()) {
                        refreshProfiles()
                    }
                    
                    // Always show dialog regardless of migration status
                    MigrationDialog.Builder("Account Migrated Error")
                        .callback(MigrationDialogCallback(activity, null, dismissAction))
                        .show(activity)
                    true
                } else {
                    false
                }
            }
            is DNDLimitReachedException -> {
                if (error.getErrorCode() == "AM499") {
                    // Only refresh profile data if flag not already set
                    if (!AppManager.profileManager.isUnityMigrated()) {
                        refreshProfiles()
                    }
                    
                    // Always show dialog regardless of migration status
                    MigrationDialog.Builder("Account Migrated Error")
                        .callback(MigrationDialogCallback(activity, null, dismissAction))
                        .show(activity)
                    true
                } else {
                    false
                }
            }
            is RecordingException -> {
                // One AM499 entry anywhere in mobiErrors is enough; null entries are skipped by
                // the safe call.
                if (error.mobiErrorExceptions.any { it?.errorCode == "AM499" }) {
                    // Only refresh profile data if flag not already set
                    if (!AppManager.profileManager.isUnityMigrated()) {
                        refreshProfiles()
                    }
                    
                    // Always show dialog regardless of migration status
                    MigrationDialog.Builder("Account Migrated Error")
                        .callback(MigrationDialogCallback(activity, null, dismissAction))
                        .show(activity)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Default refresh when the caller passes none. Both the result and any error are ignored.
     */
    private fun silentRefreshProfiles() {
        // Protect against duplicate refreshes while one is still running
        if (profileRefreshInFlight.getAndSet(true)) {
            Logger2.getInstance().log("AccountMigrationErrorHandler", "Profile refresh already in-flight, ignoring duplicate call")
        } else {
            // doFinally resets the flag even after an error, so a failed reload does not block
            // later ones.
            AppManager.profileManager.loadProfilesCompletable()
                .doFinally { profileRefreshInFlight.set(false) }
                .observeOn(SchedulerProvider.mainThread())
                // The refresh's end is logged: RefreshTask kind 0 on success, SilentErrorLogger on failure.
                .doOnComplete(RefreshTask(0))
                .doOnError(SilentErrorLogger)
                .subscribe(
                    { },
                    { }
                )
        }
    }
}
