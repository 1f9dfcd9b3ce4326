package com.symerex.client.connect.core.ott

import app.dispatch.DeferredLoader
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OttProviderData
import io.reactivex.rxjava3.core.Single

/**
 * Loads every page of the lineup's OTT providers from [coreServices] (the paged load of
 * DeferredLoader kind 1) when subscribed, and keeps the list as this provider's providers.
 */
fun OttAppProvider.fetchProviders(coreServices: CoreAPI): Single<List<OttProviderData>> {
    val loader = DeferredLoader(1, coreServices, this)
    return Single.defer { loader.get() as Single<List<OttProviderData>> }
        .doOnSuccess { OttAppProvider.updateProviders(this, it) }
}
