package cardlayout

import carousel.CarouselTypes

/** Maps a carousel's layout name to how its cards are drawn. */
object LayoutUtils {

    /**
     * The card type of the layout: that of the row type the layout maps to ([CarouselTypes]),
     * [CarouselTypes.DEFAULT] for an unknown or missing layout.
     */
    @JvmStatic
    fun toCardType(layout: String?): Int = CarouselTypes.getRowType(layout)
}
