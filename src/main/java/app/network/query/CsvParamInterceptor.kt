/*
 * Rewrites each outgoing request so its query string is canonical: every parameter is removed and
 * re-added once, in name order, with all its values joined by commas. The original URL is passed
 * to the cache store first, and requests with no query parameters go on otherwise unchanged.
 */
package app.network.query

import com.symerex.client.connect.core.AppManager
import com.symerex.client.util.StringUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.HashMap

// Re-adds the query parameters in sorted order; values of parameters outside csvParamKeys are normalized as comma separated lists.
class CsvParamInterceptor : Interceptor {

    private val cacheStore = AppManager.cache.get()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originalHttpUrl = request.url

        // Runs before the empty check, so every URL is recorded, and with its original, unsorted
        // parameters.
        cacheStore.cache(originalHttpUrl)

        val paramNames = originalHttpUrl.queryParameterNames
        if (StringUtils.isNullOrEmpty(paramNames)) {
            return chain.proceed(request)
        }

        // Sorted names make the re-added parameters alphabetical, e.g. ?b=2&a=1 becomes ?a=1&b=2.
        val csvParams = paramNames.toSortedSet()
        val csvStore = HashMap<String, Any>()
        val csvUrlBuilder = originalHttpUrl.newBuilder()
        for (key in csvParams) {
            if (csvParamKeys.contains(key)) {
                // Listed keys keep their values in the given order and are only joined when
                // re-added, so genres=b&genres=a becomes genres=b,a.
                csvStore[key] = originalHttpUrl.queryParameterValues(key)
            } else {
                // All values are first joined, so "a,b" and "c" become "a,b,c" before being split
                // and recombined, in sorted order, into one value.
                csvStore[key] = listOf(StringUtils.join(SEPARATOR,
                        StringUtils.csvToList(StringUtils.join(SEPARATOR, originalHttpUrl.queryParameterValues(key))).sorted()))
            }

            // Every name is removed here, so the loop below adds back exactly one parameter per
            // name.
            csvUrlBuilder.removeAllQueryParameters(key)
        }

        if (StringUtils.isNotEmpty(csvStore)) {
            for (unsafeKey in csvParams) {
                csvUrlBuilder.addQueryParameter(unsafeKey, StringUtils.join(SEPARATOR, csvStore[unsafeKey] as List<String>?))
            }
        }

        request = request.newBuilder()
                .url(csvUrlBuilder.build())
                .build()

        return chain.proceed(request)
    }

    private val csvParamKeys = setOf(*arrayOf(
            "sort_direction", "sort_by", "orderOn", "orderBy", "metadata_root_ids",
            "series_id", "series_ids", "seriesIds", "inventory_ids", "shared_ref_ids",
            "sharedRefIds", "program_ids", "programIds", "programs", "genres",
            "channel_id", "channels", "ref_id", "tms_id",
            "recent_id", "recent_id_list", "mandatory_filter"))

    companion object {

        private val SEPARATOR = ","
    }
}
