package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.symerex.client.connect.R;
import com.symerex.client.connect.core.log.Logger2;

/**
 * The error alert that offers to try again: a title, a message (from a resource, or the given
 * text when messageResId is -1), the diagnostic code under it when there is one, a "Try again"
 * button and, when added, a "Cancel" button. Made and shown through {@link Builder}.
 */
public final class MigrationDialog {

    /** What the alert's buttons do. */
    public interface MigrationDialogCallback {
        /** "Try again" was pressed. */
        void onRetry();

        /** "Cancel" was pressed, or the alert was cancelled with back. */
        void onCancel();
    }

    private MigrationDialog() {
    }

    public static final class Builder {
        /** Says in the log which failure the alert reports. */
        public final String name;
        public int titleResId = R.string.error;
        /** The message's resource, or -1 to show {@link #message}. */
        public int messageResId = R.string.error_default;
        public String message;
        /** The diagnostic code shown under the message, such as "(MED-013-404)"; none when empty. */
        public String errorCode;
        public MigrationDialogCallback callback;
        /** Runs for "Cancel" in place of the callback's onCancel when set. */
        public MigrationDialogCallback cancelListener;
        public boolean hasCancelButton;
        public Context context;

        public Builder(String name) {
            this.name = name;
        }

        public Builder setCallback(MigrationDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Same as {@link #setCallback}. */
        public Builder callback(MigrationDialogCallback callback) {
            return setCallback(callback);
        }

        public Builder setCancelListener(MigrationDialogCallback cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder addCancelButton() {
            this.hasCancelButton = true;
            return this;
        }

        public Builder setDiagnosticCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Shows the alert in the context set with {@link #setContext}. */
        public AlertDialog show() {
            return show(context);
        }

        /** Shows the alert in the given context; without one, nothing is shown and null returned. */
        public AlertDialog show(Context context) {
            if (context == null) {
                Logger2.getInstance().warn("MigrationDialog", "No context to show the alert for: " + name);
                return null;
            }
            Logger2.getInstance().info("MigrationDialog", "Showing alert: " + name);
            String text = messageResId == -1 ? message : context.getString(messageResId);
            if (errorCode != null && !errorCode.isEmpty()) {
                text = (text != null ? text + "\n" : "") + errorCode;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(titleResId)
                    .setMessage(text)
                    .setPositiveButton(R.string.alert_try_again, (dialog, which) -> {
                        if (callback != null) {
                            callback.onRetry();
                        }
                    })
                    .setOnCancelListener(dialog -> {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    });
            if (hasCancelButton) {
                builder.setNegativeButton(R.string.migration_dialog_cancel, (dialog, which) -> {
                    MigrationDialogCallback listener = cancelListener != null ? cancelListener : callback;
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
            }
            return builder.show();
        }
    }
}
