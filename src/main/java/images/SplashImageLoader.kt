package images

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File

/**
 * Puts the operator's branding images into views. An image is a file of [directory] under its
 * name ("splash.png"...); when there is no such file, or it cannot be decoded, the view keeps the
 * image its layout gave it.
 */
class SplashImageLoader(val directory: File) {
    fun load(view: ImageView, name: String) {
        val file = File(directory, name)
        if (!file.isFile) {
            return
        }
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return
        view.setImageBitmap(bitmap)
    }
}
