package browse

import androidx.fragment.app.Fragment

/**
 * Base of the browse screens that load their rows: a failed load hides the loading indicator
 * ([showLoading] false) and then shows the error ([showError]).
 */
abstract class BrowseBaseFragment : Fragment() {
    abstract fun showLoading(show: Boolean)

    abstract fun showError(error: Throwable)
}
