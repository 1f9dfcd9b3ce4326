package app.filters

import app.rating.RatingOption

/**
 * A filter by rating: [defaultOption] (all ratings) or one option per rating of [ratingSource].
 * [select] changes the [selected] option and tells [listener].
 */
class RatingFilter(val ratingSource: RatingSource, val defaultOption: RatingOption) {

    var selected: RatingOption = defaultOption
        private set

    var listener: ((RatingOption) -> Unit)? = null

    /** One option per rating, labelled with the rating itself. */
    fun optionsFor(ratings: List<String>): List<RatingOption> = ratings.map { RatingOption(it, it) }

    fun select(option: RatingOption) {
        selected = option
        listener?.invoke(option)
    }
}
