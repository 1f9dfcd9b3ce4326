package app.tv.mainnav

import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import functions.Consumer

/**
 * Callback that puts the main nav's ads on screen again; [kind] selects when. Kind 0: a scheduled
 * ad refresh delivered the new ads' UI state (the refresh is over, so the next one may start).
 * Kind 1: a recording changed, so the ad row (whose record actions show recording state) is bound
 * again.
 */
class ReloadAdsCallback(val fragment: MainNavFragment, val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                fragment.adDataModel?.refreshStatus?.state = AdDataModel.ADRefreshState.IDLE
                fragment.setAdItems(value as AdItemUiState, false)
            }
            else -> {
                val adapter = fragment.rowsAdapter
                if (adapter != null && adapter.size() > 0) {
                    adapter.notifyArrayItemRangeChanged(0, 1)
                }
            }
        }
    }
}
