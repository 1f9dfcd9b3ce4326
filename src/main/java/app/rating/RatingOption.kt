package app.rating

/** One choice of a rating filter: the rating it keeps ([rating], null for all) and its [label]. */
data class RatingOption(val rating: String?, val label: String)
