package app.movies

import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A movie screen with a play button for the movie's recording: RecordingClickHandler looks the
 * recording up by the id of details.content and launches it with this screen's navigator and
 * TV controller.
 */
open class MoviesFragment : BaseProfileFragment() {
    lateinit var details: Details

    /** The movie shown on this screen. */
    class Details(@JvmField val content: ContentData)
}
