package pinbinding;

import android.widget.LinearLayout;

import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView;

/** The views of the TV confirm PIN screen: the PIN editor and its label. */
public final class ConfirmPinBinding {
    public final LinearLayout root;
    public final TVCustomPinEditTextView pinEditor;
    public final LocalizedTextView label;

    public ConfirmPinBinding(LinearLayout root, TVCustomPinEditTextView pinEditor, LocalizedTextView label) {
        this.root = root;
        this.pinEditor = pinEditor;
        this.label = label;
    }
}
