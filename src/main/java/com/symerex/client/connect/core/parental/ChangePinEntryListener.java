package com.symerex.client.connect.core.parental;

import android.view.View;

/**
 * Focus listener of the PIN view's hidden EditText: marks the digit views selected by the accent
 * type (1 every digit, 2 only the next one to fill, or the last once all are filled; none without
 * focus), keeps the cursor at the end, and passes the change on to the PIN view's own focus
 * listener.
 */
public final class ChangePinEntryListener implements View.OnFocusChangeListener {

    public final CustomPinEditTextView pinView;

    /** Whether a PIN entry that this listener serves has the focus now (set on each change). */
    private static volatile boolean active;

    /** True while a PIN is being entered: a PIN view served by this listener holds the focus. */
    public static boolean isActive() {
        return active;
    }

    public ChangePinEntryListener(CustomPinEditTextView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        active = hasFocus;
        final int length = pinView.editText.getText().length();
        for (int i = 0; i < pinView.digits; i++) {
            pinView.getChildAt(i).setSelected(hasFocus && (pinView.accentType == 1
                    || (pinView.accentType == 2 && (i == length
                    || (i == pinView.digits - 1 && length == pinView.digits)))));
        }
        pinView.editText.setSelection(length);
        if (pinView.onFocusChangeListener != null) {
            pinView.onFocusChangeListener.onFocusChange(pinView, hasFocus);
        }
    }
}
