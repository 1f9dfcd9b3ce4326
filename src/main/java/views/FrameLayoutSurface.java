package views;

import android.widget.FrameLayout;

import surfaces.VideoSurface;

/**
 * A video surface over a frame layout of the host screen. A player looks inside it for the
 * engine's VideoView and draws into that when there is one.
 */
public class FrameLayoutSurface extends VideoSurface {

    public FrameLayoutSurface(FrameLayout frameLayout) {
        super(frameLayout);
    }
}
