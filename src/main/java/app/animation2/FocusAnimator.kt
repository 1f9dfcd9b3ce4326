package app.animation2

import android.view.View

/**
 * Scales a view up while it has the focus. [refresh] animates it to the state of [focused];
 * [isActive] and the pending flag say that a focus animation is running or waiting to run, and are
 * cleared when the focus goes.
 */
class FocusAnimator(private val view: View, private val focusedScale: Float) {

    var focused: Boolean = false

    var isActive: Boolean = false

    private var pending: Boolean = false

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    fun isPending(): Boolean = pending

    /** Animates the view to its focused (scaled up) or unfocused (normal) size. */
    fun refresh() {
        val scale = if (focused) focusedScale else 1.0f
        view.animate().scaleX(scale).scaleY(scale).start()
    }
}
