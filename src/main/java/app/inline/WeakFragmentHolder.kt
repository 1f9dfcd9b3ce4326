package app.inline

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import app.channel.ChannelInfo
import injection.InjectionResult
import app.dispatch.CatchupItem
import app.tasks2.MultiActionTask
import app.tasks2.TaskRunnable
import app.tv.mainnav.AnimationHost
import catalog.ContentProvider
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.tv.UiActionHandler
import java.lang.ref.WeakReference
import tv.guide.ContentPresenter

/**
 * Inline preview of a row's content on a details or search screen: the content is bound into the
 * row's inline container, over the row, until it is stopped. The screen's rows fragment is held
 * weakly so the helper does not keep a closed screen alive.
 */
class WeakFragmentHolder(
    @JvmField val navigator: AnimationHost,
    @JvmField val tvController: UiActionHandler,
    @JvmField val inlineListener: InlineHelperFactory.Builder?
) {
    /** Which tile has focus in the rows: the one that opened the current preview. */
    class FocusState {
        @JvmField
        var current: View? = null
    }

    /** The screen's rows fragment, taken from [inlineListener] each time a preview starts. */
    @JvmField
    var fragmentRef: WeakReference<Fragment?> = WeakReference(null)

    /** Set when a preview switched the rows grid's window alignment, which is reset on attach. */
    @JvmField
    var alignmentPending = false

    /** Binds the previewed content into a container; null while nothing is previewed. */
    @JvmField
    var controller: InlineController? = null

    /** The container the preview waits to be attached to, once the grid has settled. */
    @JvmField
    var pendingContainer: SimpleInlineContainer? = null

    /** Id of the content shown inline, null while nothing is previewed. */
    @JvmField
    var currentContentId: String? = null

    /** The channel the previewed content was opened under. */
    @JvmField
    var channelInfo: ChannelInfo? = null

    @JvmField
    val focusState = FocusState()

    /** The tile that had focus when the preview's container opened; it gets focus back on dismiss. */
    @JvmField
    var layoutListenerFrom: View? = null

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    private var presenter: ContentPresenter? = null

    /**
     * Binds one content record into a container with the screen's inline presenters, and
     * remembers the container it is shown in.
     */
    inner class InlineController(@JvmField val record: ContentProvider) {
        @JvmField
        var container: SimpleInlineContainer? = null

        fun attach(container: SimpleInlineContainer) {
            var inlinePresenter = presenter
            if (inlinePresenter == null) {
                inlinePresenter = ContentPresenter(navigator, tvController)
                presenter = inlinePresenter
            }
            inlinePresenter.bindRow(container, record)
            this.container = container
        }

        fun detach() {
            val shown = container ?: return
            presenter?.unbindRow(shown)
            container = null
        }
    }

    /** True while content is previewed inline. */
    fun isActive(): Boolean = currentContentId != null

    /**
     * Previews [content] in [container]: the row is scrolled into view and the grid held still
     * (TaskRunnable kind 13), and the content is attached once that has run on the main loop
     * (MultiActionTask). A null container only records the content.
     */
    @JvmOverloads
    fun play(container: SimpleInlineContainer?, content: ContentData, view: View?, channel: ChannelInfo? = null) {
        controller?.detach()
        val fragment = inlineListener?.get()
        fragmentRef = WeakReference(fragment)
        currentContentId = content.id
        channelInfo = channel
        focusState.current = view
        controller = InlineController(CatchupItem(CatchupItem.Builder(content).setChannel(channel)))
        if (container == null) {
            return
        }
        pendingContainer = container
        TaskRunnable(13, this, container).run()
        // Any kind outside 0..10 is MultiActionTask's attach of this helper's controller.
        mainHandler.post(MultiActionTask(11, this, container))
    }

    /** Ends the preview: the content is unbound and the grid scrolls again. */
    fun stop() {
        mainHandler.removeCallbacksAndMessages(null)
        controller?.detach()
        controller = null
        pendingContainer = null
        currentContentId = null
        val grid = (fragmentRef.get() as RowsSupportFragment?)?.verticalGridView
        if (grid != null) {
            if (alignmentPending) {
                alignmentPending = false
                grid.windowAlignment = 0
            }
            grid.isScrollEnabled = true
        }
    }

    /** Binds the previewed content again into the container it was shown in. */
    fun resume() {
        val inline = controller ?: return
        val container = inline.container ?: pendingContainer ?: return
        pendingContainer = null
        inline.attach(container)
    }

    /** Binds the preview again after [row], the row it is shown in, was refreshed. */
    fun attach(row: ListRow?) {
        if (row != null && isActive()) {
            resume()
        }
    }

    /** Gives the tile that opened the preview its focus and clicks back. */
    fun dismiss() {
        val view = layoutListenerFrom ?: focusState.current ?: return
        layoutListenerFrom = null
        focusState.current = null
        view.isClickable = true
        view.requestFocus()
    }

    /**
     * A content tile of the rows took focus: a preview still waiting to attach to the container of
     * the tile focused before is not attached any more.
     */
    fun onContentFocused() {
        if (controller?.container == null) {
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /** True when [item] should open as soon as it has focus: a preview is shown, of other content. */
    fun shouldOpen(item: ContentData): Boolean = isActive() && item.id != currentContentId

    /** The tile that opened the preview; made clickable again when the preview fails. */
    val inlineView: View?
        get() = focusState.current

    /** The load of the content an inline preview shows; its result goes to [injectInline]. */
    class InjectTask(@JvmField val holder: WeakFragmentHolder)

    companion object {
        /** Previews the loaded content of [result] in its container, from the tile that asked. */
        @JvmStatic
        fun injectInline(holder: WeakFragmentHolder, result: InjectionResult) {
            val content = result.contentData ?: return
            holder.play(result.container, content, holder.inlineView)
        }
    }
}
