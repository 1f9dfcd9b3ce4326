package app.search

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import catalog.ContentProvider

/**
 * The search results list with a header above the results. When the header's content comes in,
 * the header is bound to it, takes focus (up from it goes to [focusUpView]), is tracked as seen,
 * and the list's focus is updated.
 */
abstract class SearchRvAdapter(
    val headerView: HeaderView,
    val presenter: HeaderPresenter,
    val viewTracker: ViewTracker
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The view that focus moves to upwards from the header (the search bar). */
    var focusUpView: View? = null

    /** Whether the header holds the focus of the list. */
    var headerFocused: Boolean = false

    /** Moves the list's focus to the header (true) or leaves it with the results. */
    fun updateFocus(toHeader: Boolean) {
        headerFocused = toHeader
        if (toHeader) {
            headerView.focus()
        }
    }

    /** The holder of the header row; [outer] is the adapter it belongs to. */
    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outer: SearchRvAdapter
            get() = this@SearchRvAdapter
    }

    /** The header row's view. */
    class HeaderView(context: Context) : FrameLayout(context) {
        fun setFocusUpView(view: View?) {
            nextFocusUpId = view?.id ?: View.NO_ID
        }

        fun focus() {
            requestFocus()
        }
    }

    /** Binds the header to the content it shows. */
    fun interface HeaderPresenter {
        fun bind(view: HeaderView, content: ContentProvider)
    }

    /** Records the views the user has been shown. */
    fun interface ViewTracker {
        fun track(view: View)
    }
}
