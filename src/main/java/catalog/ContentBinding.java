package catalog;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views of the loading screen's content card (loading_content): its image, title, subtitle
 * and detail line. LoadingBinding finds them inside the card and builds this.
 */
public final class ContentBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;

    public ContentBinding(ConstraintLayout root, SimpleDraweeView image, TextView title, TextView subtitle,
                          TextView detail) {
        this.root = root;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
