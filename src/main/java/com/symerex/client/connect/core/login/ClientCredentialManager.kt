package com.symerex.client.connect.core.login

import java.lang.reflect.Method

/**
 * What a do-nothing stand-in of a listener interface does with each call routed to it through
 * [LoginProxyHandler]: nothing; it gives null back (no value, for the void calls listeners make).
 */
fun invokeProxyMethod(proxy: Any?, method: Method, args: Array<Any?>?): Any? = null
