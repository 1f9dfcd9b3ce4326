/*
 * Runs one of four fixed side effects, chosen at construction by kind, as an RxJava Action:
 * clearing AccountMigrationErrorHandler's profile-refresh-in-flight flag, flushing the shared
 * Logger2, or writing one of two fixed log lines.
 */
package app.account.migration;

import io.reactivex.rxjava3.functions.Action;

import com.symerex.client.connect.core.errors.AccountMigrationErrorHandler;
import com.symerex.client.connect.core.log.Logger2;

public final class DispatchTask implements Action {
    // Selects which of the actions below this instance runs.
    public final int kind;

    public DispatchTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 and 2, negatives included, falls through to the default log
        // line.
        switch (this.kind) {
            case 0:
                AccountMigrationErrorHandler.profileRefreshInFlight.set(false);
                break;
            case 1:
                Logger2.getInstance().flush();
                break;
            case 2:
                Logger2.getInstance().log("VerifyZenlaBexTask", "Received IP address:");
                break;
            default:
                Logger2.getInstance().log("TVEASAlertListener", "Rendering EAN alert");
                break;
        }
    }
}
