package app.network.interceptors

import com.symerex.client.connect.core.log.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request answered with an error status (400 and above); the response goes on unchanged. */
class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code >= 400) {
            Logger2.getInstance().warn("ResponseInterceptor", "HTTP {} for {}", response.code, response.request.url)
        }
        return response
    }
}
