package app.tv.filter

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.badge.BadgePresenter
import app.recording.ui.RecordingKeyBinder
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import app.tv.rows.RecordingButtonPresenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presents the program cards of the filtered live guide's rows: cards of the card type [style],
 * tagged with [tag]; while a card has focus, the record key records its program through
 * [recordingBinder].
 */
class FilterAdapter : Presenter() {

    /** The card type the cards are drawn as (a CardPresenterConfig card type). */
    @JvmField
    var style: Int = 0

    /** The badges of the guide's cards. */
    @JvmField
    var badgePresenter: BadgePresenter? = null

    /** Set as the tag of each card view, naming the screen the cards belong to. */
    @JvmField
    var tag: String? = null

    /** Binds the record key of a focused card; null leaves the key alone. */
    @JvmField
    var recordingBinder: RecordingKeyBinder? = null

    /** Made on the first card, once [style] is set. */
    private var cardPresenter: ContentCardPresenter? = null

    private fun cards(): ContentCardPresenter =
        cardPresenter ?: ContentCardPresenter(CardPresenterConfig(style)).also { cardPresenter = it }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = cards().onCreateViewHolder(parent)
        holder.view.tag = tag
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        cards().onBindViewHolder(viewHolder, item)
        val content = item as? ContentData ?: return
        recordingBinder?.bindKeyInterceptor(RecordingButtonPresenter.CardKeys(viewHolder.view), content, null)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.setOnKeyListener(null)
        cards().onUnbindViewHolder(viewHolder)
    }

    /** Binds [content] into the card of [viewHolder] again, as after its recording changed. */
    fun rebind(content: ContentData, viewHolder: Presenter.ViewHolder) {
        onBindViewHolder(viewHolder, content)
    }
}
