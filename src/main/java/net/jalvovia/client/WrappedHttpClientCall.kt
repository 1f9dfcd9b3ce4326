/*
 * Subclass of HttpClientCall built from a client that adds no members.
 */
package net.jalvovia.client

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall

class WrappedHttpClientCall(client: HttpClient) : HttpClientCall(client)
