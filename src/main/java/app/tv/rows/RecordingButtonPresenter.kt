package app.tv.rows

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.presenters.DraweeCardView
import tiles.KeyEventInterceptable
import tiles.KeyEventInterceptor

/**
 * Presents ContentData items as cards, drawn as a ContentCardPresenter of the config's card type
 * draws them; while a card has focus, the record key records its content through the config's
 * record button binder.
 */
class RecordingButtonPresenter(@JvmField val config: RecordingButtonPresenterConfig) : Presenter() {

    private val cardPresenter = ContentCardPresenter(CardPresenterConfig(config.cardType))

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = cardPresenter.onCreateViewHolder(parent)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        cardPresenter.onBindViewHolder(viewHolder, item)
        val content = item as? ContentData ?: return
        val card = viewHolder.view as DraweeCardView
        // Highlighted carousels draw their cards in the activated state.
        card.isActivated = config.highlightEnabled
        if (config.showRecordButton) {
            config.tvRecordButtonPresenter?.bindKeyInterceptor(CardKeys(card), content, null)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.setOnKeyListener(null)
        cardPresenter.onUnbindViewHolder(viewHolder)
    }

    /** Hands the card's key events to the interceptor the binder sets. */
    class CardKeys(private val card: View) : KeyEventInterceptable {
        override fun setKeyEventInterceptor(keyEventInterceptor: KeyEventInterceptor?) {
            card.setOnKeyListener(
                if (keyEventInterceptor == null) null
                else View.OnKeyListener { _, _, event -> keyEventInterceptor.onKeyEvent(event) }
            )
        }
    }
}
