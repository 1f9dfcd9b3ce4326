package com.symerex.client.connect.core.util

/** The outcome of a lookup: a value, nothing found, or a failure. */
sealed class Result2<out T> {
    data class Success<T>(@JvmField val value: T) : Result2<T>()

    object Empty : Result2<Nothing>()

    object Failure : Result2<Nothing>()
}
