package com.symerex.client.connect.core.util

/**
 * A value that may be absent, for streams that can't carry null: Some holds the value, None
 * stands for its absence.
 */
sealed class Option<out T> {

    object None : Option<Nothing>()

    data class Some<out T>(val value: T) : Option<T>()
}
