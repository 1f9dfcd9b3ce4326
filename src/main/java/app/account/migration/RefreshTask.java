/*
 * Writes a fixed log line through the shared Logger2, or does nothing, depending on kind; it fits
 * anywhere an RxJava Action is needed only for a side effect.
 */
package app.account.migration;

import io.reactivex.rxjava3.functions.Action;

import com.symerex.client.connect.core.log.Logger2;

public final class RefreshTask implements Action {
    // Selects which of the actions below this instance runs.
    public final int kind;

    public RefreshTask(int kind) {
        this.kind = kind;
    }

    private final void placeholder() {
    }

    @Override
    public final void run() {
        // Kind 1 and any value outside 0 to 2 do nothing.
        switch (this.kind) {
            case 0:
                Logger2.getInstance().log("AccountMigrationErrorHandler", "Silent profile refresh after AM499 succeeded");
                break;
            case 1:
                break;
            case 2:
                Logger2.getInstance().log("Vending Dialog", "Vending refresh complete");
                break;
            default:
                return;
        }
    }
}
