/*
 * Holds the text views and divider views of a details layout so that callers reach them through
 * fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

public final class DetailsBinding {
    public final AnimatedTextView label1;
    public final AnimatedTextView subtitle;
    public final LocalizedTextView title;
    public final AnimatedTextView value1;
    public final AnimatedTextView value2;
    public final AnimatedTextView value3;
    public final AnimatedTextView value4;
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final View divider5;
    public final View divider6;

    /**
     * Arguments alternate between text views and dividers in layout order: title, subtitle,
     * divider1, label1, divider2, value1, divider3, value2, then divider4 and divider5 back to
     * back, then value3, value4 and divider6. Swapping two View arguments still compiles but binds
     * the wrong divider.
     */
    public DetailsBinding(ScrollView scrollView, LocalizedTextView localizedTextView, AnimatedTextView animatedTextView, View view,
                          AnimatedTextView animatedTextView2, View view2, AnimatedTextView animatedTextView3, View view3, AnimatedTextView animatedTextView4, View view4, View view5, AnimatedTextView animatedTextView5,
                          AnimatedTextView animatedTextView6, View view6) {
        this.title = localizedTextView;
        this.subtitle = animatedTextView;
        this.divider1 = view;
        this.label1 = animatedTextView2;
        this.divider2 = view2;
        this.value1 = animatedTextView3;
        this.divider3 = view3;
        this.value2 = animatedTextView4;
        this.divider4 = view4;
        this.divider5 = view5;
        this.value3 = animatedTextView5;
        this.value4 = animatedTextView6;
        this.divider6 = view6;
    }
}
