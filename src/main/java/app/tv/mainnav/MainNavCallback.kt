package app.tv.mainnav

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import functions.Consumer

/**
 * Callback of the main nav's loads; [kind] selects which. Kind 0: the recently watched items
 * failed to load (the error is logged; the row keeps what it shows). Kind 1: the first ads of the
 * screen arrived (their UI state goes into the ad row, focus stays where it is).
 */
class MainNavCallback(val fragment: MainNavFragment, val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val error = value as Throwable
                Logger2.getInstance().error("MenuFragment", "Loading recently watched failed: {}", error.message)
            }
            // Kind 6: the listener of the screen's AdDataHolder, given the ads of a later load.
            6 -> fragment.setAdItems(value as AdItemUiState, false)
            else -> fragment.setAdItems(value as AdItemUiState, false)
        }
    }
}
