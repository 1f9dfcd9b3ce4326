package com.symerex.client.rest.data

/**
 * An image of an asset as the backend lists it: its id, its file format (such as "png") and its
 * type, the role it plays (such as "primary", "poster", "wallpaper" or "logo").
 */
data class ImageData(
    var id: String = "",
    var format: String = "",
    var type: String = ""
)
