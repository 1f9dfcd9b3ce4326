package overlays

import androidx.fragment.app.Fragment

/**
 * An overlay over the player. Once its content is ready it starts again, unless it was stopped,
 * and makes its controller active.
 */
open class OverlayFragment : Fragment() {
    var isStopped: Boolean = false
    var controller: Controller? = null

    /** Starts the overlay again from its beginning. */
    open fun restart() {
        isStopped = false
    }

    /** What the overlay drives. */
    interface Controller {
        fun setActive(active: Boolean)
    }
}
