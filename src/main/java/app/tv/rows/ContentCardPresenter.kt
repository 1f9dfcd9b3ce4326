package app.tv.rows

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Presents ContentData items as DraweeCardViews (poster image, title and, with showProgress, an
 * overlay while the item's recording is in progress), drawn as [config] says.
 */
class ContentCardPresenter(@JvmField val config: CardPresenterConfig) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = if (config.styleRes != 0) ContextThemeWrapper(parent.context, config.styleRes) else parent.context
        return ViewHolder(DraweeCardView(context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val content = item as? ContentData ?: return
        refreshCard(content, viewHolder.view as DraweeCardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as DraweeCardView).mainImageView.setImageURI(null as String?)
    }

    /** Binds [content] into [card] again, as after its recording changed. */
    fun refreshCard(content: ContentData, card: DraweeCardView) {
        card.setTitleText(if (config.showTitle) content.title else null)
        card.mainImageView.setImageURI(ImageSelector.getImageUrl(content, "poster"))
        card.overlayView.visibility =
            if (config.showProgress && RecordingUtils.isRecordingInProgress(content)) View.VISIBLE else View.GONE
    }
}
