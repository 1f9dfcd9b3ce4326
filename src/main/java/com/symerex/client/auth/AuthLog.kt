package com.symerex.client.auth

/** The log the auth module writes to, one line per call with its tag. */
interface AuthLog {
    fun i(tag: String, message: String)

    fun e(tag: String, message: String)
}
