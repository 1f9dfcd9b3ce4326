package com.symerex.client.connect.core.util

/** The content filters that searches may be narrowed with. */
object ContentFilters {

    /** The filter of content that can be watched now (its availability is current). */
    @JvmStatic
    fun current(): String = "current"
}
