package com.symerex.client.auth

import com.google.gson.Gson
import com.symerex.platform.core.dto.ErrorWrapper
import okhttp3.ResponseBody

/**
 * Reads the error that a platform service sends in a failed response's body ([ErrorWrapper] as
 * JSON). An empty body gives an error with neither id nor message.
 */
object ErrorResponseParser {

    /** The service's error: its id (such as "AM499") and its text. */
    class ErrorResponse(val errorId: String?, val message: String?)

    @JvmStatic
    fun parse(body: ResponseBody): ErrorResponse {
        val error: ErrorWrapper? = Gson().fromJson(body.charStream(), ErrorWrapper::class.java)
        return ErrorResponse(error?.errorCode, error?.message)
    }
}
