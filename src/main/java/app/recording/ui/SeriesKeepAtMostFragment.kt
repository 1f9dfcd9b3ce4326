/*
 * A dialog for the "keep at most" limit of a series recording. When optionsModel is set,
 * onViewCreated wraps the layout in a SeriesRecordingViewHolder and adds one AnimatedButton per
 * holder option, tagged with its count and wired to an ActionClickListener. onResume later finds
 * the button whose tag equals selectedCount, then selects and focuses it. Closing dismisses the
 * dialog on mobile; otherwise it passes the current selectedCount to closeListener.
 */
package app.recording.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.tv.mainnav.TvDialogFragment
import app.ui.actions.ActionClickListener
import app.ui.recording.RecordingClickHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.DurationCallback
import com.symerex.client.connect.core.recording.RecordingCloseListener
import com.symerex.client.connect.core.recording.SeriesRecordingViewHolder
import com.symerex.client.connect.core.recording.seriesoptions.KeepAtMostSettingModel
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.tv.R

class SeriesKeepAtMostFragment : TvDialogFragment() {
    var optionsModel: KeepAtMostSettingModel? = null
    var channelButtons: SeriesRecordingViewHolder? = null
    var closeListener: DurationCallback? = null
    var content: ContentData? = null
    override val screenName: String
        get() = String.format("Series Recording Actions/Keep At Most", content?.getTitle())

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.layout_series_keep_at_most_dialog, viewGroup, false)
    }

    override fun onResume() {
        Logger2.get().contentInfo.updateSeriesData(content)
        super.onResume()
        val v = view
        if (v != null && v.isShown) {
            // findViewWithTag compares tags with equals, so the Int tag set in onViewCreated
            // matches selectedCount. If no button carries that count, the cast throws.
            val button = channelButtons!!.views.container.findViewWithTag<View>(optionsModel!!.selectedCount) as AnimatedButton
            button.isSelected = true
            button.requestFocus()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val holder = SeriesRecordingViewHolder(view as ViewGroup, object : RecordingCloseListener {
            override fun onClose() {
                if (AppManager.isMobileDevice()) {
                    dismiss()
                } else if (closeListener != null) {
                    // On TV the dialog is not dismissed here. The chosen count goes to
                    // closeListener, and nothing happens if closeListener is null.
                    closeListener!!.onDurationSelected(optionsModel!!.selectedCount)
                }
            }
        })
        channelButtons = holder
        val model = optionsModel
        // optionsModel must be set before the view is created; without it, no option buttons or
        // action listener are added.
        if (model != null) {
            holder.model = model
            val views = holder.views
            // One button per "keep at most" option; -1 stands for no limit
            for (option in holder.options) {
                val context = holder.context
                val button = AnimatedButton(context)
                button.id = 2131428119
                // The button is square because width and height come from the same dimension.
                val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    context.resources.getDimension(2131165698).toInt(),
                    context.resources.getDimension(2131165698).toInt()
                )
                button.layoutParams = params
                // Margins set after the assignment still take effect, because the button holds
                // this same params object.
                params.setMargins(
                    context.resources.getDimension(2131165699).toInt(),
                    context.resources.getDimension(2131165699).toInt(),
                    context.resources.getDimension(2131165699).toInt(),
                    context.resources.getDimension(2131165699).toInt()
                )
                button.setBackgroundResource(2131231260)
                button.setTextAppearance(context, 2132083172)
                val count = option!!.value
                // Count -1 gets a fixed string; every other count shows the option's name.
                button.text = if (count == -1) context.getString(2132017948) else option.name
                button.tag = count
                views.container.addView(button)
                button.setOnClickListener(ActionClickListener(4, option, holder))
                // On mobile every button keeps the first text appearance; the selection styling
                // below applies only on other devices.
                if (AppManager.isMobileDevice()) {
                    continue
                }
                // The button whose count equals selectedCount gets one style and all other buttons
                // get another, so when counts are unique exactly one button looks selected.
                if (count == model.selectedCount && !AppManager.isMobileDevice()) {
                    button.setTextAppearance(context, 2132083171)
                    continue
                }
                button.setTextAppearance(context, 2132083170)
            }
            views.actionButton.setOnClickListener(RecordingClickHandler(holder, 6))
        }
    }
}
