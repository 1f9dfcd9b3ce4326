package databinding;

import android.widget.LinearLayout;

import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView;

/** The views of the TV change PIN screen: its label and the PIN editor. */
public final class ChangePinBinding {
    public final LinearLayout root;
    public final LocalizedTextView label;
    public final TVCustomPinEditTextView pinEditor;

    public ChangePinBinding(LinearLayout root, LocalizedTextView label, TVCustomPinEditTextView pinEditor) {
        this.root = root;
        this.label = label;
        this.pinEditor = pinEditor;
    }
}
