/*
 * Click handler whose untyped fields are cast according to kind. Kind 0 handles a caption-language
 * row: it updates CaptionState, applies the change to the media controller and refreshes the
 * previously selected row. Other kinds handle a content item. They first bind the item with its
 * module request info and current position. Then, depending on the module's source label and
 * layout style, they start playback, open a sub-navigation page, or navigate to the item.
 */
package app.audio.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import app.audio.ui.AudioTrackView.SubtitleAdapter
import app.audio.ui.AudioTrackView.TrackViewHolder
import app.media2.CaptionState
import app.ui.binders.BaseBinder
import app.mediasession.callback.CustomActionHandler
import app.tasks.ActivityNavigator
import app.binding.ContentBinding
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController
import navigation.ModulePathResolver
import position.PositionProvider

class TrackClickListener(
    val target: Any?,
    val label: Any?,
    val offLabel: Any?,
    val viewHolder: Any?,
    val items: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) { 0 -> {
            val target = this.target as SubtitleAdapter
            val label = this.label as String
            val offLabel = this.offLabel as String
            val viewHolder = this.viewHolder as TrackViewHolder
            val items = this.items as ArrayList<String>
            // This is read before CaptionState changes, so items.indexOf(selected) below still
            // finds the row that was selected before the click.
            val selected = CaptionState.getCurrentLabel()
            // Check if a different option is selected
            if (label != selected) {
                // Captions are on unless the off label was picked
                val enabled = label != offLabel
                // The flag is assigned first, so subscribers to enabledChanges already see the
                // stored value when the event arrives.
                CaptionState.captionsEnabled = enabled
                CaptionState.enabledChanges.onNext(enabled)
                CustomActionHandler.applyCaptionState(target.mediaController, enabled)
                // Update the selected states
                viewHolder.button.isSelected = true
                viewHolder.icon.isSelected = true
                // Notify adapter for position update
                target.notifyItemRangeChanged(items.indexOf(selected), 1)
            }
        } else -> {
            // The binding may be null. In that case there is no request info, and the click always
            // ends in the last branch.
            val binding = this.label as ContentBinding?
            val moduleRequestInfo = binding?.getRequestInfo()
            val currentPosition = (this.viewHolder as PositionProvider).currentPosition()
            val data = this.offLabel as ContentData
            // Binding happens on every click, before any of the three routes below.
            BaseBinder.bind(
                data,
                moduleRequestInfo,
                binding,
                currentPosition
            )
            val activity = this.items as Activity
            // Matching uses case-sensitive substring checks. A sourceLabel of "home-live-now" with
            // style "grid" starts playback, while the same label with "full_bleed" falls through
            // to the checks below.
            if ((moduleRequestInfo != null && (moduleRequestInfo.sourceLabel.contains(
                    "on-now"
                ) || moduleRequestInfo.sourceLabel.contains("live-now") || moduleRequestInfo.sourceLabel.contains(
                    "resume-watching"
                )) && "full_bleed" != moduleRequestInfo.layoutStyle)
            ) {
                MobilePlaybackFlowController.startPlayback(activity, data, null, true)
            } else if (moduleRequestInfo != null && "button_horizontal" == moduleRequestInfo.layoutStyle) {
                val navigation = data.navigationParams()
                // The intent only carries navigation extras. ActivityNavigator receives it along
                // with the sub-navigation path, flagged with isDeepLink=false.
                val intent = Intent()
                intent.putExtra("title", navigation.title)
                intent.putExtra("fullSearchQuery", navigation.sourceQuery)
                intent.putExtra("moduleItemTemplate", navigation.itemTemplate)
                intent.putExtra("sub_navigation_page_search_ref_types", navigation.searchRefTypes)
                val basePath = ModulePathResolver.getBasePath()
                ActivityNavigator.startActivity(
                    activity,
                    basePath + ModulePathResolver.context.getString(2132018432) /* home_sub_navigation_path */ + "?isDeepLink=false",
                    intArrayOf(67108864),
                    0,
                    intent
                )
            } else {
                // This fallback route is also taken when the request info is null, in which case
                // getNetworkName receives a null fallback title.
                ModulePathResolver.navigateTo(
                    activity,
                    data,
                    ChannelLogoLoader.getNetworkName(
                        data,
                        moduleRequestInfo?.fallbackTitle
                    )
                )
            }
        } }
    }
}
