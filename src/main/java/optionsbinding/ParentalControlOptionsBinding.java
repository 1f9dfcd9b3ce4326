package optionsbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * The views of the TV parental control options screen: its title, the status text (on or off),
 * and its three option rows.
 */
public final class ParentalControlOptionsBinding {
    public final LinearLayout root;
    public final AnimatedTextView firstOption;
    public final AnimatedTextView secondOption;
    public final LocalizedTextView title;
    public final TextView statusText;
    public final AnimatedTextView parentalControlOption;

    public ParentalControlOptionsBinding(LinearLayout root, AnimatedTextView firstOption, AnimatedTextView secondOption,
            LocalizedTextView title, TextView statusText, AnimatedTextView parentalControlOption) {
        this.root = root;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.title = title;
        this.statusText = statusText;
        this.parentalControlOption = parentalControlOption;
    }
}
