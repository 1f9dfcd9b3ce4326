package com.symerex.client.connect.core.parental;

import android.view.KeyEvent;

/**
 * A parental-control check. Its result reaches a {@link Callback}: success, or failure with the
 * key event that ended the PIN entry, if any.
 */
public interface ParentalCheck {

    interface Callback {
        void onSuccess();

        void onParentalCheckFailed(boolean parentalControlFailed, KeyEvent keyEvent);
    }
}
