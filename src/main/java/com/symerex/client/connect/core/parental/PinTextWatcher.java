/*
 * Keeps the digit boxes of a CustomPinEditTextView in step with its hidden EditText after every
 * edit, and reports the PIN once it is complete. Each pass compares the new length with the view's
 * lastLength and then stores the new one, so typing and deletion are told apart.
 */
package com.symerex.client.connect.core.parental;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.util.StringUtils;

public final class PinTextWatcher implements TextWatcher {

    public final CustomPinEditTextView pinView;

    public PinTextWatcher(final CustomPinEditTextView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // IGNORE
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // IGNORE
    }

    @Override
    public void afterTextChanged(Editable s) {
        final int length = s.length();

        // The loop starts at the newest position (length-1) and runs to the last box, so earlier
        // boxes are left alone. With 2 of 4 digits entered it visits i = 1, 2, 3; for an empty
        // text it starts at -1.
        for (int i = length - 1; i < pinView.digits; i++) {
            if (length > 0 && length > i) {
                // A character is drawn only when the text grew; after a deletion the remaining
                // boxes keep their masked content, while boxes past the end are cleared below.
                if (length > pinView.lastLength) {
                    final TextView digitView = (TextView) pinView.getChildAt(i);
                    digitView.setText(String.valueOf(s.charAt(i)));
                    // After 400 ms the digit is swapped for the mask, unless the box was cleared
                    // in the meantime or the mask is empty.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pinView.mask != null && pinView.mask.length() > 0 && StringUtils.isNotEmpty(digitView.getText())) {
                                digitView.setText(pinView.mask);
                            }
                        }
                    }, 400);
                }
            } else {
                ((TextView) pinView.getChildAt(i > 0 ? i : 0)).setText("");
            }
            if (pinView.editText.hasFocus()) {
                // i is -1 for an empty text, hence the clamp to box 0.
                View child = pinView.getChildAt(i > 0 ? i : 0);
                // Accent type 1 highlights every digit, 2 only the current one
                if (pinView.accentType == 1) {
                    child.setSelected(true);
                } else if (pinView.accentType == 2) {
                    // With 4 digits and length 2, box 2 is selected and boxes 1 and 3 are not; at
                    // length 4 only the last box is.
                    child.setSelected(i == length || ((i == pinView.digits - 1) && (length == pinView.digits)));
                } else {
                    child.setSelected(false);
                }
            }
        }

        // Fires on every pass that ends with exactly digits characters, for example once the
        // fourth of 4 digits is typed.
        if (length == pinView.digits && pinView.onPinEnteredListener != null) {
            pinView.onPinEnteredListener.onPinEntered(s.toString());
        }

        // Stored last, so the growth test above compares with the previous pass.
        pinView.lastLength = length;
    }
}
