package dispatch

import signup.OTTAppSignUpFragment

/** A Runnable for the UI thread that acts on target according to kind. */
class UiTaskRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            12 -> {
                // The sign-up page timed out: the screen is left.
                (target as OTTAppSignUpFragment).close()
            }
        }
    }
}
