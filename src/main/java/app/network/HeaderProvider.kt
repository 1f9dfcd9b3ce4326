package app.network

/**
 * Supplies the headers a [app.network.interceptors.HeaderInterceptor] adds to each request;
 * [kind] says whose headers they are. Kind 2: the player's playback headers, given as [headers].
 */
class HeaderProvider(
    private val headers: Map<String, String>,
    @JvmField val kind: Int,
) {

    fun getHeaders(): Map<String, String> = headers
}
