/*
 * Wraps an HttpRequest so that it reports a given WrappedHttpClientCall as its call and forwards
 * everything else.
 */
package net.jalvovia.client

import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes

import kotlin.coroutines.CoroutineContext

/**
 * Request that belongs to call; every other member is forwarded unchanged to delegate.
 */
class DelegatingCallContext(
    override val call: WrappedHttpClientCall,
    val delegate: HttpRequest,
) : HttpRequest {
    /**
     * Each getter reads delegate on every access, so later changes to the delegate's values show
     * through.
     */
    override val headers: Headers get() = delegate.headers

    override val coroutineContext: CoroutineContext get() = delegate.coroutineContext

    override val method: HttpMethod get() = delegate.method

    override val attributes: Attributes get() = delegate.attributes

    override val url: Url get() = delegate.url

    override val content: OutgoingContent get() = delegate.content
}
