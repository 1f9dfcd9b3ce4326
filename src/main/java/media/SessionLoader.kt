package media

/**
 * Loads the full session model of a piece of content for playback.
 */
class SessionLoader {

    /** One request for a session model, by the content's reference id. */
    class Request(@JvmField val refId: String?)
}
