package callbacks

import app.media2.MediaUrlLoader
import io.reactivex.rxjava3.functions.Action
import paging.PagingController

/**
 * An action run when a step completes; [kind] says which, [target] is the object it acts on.
 *
 * Kind 14: a [PagingController]'s page was added to its rows, so its load is over. Kind 1: a
 * [MediaUrlLoader] refreshed its media URL templates after a channel list update (logged). Kind
 * 2: the end of that refresh's subscription, which needs nothing more.
 */
class ActionCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Action {
    override fun run() {
        when (kind) {
            14 -> (target as PagingController).loading = false
            1 -> MediaUrlLoader.log("Media urls updated for the channel list")
            else -> {}
        }
    }
}
