package app.connect.factories

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.WhatIsMyIpApi
import javax.inject.Provider

/**
 * Gives the device's public IP address as last fetched from the IP service. The first get starts
 * the fetch (in the background); until an answer has come, the address is null, and a failed fetch
 * is tried again on the next get.
 */
class PublicIpProvider : Provider<PublicIpProvider.PublicIp> {

    /** The device's public IP address; null while it is not known. */
    class PublicIp(@JvmField val ip: String?)

    @Volatile
    private var current = PublicIp(null)

    @Volatile
    private var fetching = false

    override fun get(): PublicIp {
        if (current.ip == null && !fetching) {
            fetching = true
            AppManager.appDependencies.restConnector().getNewService(WhatIsMyIpApi::class.java).getIpAddress()
                .subscribe({ response ->
                    current = PublicIp(response.ipAddress)
                    fetching = false
                }, { error ->
                    Logger2.getInstance().error("PublicIpProvider", "Public IP fetch failed: {}", error.message)
                    fetching = false
                })
        }
        return current
    }
}
