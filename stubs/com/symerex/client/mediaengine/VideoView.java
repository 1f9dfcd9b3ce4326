package com.symerex.client.mediaengine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view the media engine draws video into. Players find it in a layout by its "VideoView" tag,
 * and overlays (such as the blackout overlay) are added to it as children.
 *
 * The media engine is not part of this build; this stand-in is a plain container. prepare() readies
 * it for a player, which here needs nothing further.
 */
public class VideoView extends FrameLayout {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the view for a player to render into. */
    public void prepare() {
    }
}
