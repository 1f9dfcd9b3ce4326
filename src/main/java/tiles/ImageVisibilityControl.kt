package tiles

/** A tile whose images can be shown or taken out of its layout, as while it scrolls fast. */
interface ImageVisibilityControl {
    fun showImages()

    fun hideImages()
}
