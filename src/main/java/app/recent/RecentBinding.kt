package app.recent

import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding

/**
 * The views of the recent searches screen: the list of recent searches ([recentContainer]), the
 * search input, and the view that takes the focus when the screen opens ([focusView]).
 */
class RecentBinding(
    private val root: View,
    val recentContainer: View,
    val searchInput: EditText,
    val focusView: View
) : ViewBinding {

    override fun getRoot(): View = root
}
