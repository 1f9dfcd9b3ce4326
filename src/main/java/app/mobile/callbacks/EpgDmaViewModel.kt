/*
 * Exposes in-home status and EPG DMA switch state as LiveData fed by two Rx subscriptions that are
 * opened in init and disposed in onCleared. In-home changes from the profile manager go to a
 * ContentHandler bound to this view model. IP location changes go to an EpgRefreshListener, which
 * publishes the EpgDmaManager's current dmaSwitch. Both streams are observed on the scheduler from
 * SchedulerProvider.
 */
package app.mobile.callbacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.content.ContentHandler
import io.reactivex.rxjava3.disposables.Disposable
import app.epg.EpgDataSource
import schedulers.SchedulerProvider
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager

class EpgDmaViewModel : ViewModel() {
    val inHomeLiveData = MutableLiveData<Boolean>()
    val dmaSwitchLiveData = MutableLiveData<EpgDmaManager.EpgDmaSwitch>()

    var inHomeSubscription: Disposable? = null
    var ipLocationSubscription: Disposable? = null

    init {
        val profileManager = AppManager.profileManager
        val ipLocationManager = AppManager.getIpLocationManager()
        val epgDmaManager = AppManager.getEpgDmaManager()
        EpgDataSource()
        inHomeSubscription = profileManager.inHomeStatusChangedPublisher
            .observeOn(SchedulerProvider.get())
            .subscribe ( ContentHandler(this, 5))
        ipLocationSubscription = ipLocationManager.locationPublisher.observable
            .observeOn(SchedulerProvider.get())
            .subscribe (EpgRefreshListener<String>(this, epgDmaManager))
    }

    override fun onCleared() {
        super.onCleared()

        // Disposing both subscriptions stops the publishers from calling into a cleared view
        // model; the safe calls skip any that are already null.
        this@EpgDmaViewModel.inHomeSubscription?.dispose()
        this@EpgDmaViewModel.inHomeSubscription = null

        ipLocationSubscription?.dispose()
        this@EpgDmaViewModel.ipLocationSubscription = null
    }

}
