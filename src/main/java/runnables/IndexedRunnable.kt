package runnables

import com.symerex.client.connect.core.login.ProfileTaskFunction

/**
 * Runnable of a login alert's follow-up; [kind] selects it. Kind 4: the login error shown after
 * the alert's positive button was dismissed, so the alert's retry handler ([second]) runs the
 * retry action ([third]) that the alert controller ([first]) held.
 */
class IndexedRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            4 -> (second as ProfileTaskFunction).invoke(third)
        }
    }
}
