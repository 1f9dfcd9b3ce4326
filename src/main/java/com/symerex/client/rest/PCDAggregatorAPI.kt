package com.symerex.client.rest

import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Screen
import io.reactivex.rxjava3.core.Observable

/**
 * The PCD aggregator's calls (a featured screen's carousels, page by page, and one carousel's
 * items). As with [GuideAPI], the code holds no REST client definition for it: the requests' paths
 * are not known here, and the implementation is supplied where the service is connected.
 */
interface PCDAggregatorAPI {

    /**
     * One page of the carousels of the screen [screenName] for the profile [profileId]. The
     * caller (PcdScreenLoader) fills, in this order: the client version, the public IP (null when
     * not fetched), the session token, the user's regions, the lineup, network, child protection
     * rating, genres and person filters (null when absent; [filter1] is always null), the page
     * cursor (null for the first page) and the page length ("1" when refreshing), two further
     * values always null, whether the user is out of home ("true"/"false"), the refresh flag, the
     * brand and category names, the app session id, 0 for a search-filtered request or else 1,
     * the ad id key ("afai" on Fire TV, else "adid"), the host name, the ad size ("292x30"), the
     * app's locale, the default country code, the device id, model and vendor, the ad platform
     * name ("TMIS"), the correlator, the partner (organization) id, the locale language and
     * country, the "key:value|key:value" filters (null for none) and the multi-select flag.
     */
    fun getScreenDetails(profileId: String?, screenName: String, clientVersion: String,
                         ipAddress: String?, sessionToken: String, regions: String?,
                         lineup: String?, network: String?, rating: String?, filter1: String?,
                         genres: String?, personId: String?, pageCursor: String?,
                         pageLength: String, filter2: String?, filter3: String?, notInHome: String,
                         refresh: Boolean, brand: String, category: String, sessionId: String?,
                         searchFlag: Int, adIdKey: String, hostname: String, adSize: String,
                         appLocale: String?, countryCode: String?, deviceId: String?,
                         model: String?, vendor: String?, adPlatform: String, correlator: String?,
                         partnerId: String?, locale: String, localeCountry: String,
                         filters: String?, isMultiSelect: String?): Observable<Screen>

    /**
     * The items of the carousel [carouselName] for the profile [profileId] on the device
     * [deviceId]; [params] holds the request's query values, among them "offset" and "length".
     */
    fun getCarousel(profileId: String, carouselName: String?, deviceId: String,
                    params: Map<String, String>): Observable<Carousel>
}
