/*
 * A stateless single-instance mapper that turns a network record into content data by delegating
 * to ContentDataMapper.fromNetwork, for use in an Rx map step.
 */
package com.symerex.client.connect.tv.pcdScreen

import functions.MapFunction
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.NetworkData

/**
 * Maps the network data to content data
 */
internal object PCDNetworkDataMapper : MapFunction<NetworkData, ContentData> {

    override fun apply(networkData: NetworkData): ContentData {
        return ContentDataMapper.fromNetwork(networkData)
    }
}
