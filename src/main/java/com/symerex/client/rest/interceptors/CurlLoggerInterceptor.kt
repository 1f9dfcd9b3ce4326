package com.symerex.client.rest.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Writes each outgoing request as an equivalent curl command to [logger], then sends it on
 * unchanged.
 */
class CurlLoggerInterceptor(private val logger: Logger) : Interceptor {

    /** Receives the curl command of each request. */
    interface Logger {
        fun log(curl: String)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val curl = StringBuilder("curl -X ").append(request.method)
        for (i in 0 until request.headers.size) {
            curl.append(" -H \"").append(request.headers.name(i)).append(": ")
                .append(request.headers.value(i)).append('"')
        }
        val body = request.body
        if (body != null) {
            // The body is copied into a buffer, so the request still has it to send.
            val buffer = Buffer()
            body.writeTo(buffer)
            val contentType = body.contentType()
            if (contentType != null && request.header("Content-Type") == null) {
                curl.append(" -H \"Content-Type: ").append(contentType).append('"')
            }
            curl.append(" --data '").append(buffer.readUtf8().replace("'", "'\\''")).append('\'')
        }
        curl.append(" \"").append(request.url).append('"')
        logger.log(curl.toString())
        return chain.proceed(request)
    }
}
