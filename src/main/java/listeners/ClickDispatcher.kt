package listeners

import android.view.View
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter

/**
 * Click listener of the series recording options screen. Kind 7 (its back button) closes the
 * channel list and the options screen under it; the target is then the SeriesOptionsPresenter.
 */
class ClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 7) {
            (target as SeriesOptionsPresenter).navigator.dismissChannelListAndPop()
        }
    }
}
