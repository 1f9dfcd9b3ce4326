package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.NetworkService

/** The app's data services by kind; Kotlin reads them as AppManager.dataSources. */
object AppDataSources {

    /** Loads networks' data by id. */
    fun networkService(): NetworkService = NetworkService
}

val AppManager.dataSources: AppDataSources
    get() = AppDataSources
