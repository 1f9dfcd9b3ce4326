/*
 * Request parameters with an optional host, a cache time that starts at the connector default, and
 * enabled set on.
 */
package app.playback2

import com.symerex.client.connect.core.util.RequestParams
import com.symerex.client.rest.MobiRestConnector

open class CacheConfig : RequestParams(0) {
    var host: String? = null
    var cacheTime: String = MobiRestConnector.CACHE_TIME_DEFAULT
    var enabled: Boolean = true
}
