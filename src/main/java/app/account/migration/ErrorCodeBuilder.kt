package app.account.migration

import com.symerex.client.rest.MobiErrorException

import java.util.Locale

import retrofit2.HttpException

/**
 * -1, or an empty errorCodeText, marks a part as unset; unset parts are left out of the display
 * string.
 */
class ErrorCodeBuilder(val baseCode: String) {
    var subCode: Int = -1
    var httpStatus: Int = -1
    var contextId: Long = -1
    var errorCodeText: String = ""
    var detailIndex: Int = -1

    /**
     * Records error metadata (HTTP status, server error code) from a [Throwable].
     */
    fun recordError(error: Throwable) {
        // HttpException sets only the status; any other throwable changes nothing.
        if (error is HttpException) {
            httpStatus = error.code()
        } else if (error is MobiErrorException) {
            httpStatus = error.httpErrorCode
            errorCodeText = error.errorCode
        }
    }

    /**
     * Returns the error code string wrapped in parentheses, or an empty string when nothing is set.
     */
    fun toDisplayString(): String {
        // Part order is fixed. Example: baseCode "AM", subCode 7, httpStatus 404, contextId 255
        // gives "(AM-007-404-0xff)".
        val sb = StringBuilder()
        sb.append(baseCode)
        if (subCode != -1) {
            sb.append(String.format("-%03d", subCode))
        }
        if (httpStatus != -1) {
            sb.append("-$httpStatus")
        }
        if (detailIndex != -1) {
            sb.append("-[$detailIndex]")
        }
        if (contextId != -1L) {
            sb.append(String.format("-0x%x", contextId))
        }
        if (errorCodeText.isNotEmpty()) {
            sb.append("-[${errorCodeText.uppercase(Locale.ROOT)}]")
        }
        // The result is empty only when baseCode is empty and every part is unset.
        return if (sb.isNotEmpty()) "($sb)" else sb.toString()
    }
}
