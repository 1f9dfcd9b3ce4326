package downloads

import android.content.Context

/** The images downloaded to the app's cache folder of [context]. */
class ImageCache(@JvmField val context: Context)
