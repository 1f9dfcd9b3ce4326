package app.dispatch

import android.view.View
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import io.reactivex.rxjava3.functions.Action

/**
 * An action on a screen; [kind] says which, [target] is the screen. Kind 5: a featured screen's
 * fetch was dropped, so its progress is hidden and a new fetch may start.
 */
class FragmentAction(@JvmField val target: Any, @JvmField val kind: Int) : Action {
    override fun run() {
        val fragment = target as FeaturedFragment
        fragment.progressBar.visibility = View.GONE
        fragment.featuredDisposable = null
    }
}
