package ui

import android.view.View

/**
 * A runnable posted to a view; kind decides what it does to the view. Kind 10: hides the view
 * (the start-over snack bar, posted 3000 ms after it is shown).
 */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            10 -> view.visibility = View.GONE
        }
    }
}
