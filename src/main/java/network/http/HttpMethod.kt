package network.http

/**
 * The HTTP verbs an [HttpMultipartRequest] can send; the constant's name is the verb.
 */
enum class HttpMethod {
    GET,
    PUT,
    POST,
    DELETE
}
