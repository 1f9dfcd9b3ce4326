package app.ui.actions

import android.app.AlertDialog
import android.widget.Button
import app.mediasession.callback.RxSchedulers
import io.reactivex.rxjava3.functions.Action

/**
 * An action run later, posted to a view or run when a stream is disposed; [kind] selects it and
 * how [target] is cast:
 *  - 17 -> [target] is the RxSchedulers.MediaSessionWrapper of a multiview player's session: the
 *    stream that held it is disposed, so the session is released.
 *  - 22 -> [target] is the migration upgrade dialog, shown and laid out: its "open both" button,
 *    the one only this variant shows, takes the focus.
 */
class DeferredAction(private val target: Any, private val kind: Int) : Runnable, Action {

    override fun run() {
        when (kind) {
            17 -> {
                val session = (target as RxSchedulers.MediaSessionWrapper).getSession()
                session.released = true
                session.mediaSession.release()
            }
            else -> {
                val dialog = target as AlertDialog
                dialog.findViewById<Button>(2131427519)?.requestFocus()
            }
        }
    }
}
