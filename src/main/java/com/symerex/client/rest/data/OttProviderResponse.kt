package com.symerex.client.rest.data

/**
 * One page of the OTT provider list: the providers of the page and the total number of providers,
 * which tells the caller whether more pages follow.
 */
data class OttProviderResponse(
        var providers: List<OttProviderData> = emptyList(),
        var total: Int = 0
)
