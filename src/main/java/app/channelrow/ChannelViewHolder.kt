package app.channelrow

import android.view.View

/**
 * The views of a channel row: the content area a hidden channel leaves out, the program view
 * that carries the program's description for accessibility, and the whole row.
 */
interface ChannelViewHolder {
    fun getContentView(): View

    fun getProgramView(): View

    fun getRowView(): View
}
