package com.symerex.client.mediaengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The view the media engine draws video into. Players find it in a layout by its "VideoView" tag,
 * and overlays (such as the blackout overlay) are added to it as children.
 *
 * The media engine is not part of this build; this stand-in is a plain container. prepare() readies
 * it for a player, which here needs nothing further.
 */
public class VideoView extends FrameLayout {

    /** The surface the video is drawn on: this view's first child, filling it. */
    private final SurfaceView surfaceView;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** How the video is laid out in this view; the surface fills this view in every mode. */
    public void setViewMode(ViewMode viewMode) {
    }

    /** Readies the view for a player to render into. */
    public void prepare() {
    }
}
