package imaging

/** A width and height in pixels, e.g. the size an image is requested at. */
data class ImageSize(val width: Int, val height: Int)
