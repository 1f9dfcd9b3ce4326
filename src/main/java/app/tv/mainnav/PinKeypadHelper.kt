package app.tv.mainnav

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.RowPresenter

import com.symerex.client.connect.R
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

/**
 * Presents the main navigation's menu row: a horizontal container of menu item views, each with
 * the view id of the screen it opens; choosing one opens that screen. [defaultItemId] is the item of the start screen (named by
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

    companion object {
        /** The labels of the menu items, by item id (as the phone's tabs name them). */
        private val LABELS = mapOf(
            "home" to R.string.home, "guide" to R.string.tab_label_guide, "shows" to R.string.shows,
            "movies" to R.string.movies, "dvr" to R.string.dvr, "settings" to R.string.menu_settings_lbl
        )
    }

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

    /**
     * Shows the row's menu items in menu order, one focusable view each: its id the item's id
     * among the app's ids, its tag the item's id, its text the item's label; a click opens the
     * item's screen ([openScreen]).
     */
    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        viewHolder = vh as ViewHolder
        val container = vh.container
        container.removeAllViews()
        for (menuItem in (item as? MainNavRow)?.items.orEmpty()) {
            val id = (menuItem as MenuItem).id
            val view = TextView(container.context)
            view.id = container.resources.getIdentifier(id, "id", container.context.packageName).takeIf { it != 0 } ?: View.NO_ID
            view.tag = id
            view.text = LABELS[id]?.let { container.context.getString(it) } ?: id
            view.isFocusable = true
            view.setOnClickListener { openScreen(id) }
            container.addView(view)
        }
    }

    /**
     * Opens the screen of the menu item [id] as the app's deep links open it: the guide the live
     * guide ("live"), shows and movies their pages ("tv_all", "movies_all"), the DVR the
     * recordings, settings the settings ("settings"). Home is the main navigation itself.
     */
    fun openScreen(id: String) {
        when (id) {
            "guide" -> deeplinkHandler.openLiveGuide(FlowAction("navigate", listOf(id)))
            "shows" -> deeplinkHandler.openTvAll()
            "movies" -> deeplinkHandler.openMovies()
            "dvr" -> deeplinkHandler.openRecordingsIfAllowed(FlowAction("navigate", listOf("recorded")), true)
            "settings" -> deeplinkHandler.openSettings(FlowAction("navigate", listOf(id)))
        }
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        if (viewHolder === vh) {
            viewHolder = null
        }
        super.onUnbindRowViewHolder(vh)
    }
}
