@file:JvmName("AppManagerSearch")

package com.symerex.client.connect.core

import app.connect.factories.AppModule
import app.connect.factories.OnDemandProvider
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import javax.inject.Provider

/*
 * AppManager's on-demand search service. It stands in this file, as an extension, because
 * OnDemandSearchService is compiled only with the sources that use it and AppManager.kt without
 * them; Kotlin reads it as AppManager.onDemandSearchService, Java as
 * AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE).
 */

private lateinit var onDemandSearchServiceInstance: OnDemandSearchService

/**
 * The on-demand search service (suggestions, search, details, navigators): the one set, else one
 * over the guide service that the on-demand provider makes (its provider form) when asked.
 */
var AppManager.onDemandSearchService: OnDemandSearchService
    get() = if (::onDemandSearchServiceInstance.isInitialized) onDemandSearchServiceInstance else {
        val guideApi = Provider { appDependencies.restConnector().guideServices }
        OnDemandProvider(AppModule(this), guideApi, guideApi, Provider { appDependencies.authController }).get()
    }
    set(value) {
        onDemandSearchServiceInstance = value
    }
