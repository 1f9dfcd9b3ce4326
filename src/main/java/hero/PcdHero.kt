package hero

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.symerex.client.connect.core.pcd.PcdSection

/** The full-bleed ("hero") carousels of the PCD screens, drawn as a row of their own. */
object PcdHero {

    /** The row of a full-bleed carousel section. */
    class PcdHeroItem(val section: PcdSection) : Row()

    /** Draws a hero row across the screen: the section's title. */
    class PcdHeroPresenter : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val titleView = TextView(parent.context)
            titleView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return ViewHolder(titleView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            (viewHolder.view as TextView).text = (item as PcdHeroItem).section.title
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            (viewHolder.view as TextView).text = null
        }
    }
}
