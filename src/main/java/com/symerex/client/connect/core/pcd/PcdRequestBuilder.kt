package com.symerex.client.connect.core.pcd

import android.net.Uri
import app.rows.RowSourceFactory
import app.tasks.MultiTypeTask

/**
 * Builds the content request of a PCD section's "see all" screen: the section's URL with the
 * screen's parameters and the chosen filters added to its query, resolved to a row source.
 */
class PcdRequestBuilder {

    /**
     * The request of [url] with [screenParams] and then [params] added as query parameters (a
     * filter parameter wins over a screen parameter of the same name); the section's [options]
     * may name its reference type under "ref_type". Null when the URL resolves to no source.
     */
    fun build(
        url: String,
        params: Map<String, String>,
        screenParams: Map<String, String>,
        options: Map<String, String>?
    ): MultiTypeTask? {
        val query = LinkedHashMap<String, String>()
        query.putAll(screenParams)
        query.putAll(params)
        val builder = StringBuilder(url)
        var separator = if (url.contains('?')) '&' else '?'
        for ((key, value) in query) {
            builder.append(separator).append(Uri.encode(key)).append('=').append(Uri.encode(value))
            separator = '&'
        }
        return RowSourceFactory.resolveSource(options?.get("ref_type"), builder.toString())
    }
}
