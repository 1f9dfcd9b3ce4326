package rows

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.recording.ui.RecordingKeyBinder
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import app.tv.rows.RecordingButtonPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Presents the items of a details screen's episode row (ContentData) as titled cards of the
 * options' kind; the record key on a card records its item through the options' recording helper.
 */
class EpisodeItemPresenter(@JvmField val options: RowOptions) : Presenter() {

    private val cardPresenter = ContentCardPresenter(
        CardPresenterConfig(options.kind).also {
            it.styleRes = options.itemStyle
            it.showTitle = true
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = cardPresenter.onCreateViewHolder(parent)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        cardPresenter.onBindViewHolder(viewHolder, item)
        val content = item as? ContentData ?: return
        val binder = options.recordingHelper as? RecordingKeyBinder ?: return
        binder.bindKeyInterceptor(RecordingButtonPresenter.CardKeys(viewHolder.view as DraweeCardView), content, null)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.setOnKeyListener(null)
        cardPresenter.onUnbindViewHolder(viewHolder)
    }
}
