package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts and keeps the last one shown in {@link #currentToast}, so a caller can cancel it.
 * An optional offset (in dp) lifts the toast from the bottom of the screen.
 */
public final class ToastHelper {

    /** How long a toast stays up. */
    public enum Duration {
        SHORT(Toast.LENGTH_SHORT),
        LONG(Toast.LENGTH_LONG);

        public final int length;

        Duration(int length) {
            this.length = length;
        }
    }

    /** The toast shown last, or null. */
    public static Toast currentToast;

    private ToastHelper() {
    }

    /**
     * Makes a toast without showing it. A null duration is short; an error toast is centred; a
     * non-null offset places it that many dp above the bottom.
     */
    public static Toast makeText(Context context, CharSequence text, Duration duration, boolean error, Integer offsetDp) {
        Toast toast = Toast.makeText(context, text, duration == null ? Toast.LENGTH_SHORT : duration.length);
        if (error) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (offsetDp != null) {
            float density = context.getResources().getDisplayMetrics().density;
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Math.round(offsetDp * density));
        }
        return toast;
    }

    public static Toast show(Context context, CharSequence text) {
        return show(context, text, Duration.SHORT, null);
    }

    public static Toast show(Context context, CharSequence text, Duration duration) {
        return show(context, text, duration, null);
    }

    public static Toast show(Context context, CharSequence text, Duration duration, Integer offsetDp) {
        return display(makeText(context, text, duration, false, offsetDp));
    }

    public static Toast showToast(Context context, CharSequence text) {
        return show(context, text, Duration.SHORT, null);
    }

    public static Toast showToast(Context context, CharSequence text, Duration duration) {
        return show(context, text, duration, null);
    }

    public static Toast showToast(Context context, CharSequence text, Duration duration, Integer offsetDp) {
        return show(context, text, duration, offsetDp);
    }

    public static Toast showError(Context context, CharSequence text) {
        return display(makeText(context, text, Duration.LONG, true, null));
    }

    private static Toast display(Toast toast) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = toast;
        toast.show();
        return toast;
    }
}
