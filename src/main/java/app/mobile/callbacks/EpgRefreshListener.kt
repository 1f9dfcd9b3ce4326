/*
 * On each location emission, which must be a String, it copies the EpgDmaManager's current
 * dmaSwitch into dmaSwitchLiveData; the emitted value is otherwise unused.
 */
package app.mobile.callbacks

import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.epg.EpgDmaManager

class EpgRefreshListener<T>(
    val viewModel: EpgDmaViewModel,
    val epgDmaManager: EpgDmaManager
) : Consumer<Any> {
    override fun accept(networkState: Any) {
        networkState as String
        viewModel.dmaSwitchLiveData.setValue(this@EpgRefreshListener.epgDmaManager.dmaSwitch)
    }
}
