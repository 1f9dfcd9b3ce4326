package com.symerex.client.connect.core.util

/** The outcome of a lookup: a value, nothing found, or a failure. */
sealed class Result2 {
    data class Success<T>(@JvmField val value: T) : Result2()

    object Empty : Result2()

    object Failure : Result2()
}
