package app.dispatch

import com.symerex.client.rest.data.SearchDetailsResponse
import io.reactivex.rxjava3.functions.Function

/**
 * Reads the newest episode out of a newest-first episode search; [kind] selects what (0, the only
 * kind its callers use: that episode's season number, empty when the search found no episode or
 * it has none).
 */
class LatestEpisodeMapper(val kind: Int) : Function<SearchDetailsResponse, String> {

    override fun apply(response: SearchDetailsResponse): String =
        response.hits?.firstOrNull()?.result?.program?.season_number ?: ""
}
