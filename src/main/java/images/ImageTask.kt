package images

import com.facebook.drawee.view.SimpleDraweeView

/**
 * Work on an image view posted to the main thread. Kind 3: the marketing tile's details failed to
 * load, so its image is cleared and the view shows its default (placeholder) image.
 */
class ImageTask(private val view: SimpleDraweeView?, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 3) {
            view?.setImageURI(null as String?)
        }
    }
}
