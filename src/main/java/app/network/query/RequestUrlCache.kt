package app.network.query

import okhttp3.HttpUrl

/** The request URLs that CsvParamInterceptor saw, as their callers built them, in the order first seen. */
class RequestUrlCache {
    private val urls = LinkedHashSet<HttpUrl>()

    @Synchronized
    fun cache(url: HttpUrl) {
        urls.add(url)
    }
}
