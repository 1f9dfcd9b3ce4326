package app.inline

import androidx.leanback.app.RowsSupportFragment
import app.tv.content.ContentRowHelper
import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.tv.UiActionHandler

/**
 * Makes the inline-preview helper of a details screen.
 */
object InlineHelperFactory {

    /**
     * What a details screen tells its inline helper: its rows fragment ([get]), a tile chosen
     * ([onContentSelected]), a request to bind the selected row again after its rows changed
     * ([refreshRows]), and the row's inline container opened for a preview
     * ([onContainerSelected]).
     */
    interface Builder {
        fun get(): RowsSupportFragment

        fun onContentSelected(contentData: ContentData)

        /** Screens whose rows do not change under the preview leave this empty. */
        fun refreshRows() {
        }

        /** Screens that do nothing more when a preview opens leave this empty. */
        fun onContainerSelected(container: SimpleInlineContainer) {
        }
    }

    @JvmStatic
    fun create(navigator: AnimationHost, tvController: UiActionHandler, builder: Builder?): WeakFragmentHolder {
        return WeakFragmentHolder(navigator, tvController, builder)
    }
    /**
     * Makes the inline helper of a screen that answers through content-row [callbacks] (the PCD
     * screens): a refresh binds the selected row again, and an opened preview is told as opened
     * details.
     */
    @JvmStatic
    fun create(navigator: AnimationHost, tvController: UiActionHandler, callbacks: ContentRowHelper.Callbacks): WeakFragmentHolder {
        return WeakFragmentHolder(navigator, tvController, object : Builder {
            override fun get(): RowsSupportFragment = callbacks.get()

            override fun onContentSelected(contentData: ContentData) = callbacks.onContentSelected(contentData)

            override fun refreshRows() = callbacks.onRefreshSelection()

            override fun onContainerSelected(container: SimpleInlineContainer) = callbacks.onDetailsOpened(container)
        })
    }
}
