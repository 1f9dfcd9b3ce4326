package app.animation

/**
 * Something drawn at a point of an animation: an animator hands it the animated fraction, 0 at
 * the start and 1 at the end.
 */
interface ProgressTarget {

    /** Shows the state at [progress], the animation's fraction from 0 to 1. */
    fun setProgress(progress: Float)
}
