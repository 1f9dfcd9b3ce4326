package com.symerex.client.connect.mobile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.content.ClickDispatcher
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2

/**
 * A list of content cells inflated from [layout]: each cell shows a poster, genres, a badge and a
 * subtitle, which subclasses bind. Each cell's tag is its position, which the click listener
 * (ClickDispatcher kind 11) reads to open that item.
 */
abstract class ContentListPresenter(
    @JvmField val activity: FragmentActivity,
    @LayoutRes private val layout: Int,
    @JvmField val items: ArrayList<ContentData>
) : RecyclerView.Adapter<ContentListPresenter.CellHolder>() {

    /** Binds the poster of [content] into [imageView]; [genresView] and [badgeContainer] belong to the same cell. */
    abstract fun bindPosterView(content: ContentData, imageView: ImageView, genresView: TextView, badgeContainer: View)

    abstract fun bindBadge(badge: ImageView, data: ContentData)

    abstract fun bindGenres(data: ContentData, genres: TextView?)

    abstract fun bindSubtitle(data: ContentData, subtitle: TextView)

    /** Records the referrer details of the tile at [position] when it is selected. */
    abstract fun recordTileSelection(position: Int, data: ContentData)

    /**
     * Reports a click on the item at [position]: the content info of the log events is filled with
     * it. Subclasses record their tile details first and then call this.
     */
    open fun onItemClick(position: Int, data: ContentData?) {
        if (data != null) {
            Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(data)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
        CellHolder(LayoutInflater.from(activity).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val content = items[position]
        holder.itemView.tag = position
        bindPosterView(content, holder.poster, holder.genres, holder.badgeContainer)
        bindBadge(holder.badge, content)
        bindGenres(content, holder.genres)
        bindSubtitle(content, holder.subtitle)
        holder.itemView.setOnClickListener(ClickDispatcher(this, 11))
        // The tile is recorded each time it gains focus, with the position it was bound at.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                recordTileSelection(position, content)
            }
        }
    }

    /** The views of one cell; the layout must hold each of them. */
    class CellHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.poster)
        val genres: TextView = view.findViewById(R.id.genres)
        val badgeContainer: View = view.findViewById(R.id.badge_container)
        val badge: ImageView = view.findViewById(R.id.badge_image)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
    }
}
