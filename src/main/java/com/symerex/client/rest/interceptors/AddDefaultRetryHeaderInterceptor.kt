/*
 * Stamps each outgoing request with the retry-count header set to "0", replacing any value already
 * present.
 */
package com.symerex.client.rest.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class AddDefaultRetryHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.removeHeader("x-symerex-client-retry-count")
        request.header("x-symerex-client-retry-count", "0")
        return chain.proceed(request.build())
    }
}
