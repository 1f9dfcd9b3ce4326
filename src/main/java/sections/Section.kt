package sections

/**
 * One section of a screen: its items in a single scrolling row when [isHorizontal], else as a
 * grid. The screen sets [clickListener] to hear which of the section's items the user picks.
 */
interface Section {
    var isHorizontal: Boolean
    var clickListener: ItemClickListener?

    /** Told of the item of a section that the user clicked. */
    fun interface ItemClickListener {
        fun onItemClicked(item: Any?)
    }
}
