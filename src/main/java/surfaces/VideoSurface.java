package surfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Where a player draws its video: a view in the layout. Overlays such as the blackout overlay are
 * added to that view when it is a view group.
 */
public class VideoSurface {

    /** The view the video is drawn in. */
    public final View view;

    public VideoSurface(View view) {
        this.view = view;
    }

    public View findView() {
        return view;
    }

    /** The view as the group that holds the video and its overlays, or null when it is no group. */
    public ViewGroup getContainer() {
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }
}
