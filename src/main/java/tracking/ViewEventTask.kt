package tracking

import com.symerex.client.connect.tv.hpt.event.AdEventExecutor
import com.symerex.client.connect.tv.hpt.ui.AdItem
import io.reactivex.rxjava3.functions.Action

/**
 * Reports that an ad stayed on screen: marks it as seen and calls its view tracking URLs, the
 * first view of the ad counting as its impression.
 */
class ViewEventTask(
    private val executor: AdEventExecutor,
    private val adItem: AdItem,
    private val urls: List<String>,
    private val urlStates: MutableMap<String, Int>,
    private val isImpression: Boolean
) : Action {
    override fun run() {
        adItem.visible = true
        executor.triggerUrls(adItem, urls, urlStates, isImpression, AdEventExecutor.HPTEventType.VIEW_EVENT, adItem.displayIndex)
    }
}
