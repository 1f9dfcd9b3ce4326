/*
 * Exception that wraps an ErrorWrapper; getErrorCode returns its error code, and toString shows
 * both the error code and the message.
 */
package com.symerex.client.connect.core.recording

import com.symerex.platform.core.dto.ErrorWrapper

class DNDLimitReachedException(private val errorWrapper:ErrorWrapper) : Exception() {

    fun getErrorCode() : String{
        return errorWrapper.errorCode
    }
    override fun toString(): String {
        return "DNDLimitReachedException: Error Code = ${errorWrapper.errorCode}, Message = ${errorWrapper.message}"
    }

    companion object{
        const val DEFAULT_VALUE = 0
    }
}
