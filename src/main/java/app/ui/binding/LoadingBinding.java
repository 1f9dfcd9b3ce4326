/*
 * Finds and checks the views of a loading screen and bundles them into one object. bind looks up
 * each required child by resource id, builds ContentBinding and ComponentHelper from nested
 * groups, and throws NullPointerException naming the first missing id. The constructor only stores
 * what bind found.
 */
package app.ui.binding;

import app.connect.factories.ComponentHelper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import catalog.ContentBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

import androidx.viewbinding.ViewBindings;

public final class LoadingBinding {
    public final FrameLayout container;
    public final ContentBinding content;
    public final ComponentHelper footer;
    public final View overlay;
    public final ProgressBar progressBar;
    public final ConstraintLayout root;
    public final TextView titleText;

    public LoadingBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, ContentBinding contentBinding, ProgressBar progressBar2, View view, ComponentHelper componentHelper, TextView textView) {
        this.root = constraintLayout;
        this.container = frameLayout;
        this.content = contentBinding;
        this.progressBar = progressBar2;
        this.overlay = view;
        this.footer = componentHelper;
        this.titleText = textView;
    }

    /**
     * The nested ifs fix the lookup order: the first missing view stops the search, and the views
     * after it are never looked up.
     */
    public static LoadingBinding bind(View view) {
        // i holds the id being looked up in view, so each throw can name it.
        int i = 2131427967;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131427967);
        if (frameLayout != null) {
            i = 2131427972;
            // This child acts as a container: its own children are searched below, and it must be
            // a ConstraintLayout.
            View t = ViewBindings.findChildViewById(view, 2131427972);
            if (t != null) {
                // i2 tracks the ids searched inside t; failures there are named through t's
                // resources.
                int i2 = 2131428115;
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewBindings.findChildViewById(t, 2131428115);
                if (simpleDraweeView != null) {
                    i2 = 2131428907;
                    TextView textView = (TextView) ViewBindings.findChildViewById(t, 2131428907);
                    if (textView != null) {
                        i2 = 2131428955;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(t, 2131428955);
                        if (textView2 != null) {
                            i2 = 2131428956;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(t, 2131428956);
                            if (textView3 != null) {
                                // All four children of t are required; any missing one leads to
                                // the throw after this block, with i2 set.
                                ContentBinding contentBinding = new ContentBinding((ConstraintLayout) t, simpleDraweeView, textView, textView2, textView3);
                                // This Guideline must exist but is not kept in the binding.
                                if (((Guideline) ViewBindings.findChildViewById(view, 2131428028)) != null) {
                                    i = 2131428362;
                                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, 2131428362);
                                    if (progressBar2 != null) {
                                        i = 2131428366;
                                        View t2 = ViewBindings.findChildViewById(view, 2131428366);
                                        if (t2 != null) {
                                            // The bound view itself becomes root, so it must be a
                                            // ConstraintLayout.
                                            ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                            i = 2131428368;
                                            View t3 = ViewBindings.findChildViewById(view, 2131428368);
                                            if (t3 != null) {
                                                // i3 tracks the ids searched inside t3, which must
                                                // be a LinearLayout for the ComponentHelper below.
                                                int i3 = 2131428364;
                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(t3, 2131428364);
                                                if (textView4 != null) {
                                                    i3 = 2131428365;
                                                    // This LocalizedTextView must be present, though
                                                    // only textView4 and t3 reach ComponentHelper.
                                                    if (((LocalizedTextView) ViewBindings.findChildViewById(t3, 2131428365)) != null) {
                                                        ComponentHelper componentHelper = new ComponentHelper(8, textView4, (LinearLayout) t3);
                                                        i = 2131428953;
                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131428953);
                                                        if (textView5 != null) {
                                                            return new LoadingBinding(constraintLayout, frameLayout, contentBinding, progressBar2, t2, componentHelper, textView5);
                                                        }
                                                        // Reached only when the last title view is missing.
                                                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
                                                    }
                                                }
                                                // Reached when either child of t3 is missing, named
                                                // by i3.
                                                throw new NullPointerException("Missing required view with ID: ".concat(t3.getResources().getResourceName(i3)));
                                            }
                                        }
                                    }
                                } else {
                                    // Sets i so that the shared throw below names the missing
                                    // Guideline.
                                    i = 2131428028;
                                }
                                // Shared throw for a missing Guideline, progress bar, overlay or
                                // footer group, each named by i as last set.
                                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
                            }
                        }
                    }
                }
                // Reached when any of the four children of t is missing.
                throw new NullPointerException("Missing required view with ID: ".concat(t.getResources().getResourceName(i2)));
            }
        }
        // Reached when the frame layout or the t group is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
