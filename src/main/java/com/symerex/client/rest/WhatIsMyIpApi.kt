package com.symerex.client.rest

import com.symerex.client.rest.data.WhatIsMyIpApiResponse
import io.reactivex.rxjava3.core.Single

/**
 * The service that tells the device's public IP address (the address its requests come from). As
 * with [CoreAPI], the implementation comes from the rest connector's getNewService.
 */
interface WhatIsMyIpApi {

    /** The public IP address the request comes from; answered once. */
    fun getIpAddress(): Single<WhatIsMyIpApiResponse>
}
