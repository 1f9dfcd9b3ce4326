/*
 * Routes clicks from several screens through one View.OnClickListener. The constructor's handler
 * number picks a branch, which casts host and data to the types that branch expects. The branch
 * then passes the click to that host's navigator, selection controller or listener. A host or data
 * of the wrong type for the handler fails with ClassCastException at click time.
 */
package app.tv.rows

import android.view.View
import app.mediasession.ModuleLinkHolder
import app.modules.ModuleLink
import app.navigation.ActionDestination
import app.calrarex.SeriesEpisodeHolder
import app.terms.ShortTermsOfServiceFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.mobile.recordings.EpisodeItemHolder

/**
 * Click listener shared by several screens; [handler] selects the action:
 *  - 0 -> action button of [ActionButtonPresenter]; [data] is the bound [ContentData].
 *  - 1 -> [ModuleLinkHolder]; [data] is the selected [ModuleLink].
 *  - 2 -> terms accepted in [ShortTermsOfServiceFragment]; [data] is the accept button.
 *  - 3 -> [EpisodeItemHolder]; [data] is the episode.
 *  - else -> [SeriesEpisodeHolder]; [data] is the episode.
 */
internal class ActionClickListener(
    private val handler: Int,
    private val host: Any,
    private val data: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (handler) {
            0 -> {
                val presenter = host as ActionButtonPresenter
                ArrayList<Any?>()
                val content = data as ContentData
                val callbacks = presenter.callbacks
                // Navigation runs only for ACTION_BUTTON content that has an action; the action is
                // wrapped in an ActionDestination and passed to the home screen's navigator.
                if (ContentData.Type.ACTION_BUTTON == content.type && 2L == 2L && content.getAction() != null) {
                    Logger2.getInstance().info("e", "Sub-navigation Selected - " + content.getAction()!!.label)
                    val action = content.getAction()
                    val destination = ActionDestination(action!!)
                    callbacks.navigator.navigate(destination, true)
                }
            }
            1 -> {
                val controller = (host as ModuleLinkHolder).controller
                if (controller != null) {
                    val id = (data as ModuleLink).id
                    // Clearing first leaves the clicked link as the only selected id.
                    controller.selection.clear()
                    controller.selection.select(id)
                }
            }
            2 -> {
                val fragment = host as ShortTermsOfServiceFragment
                val button = data as AnimatedButton
                Logger2.getInstance()
                    .info("ShortTermsOfServiceFragment", "User accepted Terms! Navigate to Viewership Opt-in")
                val termsListener = fragment.termsListener
                if (termsListener != null) {
                    termsListener.onTermsAccepted()
                }
                // Disabling the button after notifying the terms listener stops further clicks
                // from reporting acceptance again.
                button.isEnabled = false
            }
            3 -> {
                val holder = host as EpisodeItemHolder
                val episode = data as ContentData
                val listener = holder.listener
                if (listener != null) {
                    // Episode clicks report code 2 here. The else branch reports code 4 and calls
                    // its holder's listener without a null check.
                    listener.onItemAction(2, episode)
                }
            }
            else -> (host as SeriesEpisodeHolder).listener.onItemAction(4, data as ContentData)
        }
    }
}
