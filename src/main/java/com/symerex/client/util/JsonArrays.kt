package com.symerex.client.util

import org.json.JSONArray

/** Lets a for loop walk a [JSONArray]'s values in order. */
operator fun JSONArray.iterator(): Iterator<Any?> = (0 until length()).asSequence().map { opt(it) }.iterator()
