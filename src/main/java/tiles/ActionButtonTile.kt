package tiles

/**
 * An action button tile of a home row: the URL of the request that fills the screen it opens,
 * the style of that screen's images, and the content types (ref_types) a fallback search asks for.
 */
data class ActionButtonTile(
    var url: String = "",
    var imageStyle: String = "",
    var refTypes: String = ""
)
