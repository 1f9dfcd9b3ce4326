package com.symerex.client.auth

import com.symerex.platform.core.dto.ErrorWrapper
import org.json.JSONObject

/** Turns the identity service's errors into the response body form the error rules match. */
object AuthErrorMapper {

    /** The error as a response body: {"errorCode": ..., "message": ...}. */
    @JvmStatic
    fun toResponse(errorWrapper: ErrorWrapper): JSONObject {
        val response = JSONObject()
        response.put("errorCode", errorWrapper.errorCode)
        response.put("message", errorWrapper.message)
        return response
    }
}
