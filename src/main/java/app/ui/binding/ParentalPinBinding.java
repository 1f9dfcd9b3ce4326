/*
 * Holds the views of two PIN layouts under one type; the two constructors differ in root type and
 * editor type.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView;

public final class ParentalPinBinding {
    public final LocalizedTextView message;
    /**
     * Typed as View so that it can hold either a TVCustomPinEditTextView or a plain TextView.
     */
    public final View pinEditor;
    public final ViewGroup root;
    public final TextView title;

    /**
     * Layout with a LinearLayout root, where message comes before the editor and title comes last.
     */
    public ParentalPinBinding(LinearLayout linearLayout, LocalizedTextView localizedTextView, TVCustomPinEditTextView tVCustomPinEditTextView, LocalizedTextView localizedTextView2) {
        this.root = linearLayout;
        this.message = localizedTextView;
        this.pinEditor = tVCustomPinEditTextView;
        this.title = localizedTextView2;
    }

    /**
     * Layout with a ScrollView root, where a TextView fills pinEditor and title comes first.
     */
    public ParentalPinBinding(ScrollView scrollView, TextView textView, TextView textView2, LocalizedTextView localizedTextView) {
        this.root = scrollView;
        this.title = textView;
        this.pinEditor = textView2;
        this.message = localizedTextView;
    }
}
