package app.mediasession.callback

import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Behind MediaSession's listenerProxy: each SessionListener call made on the proxy is handed on to
 * every listener the session holds, on the main thread (at once when already there, else posted).
 */
class DispatchHandler(val session: MediaSession) : InvocationHandler {

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        // Object's own methods answer for the proxy itself.
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "SessionListener proxy of " + session.sessionType
            }
        }
        val dispatch = Runnable {
            for (listener in session.listeners) {
                if (args == null) method.invoke(listener) else method.invoke(listener, *args)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run()
        } else {
            mainHandler.post(dispatch)
        }
        return null
    }
}
