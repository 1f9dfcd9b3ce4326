package app.media2;

import app.account.migration.RefreshTask;
import app.dialog.MigrationDialog;
import app.storage.MultiFunctionHandler;

import com.symerex.client.vending.VendingManager;

public final class VendingCancelListener implements MigrationDialog.MigrationDialogCallback {

    /**
     * Retry is a no-op, and only cancel acts.
     */
    @Override
    public void onRetry() {

    }

    @Override
    public void onCancel() {
        // Stops umpManager, and the two handler objects are chained onto the stop result.
        VendingManager.getInstance().umpManager.stop().t(new MultiFunctionHandler(18), new RefreshTask(2));
    }

}
