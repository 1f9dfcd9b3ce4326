package app.images

/**
 * Fills a content group's card with the poster of the group's first item (MultiCallback kind 3),
 * through [imageLoader].
 */
class PosterBinder {

    /** Loads the posters of the cards this binder fills. */
    val imageLoader = PosterLoader()
}
