package items

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The views of a program row that a presenter binds a content item into: texts, icon, watched
 * progress, the action button, the content frame and the status and badge labels. A view the
 * row's layout lacks is null.
 */
interface ProgramItemViewHolder {
    fun getTitleView(): TextView?

    fun getDurationView(): TextView?

    fun getSubtitleView(): TextView?

    fun getIconView(): ImageView?

    fun getDescriptionView(): TextView?

    fun getActionButton(): Button?

    fun getProgressBar(): ProgressBar?

    fun getContentFrame(): View?

    fun getStatusView(): TextView?

    fun getBadgeView(): TextView?
}
