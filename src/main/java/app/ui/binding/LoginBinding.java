/*
 * Holds the views of a login layout, which are passed to the constructor already found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.ui.LocalizedTextView;

public final class LoginBinding {
    public final AnimatedButton cancelButton;
    public final LocalizedTextView caption;
    public final View divider;
    public final SimpleDraweeView image;
    public final EditText input;
    public final LinearLayout root;
    public final AnimatedButton okButton;

    /**
     * Argument order differs from field order: the second argument is okButton and the last is
     * cancelButton. Both are AnimatedButton, so swapping them still compiles but wires the buttons
     * backwards.
     */
    public LoginBinding(LinearLayout linearLayout, AnimatedButton animatedButton, LocalizedTextView localizedTextView, SimpleDraweeView simpleDraweeView, EditText editText, View view, AnimatedButton animatedButton2) {
        this.root = linearLayout;
        this.okButton = animatedButton;
        this.caption = localizedTextView;
        this.image = simpleDraweeView;
        this.input = editText;
        this.divider = view;
        this.cancelButton = animatedButton2;
    }
}
