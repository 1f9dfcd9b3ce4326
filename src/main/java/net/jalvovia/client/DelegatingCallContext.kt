package net.jalvovia.client

import io.ktor.http.C_2
import io.ktor.http.Headers
import io.ktor.http.p_2
import io.ktor.util.Attributes
import request.HttpRequest

import kotlin.coroutines.CoroutineContext

/**
 * Request whose every member is forwarded unchanged to delegate.
 */
class DelegatingCallContext(
    call: WrappedHttpClientCall,
    val delegate: HttpRequest,
) : HttpRequest {
    override fun a(): Headers = delegate.a()

    override fun c(): CoroutineContext = delegate.c()

    override fun G(): p_2 = delegate.G()

    override fun N(): Attributes = delegate.N()

    override fun w(): C_2 = delegate.w()
}
