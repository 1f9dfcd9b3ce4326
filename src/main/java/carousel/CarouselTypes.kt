package carousel

/**
 * The row types a featured carousel's type or layout name maps to, which pick the cards its row is
 * drawn with: [DEFAULT] for plain cards, [POSTER] for the larger poster cards and [EXTENDED] for
 * the extended (hero) cards.
 */
object CarouselTypes {

    const val DEFAULT = 0
    const val POSTER = 2
    const val EXTENDED = 9

    /** The row type of the carousel type or layout [type]; [DEFAULT] for an unknown or missing one. */
    @JvmStatic
    fun getRowType(type: String?): Int = when (type?.lowercase()) {
        "poster", "poster_horizontal", "large" -> POSTER
        "extended", "full_bleed", "hero" -> EXTENDED
        else -> DEFAULT
    }
}
