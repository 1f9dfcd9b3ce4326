package app.account.migration

import app.functions.ErrorHandler
import com.symerex.client.connect.core.log.Logger

/**
 * Shared silent error handler for migration-triggered profile refreshes.
 */
object SilentErrorLogger : ErrorHandler<Throwable> {
    /**
     * Failures are only logged, never rethrown, so a failed refresh doesn't reach the caller.
     */
    override fun accept(throwable: Throwable) {
        Logger.getInstance()
            .warn(
                "AccountMigrationErrorHandler",
                "Silent profile refresh after AM499 failed: $throwable"
            )
    }
}
