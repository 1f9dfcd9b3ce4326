package app.movies

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.R

/**
 * A movie's details shown over the screen that opened it, as the recordings grid does for a
 * recorded movie: the navigator's details screen for [content] in a frame of this one. When the
 * navigator pops it, [closeAction] runs, so the screen below can refresh what the details may
 * have changed (a deleted recording).
 */
class MovieDetailsDialog : BaseProfileFragment() {

    /** The movie to show; set before the dialog is pushed. */
    var content: ContentData? = null

    /** Runs once the dialog is closed; null for nothing. */
    var closeAction: Runnable? = null

    private val details: BaseProfileFragment?
        get() = childFragmentManager.findFragmentByTag(DETAILS_TAG) as? BaseProfileFragment

    override fun getScreenName(): String = "Movie Details Dialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = R.id.movie_details_frame
        viewInflated = true
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag check keeps a second details screen from being added when the view is made again.
        if (details == null) {
            val fragment = navigator?.createFragment(content, null) ?: return
            fragment.navigator = navigator
            fragment.tvController = tvController
            childFragmentManager.beginTransaction()
                .add(R.id.movie_details_frame, fragment, DETAILS_TAG)
                .commit()
        }
    }

    /** Keys go to the details screen shown inside. */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean = details?.handleKeyEvent(keyEvent) ?: false

    override fun handleKeyDown(keyEvent: KeyEvent): Boolean = details?.handleKeyDown(keyEvent) ?: false

    override fun onDestroy() {
        super.onDestroy()
        closeAction?.run()
    }

    companion object {
        private const val DETAILS_TAG = "MovieDetailsDialogTag"
    }
}
