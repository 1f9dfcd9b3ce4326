package com.symerex.client.rest

import com.symerex.client.connect.core.log.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Writes the method, URL and headers of each outgoing request to the debug log, then sends it on
 * unchanged.
 */
class LoggingHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger2.instance().debug("LoggingHeadersInterceptor", "${request.method} ${request.url}")
        for (i in 0 until request.headers.size) {
            Logger2.instance().debug("LoggingHeadersInterceptor", "${request.headers.name(i)}: ${request.headers.value(i)}")
        }
        return chain.proceed(request)
    }
}
