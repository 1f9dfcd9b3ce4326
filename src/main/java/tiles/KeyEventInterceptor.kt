package tiles

import android.view.KeyEvent

/** Sees a tile's key events before the tile does; true consumes the event. */
fun interface KeyEventInterceptor {
    fun onKeyEvent(event: KeyEvent?): Boolean
}
