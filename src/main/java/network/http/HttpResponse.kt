package network.http

import okhttp3.Headers

/**
 * What an [HttpMultipartRequest] got back: the status [code], the [body] read as text (null when
 * the response had none) and the response [headers].
 */
class HttpResponse(
    @JvmField var code: Int,
    @JvmField var body: String?,
    @JvmField var headers: Headers
)
