package services

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.PCDAggregatorAPI
import com.symerex.client.rest.data.Carousel
import io.reactivex.rxjava3.core.Observable

/**
 * Loads one PCD carousel's page through the PCD aggregator. [kind] is the service kind its one
 * caller (CarouselDataSource) passes: 6, the carousel loader.
 */
class CarouselService(@JvmField val kind: Int) {

    /**
     * The carousel [carouselName] for the profile [profileId] on the device [deviceId]; [params]
     * carries the page's "offset" and "length" and the caller's other query values.
     */
    fun loadCarousel(profileId: String, carouselName: String?, deviceId: String,
                     params: Map<String, String>): Observable<Carousel> {
        val api = AppManager.appDependencies.restConnector().getNewService(PCDAggregatorAPI::class.java)
        return api.getCarousel(profileId, carouselName, deviceId, params)
    }
}
