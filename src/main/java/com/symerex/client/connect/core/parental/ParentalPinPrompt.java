package com.symerex.client.connect.core.parental;

import android.view.KeyEvent;

/**
 * The parental PIN prompt that the TV app shows before restricted content plays.
 */
public final class ParentalPinPrompt {

    /**
     * Hears how the prompt ended: onSuccess for the right PIN; onCancelled when it was left, by
     * the back key (isBackPressed) or by another key, handed on as keyEvent.
     */
    public interface Callback {
        void onCancelled(boolean isBackPressed, KeyEvent keyEvent);

        void onSuccess();
    }

    private ParentalPinPrompt() {
    }

    /**
     * Whether the key that left the prompt only dismisses it (back, or any key other than the
     * channel keys), so the screen below gets the key; a channel key, or leaving without a key,
     * moves off the restricted channel instead.
     */
    public static boolean isDismissKey(KeyEvent keyEvent) {
        return keyEvent != null && !ParentalControl.isChannelChangeKey(keyEvent);
    }
}
