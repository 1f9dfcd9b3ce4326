package app.connect.factories;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of a LinearLayout that holds one text view, such as the loading screen's message
 * footer (loading_message_container with loading_message_text). The kind names the layout it was
 * bound from; LoadingBinding binds its footer as kind 8.
 */
public final class ComponentHelper implements ViewBinding {
    public final int kind;
    public final TextView text;
    public final LinearLayout root;

    public ComponentHelper(int kind, TextView text, LinearLayout root) {
        this.kind = kind;
        this.text = text;
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
