package holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import imaging.ImageSize

/**
 * The views of a recording card that its binders fill: texts, images, the progress bar and the
 * sizes its images are requested at. A view the card lacks is null.
 */
interface RecordingCardHolder {
    fun getProgressBar(): ProgressBar?

    fun getBadgeImage(): ImageView?

    fun getOverlayContainer(): ViewGroup?

    fun getNameView(): TextView?

    fun getTitleView(): TextView?

    fun getRatingView(): TextView?

    fun getContainerView(): View?

    fun getDurationView(): TextView?

    fun getExtraView(): TextView?

    fun getInfoView(): TextView?

    fun getPosterImage(): ImageView?

    fun getThumbnailView(): ImageView?

    /** The size the poster is requested at; null without a poster view. */
    fun getPosterSize(): ImageSize?

    /** The size the progress thumbnail is requested at. */
    fun getProgressSize(): ImageSize
}
