package app.multiview

import android.view.View
import android.widget.FrameLayout
import com.symerex.client.connect.tv.R

/**
 * The views of one multiview tile: its root and the frame its player's video goes into.
 */
class MultiviewPlayerBinding(@JvmField val root: View, @JvmField val flPlayerView: FrameLayout) {

    companion object {
        /** Binds the tile laid out at [view]; it must hold a FrameLayout with id fl_player_view. */
        @JvmStatic
        fun bind(view: View): MultiviewPlayerBinding =
            MultiviewPlayerBinding(view, view.findViewById(R.id.fl_player_view))
    }
}
