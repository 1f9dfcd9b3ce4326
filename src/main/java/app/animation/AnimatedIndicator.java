package app.animation;

/**
 * An indicator drawn at a progress between 0 (start) and 1 (end) of its animation.
 */
public interface AnimatedIndicator {
    void setProgress(float progress);
}
