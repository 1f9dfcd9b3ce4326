package com.symerex.client.connect.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This time, in seconds since the epoch, as a local date and time for logs, for example
 * "Dec 16, 2026 8:05:09 PM".
 */
fun Long.toFormattedTimeWithDate(): String =
    SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.getDefault()).format(Date(this * 1000))
