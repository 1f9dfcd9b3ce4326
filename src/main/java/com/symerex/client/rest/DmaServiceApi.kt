package com.symerex.client.rest

import com.symerex.platform.core.dto.DmaResponse
import io.reactivex.rxjava3.core.Single

/**
 * The DMA service, which tells the user's market (DMA) from the address the request comes from. As
 * with [CoreAPI], the implementation comes from the rest connector's getNewService.
 */
interface DmaServiceApi {

    /**
     * Looks up the market of [ipAddress]; a null address asks for the market of the address the
     * request itself comes from.
     */
    fun lookupDma(ipAddress: String?): Single<DmaResponse>
}
