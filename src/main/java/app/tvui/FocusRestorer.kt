package app.tvui

import android.view.View

/** Gives the focus back to [view], the view that had it before, when [restore] runs. */
class FocusRestorer(private val view: View) {
    fun restore() {
        view.requestFocus()
    }
}
