package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Observable

/**
 * kind records the constructor used: 3 is a header value with parameters, 1 a receiver with its
 * original, 2 a bit buffer with its decoder, and 0 two empty lists.
 */
abstract class HttpHeaderValue
{
    val kind: Int
    val first: Any?
    val second: Any?

    constructor() {
        kind = 0
        first = ArrayList<Any?>()
        second = ArrayList<Any?>()
    }

    abstract fun buildSource(): Observable<ContentData>

    /** The details screen's content stream: [buildSource] under the name the screens read it by. */
    fun getContentStream(): Observable<ContentData> = buildSource()
}
