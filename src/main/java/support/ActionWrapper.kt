package support

import io.reactivex.rxjava3.functions.Action

/**
 * Hands a Kotlin-style task to RxJava as an [Action]; kind decides what the task is. Kind 13: the
 * menu's step after a finished logout (a MenuLayoutThunk), run as the Completable's completion.
 */
class ActionWrapper(private val task: Function0<*>, private val kind: Int) : Action {

    override fun run() {
        when (kind) {
            13 -> task.invoke()
        }
    }
}
