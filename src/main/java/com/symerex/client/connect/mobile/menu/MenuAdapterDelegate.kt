/*
 * Presents MenuItem rows in a RecyclerView. It inflates menu_item_layout rows, shows each item's
 * icon and localized title, and attaches a kind-0 ActionClickListener so taps reach
 * MenuLayout.onMenuItemSelected through loginTask. The caller must set loginTask before rows are
 * tapped. The delegate keeps no state per row, and unbinding and recycling only check the holder
 * type.
 */
package com.symerex.client.connect.mobile.menu

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.mobile.R
import localization.ClientDictionary
import ui.modules.ModulePresenter

class MenuAdapterDelegate : ModulePresenter<Any, RecyclerView.ViewHolder> {

    private val stringResolver: ClientDictionary = AppManager.clientDictionary
    /**
     * Read at click time, not at bind time, so it can be set after binding. A null value turns row
     * taps into no-ops.
     */
    var loginTask: CallbackAdapter? = null

    override fun getColumnsResId(): Int = throw NullPointerException()

    override fun hasPersistentState(): Boolean = false

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_item_layout, parent, false))

    /**
     * item must be a MenuItem and holder must be this delegate's ViewHolder, or the casts throw
     * ClassCastException.
     */
    override fun bindViewHolder(item: Any, holder: RecyclerView.ViewHolder, activity: Activity?, callback: ContentBinding?) {
        item as MenuItem

        holder as ViewHolder

        val view = holder.itemView
        val resources = view.resources

        with(holder.iconView) {
            // Ids of 0 or less mean the item has no icon. INVISIBLE still reserves the icon's
            // space in the row.
            if (item.iconId > 0) {
                setImageDrawable(resources.getDrawable(item.iconId))
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
        val title = stringResolver.getString(item.titleId)
        holder.titleView.text = title
        // Each bind sets a new listener in place of the old one, so a recycled row always reports
        // the item it now shows.
        view.setOnClickListener(ActionClickListener(0, this, item))
    }

    override fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
    }

    /**
     * Looks up the icon and title views once per inflated row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.menu_item_image_view)
        val titleView: TextView = view.findViewById(R.id.menu_item_title_view)
    }
}
