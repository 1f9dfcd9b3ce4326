package com.symerex.client.connect.core.util

/** Date format patterns the guide uses for times of day. */
object TimePatterns {

    /** Hours and minutes in 24-hour form, such as "21:05". */
    @JvmStatic
    fun time24h(): String = "HH:mm"
}
