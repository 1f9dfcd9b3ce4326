package com.symerex.client.connect.core.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.mediasession.ClickDispatcher
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.favorites.FavoritesManager

/**
 * Presents a guide channel (a [Channel]): its number, its name and its favorite icon. Clicking the
 * icon toggles the channel's favorite state in [favoritesManager] (ClickDispatcher kind 3, which
 * also sets the icon to the new state).
 */
class EpgChannelItem : Presenter() {

    /** The favorites the icon shows and toggles; without one the icon is hidden. */
    var favoritesManager: FavoritesManager? = null

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val numberView: TextView = view.findViewById(R.id.epg_channel_number)
        val nameView: TextView = view.findViewById(R.id.epg_channel_name)
        val favoriteIcon: ImageView = view.findViewById(R.id.epg_channel_favorite_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.epg_channel_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val holder = viewHolder as ViewHolder
        val channel = item as Channel
        holder.numberView.text = if (channel.number >= 0) channel.number.toString() else ""
        holder.nameView.text = channel.name
        val favorites = favoritesManager
        val channelId = channel.id
        if (favorites == null || channelId == null) {
            holder.favoriteIcon.visibility = View.GONE
            holder.favoriteIcon.setOnClickListener(null)
            return
        }
        holder.favoriteIcon.visibility = View.VISIBLE
        holder.favoriteIcon.setImageResource(
            if (favorites.isFavorite(channelId)) R.drawable.ic_channel_favorite_on else R.drawable.ic_channel_favorite_off
        )
        holder.favoriteIcon.setOnClickListener(ClickDispatcher(this, channelId, holder, 3))
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        (viewHolder as ViewHolder).favoriteIcon.setOnClickListener(null)
    }
}
