package com.symerex.client.connect.core.util

/**
 * The outcome of a lookup that may find nothing: Success carries the value found, Empty stands for
 * none. E names the error type of the call that produced it.
 */
sealed class Result<out T, out E> {

    data class Success<out T>(val value: T) : Result<T, Nothing>() {
        /** The same value as [value]. */
        val data: T get() = value
    }

    object Empty : Result<Nothing, Nothing>()
}
