package com.symerex.client.rest

import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Sorts the failures of the backend's calls into the sub-codes of the "NET" diagnostic code
 * ("NET-001" is the player's buffering timeout, which it sets itself).
 */
object RestUtil {

    /**
     * The "NET" sub-code for a failed call: 2 for an error the server answered with (its HTTP
     * status is added by the code builder's recordError), 3 for a timeout, 4 for an unknown host,
     * 5 for a refused connection, 6 for a TLS failure, 7 for any other I/O failure. Null for a
     * null throwable or one that is no network failure.
     */
    @JvmStatic
    fun diagnosticCode(throwable: Throwable?): Int? = when (throwable) {
        is HttpException, is MobiErrorException -> 2
        is SocketTimeoutException -> 3
        is UnknownHostException -> 4
        is ConnectException -> 5
        is SSLException -> 6
        is IOException -> 7
        else -> null
    }
}
