package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.details.DetailsFragment
import app.recording.ui.RecordingKeyBinder
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import app.tv.rows.RecordingButtonPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.presenters.DraweeCardView
import rows.RowOptions

/**
 * Presents the episodes of a details screen's episode rows (ContentData items) as cards drawn in
 * the style of [options]; with [RowOptions.showRecordButton] the record key records the focused
 * card's episode through the options' recording helper.
 */
class ButtonPresenter(@JvmField val options: RowOptions) : Presenter() {

    /** The details screen whose rows this presenter draws. */
    @JvmField
    var host: DetailsFragment? = null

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
        val binder = options.recordingHelper as? RecordingKeyBinder
        if (options.showRecordButton && binder != null) {
            binder.bindKeyInterceptor(RecordingButtonPresenter.CardKeys(viewHolder.view as DraweeCardView), content, null)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.setOnKeyListener(null)
        cardPresenter.onUnbindViewHolder(viewHolder)
    }
}
