@file:JvmName("AppManagerSearch")

package com.symerex.client.connect.core

import com.symerex.client.connect.core.ondemand.OnDemandSearchService

/*
 * AppManager's on-demand search service. It stands in this file, as an extension, because
 * OnDemandSearchService is compiled only with the sources that use it and AppManager.kt without
 * them; Kotlin reads it as AppManager.onDemandSearchService, Java as
 * AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE).
 */

private var onDemandSearchServiceInstance: OnDemandSearchService? = null

/**
 * The on-demand search service (suggestions, search, details, navigators), over the app's guide
 * service: made on first use (nothing else sets it), or set where the guide service is connected.
 */
var AppManager.onDemandSearchService: OnDemandSearchService
    get() = onDemandSearchServiceInstance ?: appDependencies.getRestApi().let { guide ->
        OnDemandSearchService(guide, guide, appDependencies.getAuthController()).also { onDemandSearchServiceInstance = it }
    }
    set(value) {
        onDemandSearchServiceInstance = value
    }
