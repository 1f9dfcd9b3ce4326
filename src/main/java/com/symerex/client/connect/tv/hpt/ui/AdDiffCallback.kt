/*
 * Tells RecyclerView's DiffUtil how two AdItem lists differ, giving both sizes and comparing the
 * items found at each pair of old and new positions.
 */
package com.symerex.client.connect.tv.hpt.ui

import androidx.recyclerview.widget.DiffUtil

class AdDiffCallback internal constructor(val oldAdItems: List<AdItem>, val newAdItems: List<AdItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldAdItems.size;
    }

    override fun getNewListSize(): Int {
        return newAdItems.size;
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity needs both ids to match, so an item with the same itemId but another line item
        // counts as a different item.
        return oldAdItems[oldItemPosition].itemId == newAdItems[newItemPosition].itemId
            && oldAdItems[oldItemPosition].adData.lineItemId == newAdItems[newItemPosition].adData.lineItemId;
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // AdItem does not override equals, so this is true only when both positions hold the very
        // same instance.
        return oldAdItems[oldItemPosition] == newAdItems[newItemPosition];
    }

}
