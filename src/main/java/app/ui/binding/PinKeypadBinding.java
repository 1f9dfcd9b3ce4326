/*
 * Holds the views of a PIN keypad layout, stored as passed in.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView;

public final class PinKeypadBinding {
    public final LinearLayout actions;
    public final TVCustomPinEditTextView pinInput;
    public final ImageView icon;
    public final LocalizedTextView hint;
    public final TextView label;
    public final LinearLayout keypad;
    public final RelativeLayout root;

    /**
     * Arguments come in layout order, not field order: root, keypad, icon, label, hint, pinInput,
     * actions. keypad and actions are both LinearLayout, so swapping them still compiles but binds
     * the wrong group.
     */
    public PinKeypadBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, ImageView imageView, TextView textView, LocalizedTextView localizedTextView, TVCustomPinEditTextView tVCustomPinEditTextView, LinearLayout linearLayout2) {
        this.root = relativeLayout;
        this.keypad = linearLayout;
        this.icon = imageView;
        this.label = textView;
        this.hint = localizedTextView;
        this.pinInput = tVCustomPinEditTextView;
        this.actions = linearLayout2;
    }
}
