/*
 * Wraps an HttpResponse so that it reports a given call and body channel, while status, version,
 * timings and headers still come from the wrapped response.
 */
package net.jalvovia.client

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI

import kotlin.coroutines.CoroutineContext

class WrappedHttpResponse(
    override val call: WrappedHttpClientCall,
    val content: ByteReadChannel,
    val response: HttpResponse,
) : HttpResponse() {
    /**
     * Captured once at construction and returned from then on.
     */
    override val coroutineContext: CoroutineContext = response.coroutineContext

    /**
     * The body comes from content rather than from response, so a separate channel can stand in
     * for the original body.
     */
    @InternalAPI
    override val rawContent: ByteReadChannel get() = content

    /**
     * These getters read response on each access, unlike coroutineContext above.
     */
    override val status: HttpStatusCode get() = response.status

    override val version: HttpProtocolVersion get() = response.version

    override val requestTime: GMTDate get() = response.requestTime

    override val responseTime: GMTDate get() = response.responseTime

    override val headers: Headers get() = response.headers
}
