package location

import app.dispatch.DispatchRunnable
import app.dispatch.DispatchSupplier
import app.velvolix.MultiCallback
import android.content.Context
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.DmaServiceApi
import com.symerex.platform.core.dto.DmaResponse
import dma.DmaRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Finds the user's market (DMA) from the device's IP address through the DMA service. Each lookup
 * keeps the answer in [dmaRepository], then (DispatchRunnable kind 4) stores the DMA as the last
 * known one, works out the guide's DMA switch and whether the user is in the home market, and
 * publishes the DMA.
 */
class IpLocationManager(
    @JvmField val dmaService: DmaServiceApi,
    @JvmField val profileManager: ProfileManager,
    @JvmField val featureFlags: ClientConfig
) {

    /**
     * The form that DmaServiceFactory builds it in, with everything the app's module hands it; the
     * lookup itself needs only the DMA service, the profiles and the client config.
     */
    constructor(
        context: Context,
        deviceInfo: DeviceInfo,
        locationChecker: LocationChecker,
        featureFlags: ClientConfig,
        profileManager: ProfileManager,
        dmaService: DmaServiceApi,
        lifecycle: AppLifecycle,
        loginController: LoginController
    ) : this(dmaService, profileManager, featureFlags)

    /** The last lookup's DMA name and zip code. */
    @JvmField
    val dmaRepository = DmaRepository()

    /** Set once the first DMA has gone out on [dmaSubject]. */
    @JvmField
    var dmaPublished = false

    /** Gives the first DMA found, to those who subscribe before or after it. */
    @JvmField
    val dmaSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /** Publishes every DMA found. */
    @JvmField
    val locationPublisher = DmaPublisher()

    /** Told of every DMA found; the same publisher as [locationPublisher]. */
    val dmaObserver: DmaPublisher
        get() = locationPublisher

    /** The DMA of the last lookup; empty before any lookup has answered. */
    fun currentDma(): String = dmaRepository.dmaName ?: ""

    /** Looks the DMA up, keeps the answer and publishes it; completes once all that is done. */
    fun lookupDma(): Completable =
        Single.defer(DispatchSupplier(this, 2) as Supplier<SingleSource<DmaResponse>>)
            .doOnSuccess(MultiCallback(dmaRepository, 5))
            .ignoreElement()
            .doOnComplete(DispatchRunnable(this, 4))

    /** Passes each DMA found on to its subscribers. */
    class DmaPublisher {
        private val subject: PublishSubject<String> = PublishSubject.create()

        /** The DMAs found from now on. */
        val observable: Observable<String>
            get() = subject

        fun onDmaChanged(dma: String) {
            subject.onNext(dma)
        }
    }
}
