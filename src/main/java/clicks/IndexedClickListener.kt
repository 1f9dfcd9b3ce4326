package clicks

import android.view.View
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter

/**
 * Click listener of the series recording options screen. Kind 10 (the extra-time option) opens
 * the extra-time screen; the target is then the SeriesOptionsPresenter.
 */
class IndexedClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 10) {
            (target as SeriesOptionsPresenter).navigator.showExtraTime()
        }
    }
}
