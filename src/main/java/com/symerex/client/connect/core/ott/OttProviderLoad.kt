package com.symerex.client.connect.core.ott

import app.content.util.ProviderIdMapper
import app.content.util.ProviderRefreshErrorLogger
import app.dispatch.DeferredLoader
import app.velvolix.MultiCallback
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OttProviderData
import io.reactivex.rxjava3.core.Single

/**
 * Loads every page of the lineup's OTT providers from [coreServices] (the paged load of
 * DeferredLoader kind 1) when subscribed, and keeps the list as this provider's providers: the
 * list goes by id (ProviderIdMapper) to MultiCallback kind 4, which puts the providers in place and
 * tells the provider registry; a failed load is logged (ProviderRefreshErrorLogger).
 */
fun OttAppProvider.fetchProviders(coreServices: CoreAPI): Single<List<OttProviderData>> {
    val loader = DeferredLoader(1, coreServices, this)
    return Single.defer { loader.get() as Single<List<OttProviderData>> }
        .doOnSuccess { MultiCallback(this, 4).accept(ProviderIdMapper.apply(it)) }
        .doOnError(ProviderRefreshErrorLogger)
}
