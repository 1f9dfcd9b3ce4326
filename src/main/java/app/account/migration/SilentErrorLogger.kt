/*
 * One shared RxJava Consumer that only logs the throwable as a warning under the migration
 * handler's tag; it shows nothing to the user and rethrows nothing.
 */
package app.account.migration

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shared silent error handler for migration-triggered profile refreshes.
 */
object SilentErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger2.getInstance()
            .warn(
                "AccountMigrationErrorHandler",
                "Silent profile refresh after AM499 failed: $throwable"
            )
    }
}
