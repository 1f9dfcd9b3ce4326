package app.filters

/** Gives the ratings a rating filter offers, in order. */
fun interface RatingSource {
    fun getRatings(): List<String>
}
