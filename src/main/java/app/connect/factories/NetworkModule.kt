package app.connect.factories

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.interceptors.CarrierProductInterceptor
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * Makes the app's HTTP clients outside the REST connector (the player's stream and license
 * requests): a builder with the backend settings' carrier product path and the curl request log,
 * for the caller to add its own timeouts, cache and interceptors to.
 */
class NetworkModule {

    /**
     * A client builder with the app's interceptors: the carrier product path of the REST settings
     * (once they are known), then the curl log of each request. The options choose a shared
     * connection pool.
     */
    fun createHttpClientBuilder(options: HttpClientOptions): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        if (options.useSharedConnectionPool) {
            builder.connectionPool(SHARED_POOL)
        }
        val settings = AppManager.appDependencies.carrierInfoProvider?.get()
        if (settings != null) {
            builder.addInterceptor(CarrierProductInterceptor(settings))
        }
        builder.addInterceptor(CurlLoggerInterceptor(CURL_LOGGER))
        return builder
    }

    /** The device's public IP address, as last fetched from the IP service. */
    val publicIpProvider = PublicIpProvider()

    companion object {

        private val SHARED_POOL = ConnectionPool()

        private val CURL_LOGGER = object : CurlLoggerInterceptor.Logger {
            override fun log(curl: String) {
                Logger2.getInstance().debug("CurlLogger", curl)
            }
        }

        /** The backend's REST settings (protocol, host, port, carrier product version). */
        @JvmStatic
        fun provideHttpSettings(): MobiRestSettings = AppManager.appDependencies.carrierInfoProvider.get()
    }
}
