package network

import com.symerex.client.connect.core.log.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Writes the query parameters of each outgoing request to the debug log, then sends it on
 * unchanged.
 */
class QueryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        for (name in url.queryParameterNames) {
            Logger2.instance().debug("QueryInterceptor", "${url.encodedPath} $name=${url.queryParameterValues(name)}")
        }
        return chain.proceed(request)
    }
}
