package app.animation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Type 0 shows the soft keyboard for its target view. The other types copied library internals and
 * live in IpcTaskLibraryKinds.kt, out of the build.
 */
class IpcTask : Runnable {

    val type: Int

    /** May be anything */
    val target: Any

    constructor(target: Any, sourceType: Int) {
        type = sourceType
        this.target = target
    }

    override fun run() {
        when (type) {
            0 -> {
                val target = target as View
                val m =
                    target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                m.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
