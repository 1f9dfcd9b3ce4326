package com.symerex.client.connect.tv.multiview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One channel tile of the multiview screen. Its info overlay ([Content.container]) shows while
 * the tile has focus; [onFocused] is told when the tile takes the focus.
 */
class MultiViewHolder(
    @JvmField val binding: Binding,
    private val onFocused: (MultiViewHolder) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /** The tile's views: its root and its content block. */
    class Binding(@JvmField val root: View, @JvmField val content: Content)

    /** The tile's content block: the overlay [container] with the channel's info. */
    class Content(@JvmField val root: View, @JvmField val container: View)

    /** True while this tile is the focused one. */
    var isFocusedTile: Boolean = false
        private set

    /** The tile took the focus. */
    fun onFocusGained() {
        onFocused(this)
    }

    /** Marks the tile as focused or not; a focused tile is shown selected. */
    fun setFocused(focused: Boolean) {
        isFocusedTile = focused
        binding.root.isSelected = focused
    }
}
