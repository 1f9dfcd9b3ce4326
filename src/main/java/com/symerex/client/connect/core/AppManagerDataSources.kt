package com.symerex.client.connect.core

import app.epg.EpgDataSource
import com.symerex.client.connect.core.datasources.NetworkService

/** The app's data services by kind; Kotlin reads them as AppManager.dataSources. */
object AppDataSources {

    /** Loads networks' data by id. */
    fun networkService(): NetworkService = NetworkService

    /** The guide's channel lineup, its channels looked up by id. */
    @JvmField
    val epgSource = EpgDataSource()
}

val AppManager.dataSources: AppDataSources
    get() = AppDataSources
