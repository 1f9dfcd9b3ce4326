package app.tv.mainnav

import android.view.View

/**
 * Runs after the main nav's rows changed selection, once the selected row is laid out; [kind]
 * selects what is done. Kind 0: with the menu row (position 1) selected, focus goes back to the
 * menu item that last had it (the start screen's item at first); other rows place their own focus.
 */
class RowSelectedRunnable(val fragment: MainNavFragment, val position: Int, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                if (position != 1) {
                    return
                }
                val menuRow = fragment.focusHelper ?: return
                val holder = menuRow.viewHolder ?: return
                if (holder.container.hasFocus()) {
                    return
                }
                holder.container.findViewById<View>(menuRow.selectedItemId)?.requestFocus()
            }
        }
    }
}
