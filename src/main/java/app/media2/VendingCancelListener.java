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
        // Stops umpManager; RefreshTask(2) runs when the stop completes, MultiFunctionHandler(18) logs its error.
        VendingManager.getInstance().umpManager.stop().subscribe(new RefreshTask(2), new MultiFunctionHandler(18));
    }

}
