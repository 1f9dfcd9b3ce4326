package bar

import android.view.View

/** Shows or hides a bar view. */
class BarController(private val bar: View) {

    fun setVisible(visible: Boolean) {
        bar.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
