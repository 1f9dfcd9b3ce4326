/*
 * Drives an AnimatedIndicator from a ValueAnimator: on every frame update, the animator's current
 * fraction becomes the indicator's progress.
 */
package app.search;

import android.animation.ValueAnimator;

import app.animation.AnimatedIndicator;

public final class AnimatorProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedIndicator animation;

    public AnimatorProgressListener(AnimatedIndicator animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        this.animation.setProgress(fraction);
    }
}
