package net.jalvovia.client

import gmtdate.GMTDate
import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.q_2
import io.ktor.http.r_2
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.a_2

import kotlin.coroutines.CoroutineContext

/**
 * Response that reports call and content as its own, while every other member forwards to
 * response.
 */
class WrappedHttpResponse(
    val call: WrappedHttpClientCall,
    val content: a_2,
    val response: HttpResponse,
) : HttpResponse() {
    /**
     * Captured once at construction and returned by c() from then on.
     */
    val coroutineContext: CoroutineContext = response.c()

    override fun c(): CoroutineContext = coroutineContext

    override fun b(): HttpClientCall = call

    override fun d(): ByteReadChannel = content

    override fun g(): r_2 = response.g()

    override fun h(): q_2 = response.h()

    override fun e(): GMTDate = response.e()

    override fun f(): GMTDate = response.f()

    override fun a(): Headers = response.a()
}
