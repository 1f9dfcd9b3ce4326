package listing

/**
 * Loads a list of content items as a stream; the stream is taken only while its callback
 * (CallbackAdapter kind 18) lets it go on.
 */
class ContentListLoader
