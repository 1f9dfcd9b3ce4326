package filters

import app.playback2.ContentGroup

/**
 * The filters a browse page offers, read from the client configuration (see
 * ContentGridFragment.loadFilterConfig): a parental-rating filter and a genre filter, each with the
 * value chosen. A missing filter is not offered; an empty value filters nothing.
 */
class FilterConfig {

    /** The parental-rating filter; null when the page offers none. */
    var ratingFilter: Filter? = null

    /** The genre filter; null when the page offers none. */
    var genreFilter: Filter? = null

    /** The content the page shows under the chosen filters; null until it has loaded. */
    var content: ContentGroup? = null

    fun selectedContent(): ContentGroup? = content

    /** One filter and the value chosen in it. */
    class Filter {
        /** The value chosen; empty for none. */
        var value: String = ""
    }
}
