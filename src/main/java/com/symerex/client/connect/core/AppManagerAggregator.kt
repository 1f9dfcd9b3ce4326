@file:JvmName("AppManagerAggregator")

package com.symerex.client.connect.core

import aggregator.AggregatorModel

/*
 * AppManager's aggregator model. It stands in this file, as an extension, because AggregatorModel
 * is compiled only with the sources that use it and AppManager.kt without them.
 */

private var aggregatorModelInstance: AggregatorModel? = null

/** The featured screens' model, made on first use from the app's client config, texts and guide service. */
fun AppManager.getAggregatorModel(): AggregatorModel =
    aggregatorModelInstance ?: AggregatorModel(
        appDependencies.getClientConfig(),
        appDependencies.getClientDictionary(),
        appDependencies.restConnector().guideServices
    ).also { aggregatorModelInstance = it }
