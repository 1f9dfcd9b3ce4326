package com.symerex.client.connect.tv

import android.content.Context
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionManager
import android.media.session.MediaSessionManager
import android.os.Process
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Stands in for the system's media session service, which Robolectric leaves out: its service
 * answers every call with an empty value, so a media controller's transport commands reach no
 * session. Here, as the system relays them on a device, a controller's commands (play, playFromUri,
 * stop, seekTo, sendCustomAction, …) reach the callback of the session whose token made the
 * controller, with this process as the caller; every other call goes to Robolectric's service as
 * before.
 */
object MediaSessionService {

    /** Relays the commands to the sessions that [context]'s media session manager makes from now on. */
    fun install(context: Context) {
        val manager = context.getSystemService(MediaSessionManager::class.java)
        val field = MediaSessionManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        val service = field.get(manager) as ISessionManager
        field.set(manager, relay(ISessionManager::class.java, service) { method, args ->
            val session = call(method, service, args)
            if (method.name == "createSession") sessionOf(session as ISession, args.filterIsInstance<ISessionCallback>().single()) else session
        })
    }

    /** The session the app holds: its controller relays to [callback], the session's own callback. */
    private fun sessionOf(session: ISession, callback: ISessionCallback): ISession =
        relay(ISession::class.java, session) { method, args ->
            val controller = call(method, session, args)
            if (method.name == "getController") controllerOf(controller as ISessionController, callback) else controller
        }

    /**
     * A controller whose command `name(package, args…)` is the callback's `onName(package, pid, uid, args…)`
     * (`sendName` is `onName`), called at once as the system's binder call would be.
     */
    private fun controllerOf(controller: ISessionController, callback: ISessionCallback): ISessionController =
        relay(ISessionController::class.java, controller) { method, args ->
            val name = "on" + method.name.removePrefix("send").replaceFirstChar { it.uppercaseChar() }
            val command = ISessionCallback::class.java.methods.firstOrNull { it.name == name && it.parameterCount == args.size + 2 }
            if (command == null) {
                call(method, controller, args)
            } else {
                call(command, callback, arrayOf(args[0], Process.myPid(), Process.myUid(), *args.copyOfRange(1, args.size)))
            }
        }

    private fun <T> relay(type: Class<T>, target: T, handle: (Method, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.declaringClass == Any::class.java) call(method, target, args ?: emptyArray()) else handle(method, args ?: emptyArray())
        })

    private fun call(method: Method, target: Any?, args: Array<Any?>): Any? = try {
        method.invoke(target, *args)
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}
