package app.tv.mainnav

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.leanback.widget.RowPresenter

import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

/**
 * Presents the main navigation's menu row: a horizontal container of menu item views, each with
 * the view id of the screen it opens. [defaultItemId] is the item of the start screen (named by
 * [startScreenId]); [selectedItemId] follows the menu item that last took focus, so back can jump
 * to the default item and a second back exits. [viewHolder] is the row's bound holder, or null
 * before the row is bound.
 */
class PinKeypadHelper(
    val navigator: AnimationHost?,
    val menuItems: Any?,
    val deeplinkHandler: TVDeeplinkActionHandler,
    val startScreenId: String
) : RowPresenter() {

    var viewHolder: ViewHolder? = null

    /** The view id of the start screen's menu item; View.NO_ID until the row's view exists. */
    var defaultItemId: Int = View.NO_ID

    /** The view id of the menu item that last took focus; the default item at first. */
    var selectedItemId: Int = View.NO_ID

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    class ViewHolder(val container: ViewGroup) : RowPresenter.ViewHolder(container)

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val container = LinearLayout(parent.context)
        container.orientation = LinearLayout.HORIZONTAL
        val holder = ViewHolder(container)
        // The start screen's id names the default item's view id among the app's ids.
        defaultItemId = parent.resources.getIdentifier(startScreenId, "id", parent.context.packageName)
            .takeIf { it != 0 } ?: View.NO_ID
        if (selectedItemId == View.NO_ID) {
            selectedItemId = defaultItemId
        }
        val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
            if (newFocus != null && newFocus.parent === container && newFocus.id != View.NO_ID) {
                selectedItemId = newFocus.id
            }
        }
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
            }
        })
        return holder
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        viewHolder = vh as ViewHolder
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        if (viewHolder === vh) {
            viewHolder = null
        }
        super.onUnbindRowViewHolder(vh)
    }
}
