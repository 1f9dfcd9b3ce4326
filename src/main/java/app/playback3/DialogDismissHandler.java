/*
 * When a dialog closes, clears the shared DialogState showing flag, then runs the pending action
 * stored there, if any.
 */
package app.playback3;

import android.content.DialogInterface;

import app.callbacks.ActionCallback;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogState.isShowing = false;
        ActionCallback action = DialogState.pendingAction;
        if (action != null) {
            action.run();
        }
    }
}
