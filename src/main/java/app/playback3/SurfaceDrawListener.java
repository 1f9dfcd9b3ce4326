/*
 * Layout listener that paints the player's blackout overlay onto a Surface. When the overlay view
 * is laid out, it locks the surface's canvas, draws the overlay, posts the frame and unregisters
 * itself.
 */
package app.playback3;

import android.graphics.Canvas;
import android.view.Surface;
import android.view.View;

public final class SurfaceDrawListener
implements View.OnLayoutChangeListener {
    public final BasePlayer player;
    public final Surface surface;

    public SurfaceDrawListener(BasePlayer basePlayer, Surface surface) {
        this.player = basePlayer;
        this.surface = surface;
    }

    // Draws the blackout overlay once onto the surface after it has been laid out.
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        BasePlayer player = this.player;
        // Layout changes of any other view are ignored.
        if (view == player.blackoutOverlay) {
            Surface surface = this.surface;
            Canvas canvas = surface.lockCanvas(null);
            // The listener is removed before drawing, so later layouts of the overlay do not
            // repaint the surface.
            player.blackoutOverlay.removeOnLayoutChangeListener(this);
            player.blackoutOverlay.draw(canvas);
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
