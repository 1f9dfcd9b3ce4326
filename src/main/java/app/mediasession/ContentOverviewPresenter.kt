/*
 * Presents a details overview row built entirely in code: a vertical LinearLayout with the title,
 * the description and a strip of three actions. Subclasses may supply their own holder through
 * createOverviewViewHolder. Binding fills the texts from the item's content, then sets each
 * action's visibility and click listener and the record action's scheduled state. Subclasses call
 * bindButtons and bindRecordingState again to refresh a bound row. Unbinding disposes the row's
 * record task and drops the listeners, so a recycled holder keeps neither.
 */
package app.mediasession

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.Action
import androidx.leanback.widget.RowPresenter
import actions.OnActionClickedListener
import app.recording.ui.RecordingKeyBinder
import catalog.ContentProvider
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.R
import io.reactivex.rxjava3.disposables.Disposable
import items.ContentItem

/**
 * The overview row at the top of a details screen (and of an inline module): the item's title
 * and description and its actions, play (action 1), record (action 2) and favorite (action 3).
 * A clicked action goes to [actionHandler] when it listens for actions (OnActionClickedListener),
 * with the content and [inline].
 */
open class ContentOverviewPresenter(
    @JvmField val activity: FragmentActivity?,
    @JvmField val recordingHelper: RecordingKeyBinder?,
    @JvmField val actionHandler: Any?,
    @JvmField val inline: Boolean
) : RowPresenter() {

    /**
     * With no header presenter and no select effect, the row draws only its own views.
     */
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    /** The running record request of a row, if any. */
    class RecordingTask {
        /**
         * Disposed and cleared in onUnbindRowViewHolder, so a recycled row drops a request that is
         * still running.
         */
        @JvmField
        var disposable: Disposable? = null
    }

    /**
     * Every view is made from the row's context; the fields stay public for subclass holders and
     * refresh calls.
     */
    open class OverviewViewHolder(view: LinearLayout) : RowPresenter.ViewHolder(view) {
        @JvmField val title = TextView(view.context)
        @JvmField val description = TextView(view.context)
        @JvmField val firstButton = Button(view.context)
        /**
         * This is a container rather than a Button, so it can show the record icon, label and
         * loading spinner together.
         */
        @JvmField val secondButton = LinearLayout(view.context)
        @JvmField val recordIcon = ImageView(view.context)
        @JvmField val recordLabel = TextView(view.context)
        @JvmField val loadingIndicator = ProgressBar(view.context)
        @JvmField val thirdButton = Button(view.context)
        @JvmField val recordingTask = RecordingTask()

        init {
            view.orientation = LinearLayout.VERTICAL
            view.addView(title)
            view.addView(description)
            // The strip uses LinearLayout's default horizontal orientation; PinEnforcementCallback
            // reaches it as firstButton's parent.
            val buttons = LinearLayout(view.context)
            buttons.addView(firstButton)
            // A plain LinearLayout takes no focus by default; without this line the D-pad could
            // not reach the record action.
            secondButton.isFocusable = true
            secondButton.addView(recordIcon)
            secondButton.addView(recordLabel)
            // Starts hidden; bindRecordingState hides it again on every bind.
            loadingIndicator.visibility = View.GONE
            secondButton.addView(loadingIndicator)
            buttons.addView(secondButton)
            buttons.addView(thirdButton)
            view.addView(buttons)
        }
    }

    /** Makes the view holder of one row; subclasses make their own kind. */
    open fun createOverviewViewHolder(view: LinearLayout): OverviewViewHolder = OverviewViewHolder(view)

    /**
     * Fills the width and wraps the height; the holder's kind comes from createOverviewViewHolder.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LinearLayout(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return createOverviewViewHolder(view)
    }

    /**
     * Matches selectEffectEnabled set to false in init.
     */
    override fun isUsingDefaultSelectEffect(): Boolean = false

    /** The content the row's item shows. */
    open fun contentOf(item: Any?): ContentData? = when (item) {
        is ContentProvider -> item.content
        is ContentItem -> item.getContent()
        is ContentData -> item
        else -> null
    }

    /**
     * Null content gives empty texts, and bindButtons then hides all three actions.
     */
    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as OverviewViewHolder
        val content = contentOf(item)
        holder.title.text = content?.title
        holder.description.text = content?.description
        bindButtons(holder, item)
        bindRecordingState(holder, item)
    }

    /**
     * The listeners capture the old content, so clearing them keeps a recycled holder from acting
     * on a stale item.
     */
    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        val holder = vh as OverviewViewHolder
        holder.recordingTask.disposable?.dispose()
        holder.recordingTask.disposable = null
        holder.firstButton.setOnClickListener(null)
        holder.secondButton.setOnClickListener(null)
        holder.thirdButton.setOnClickListener(null)
        super.onUnbindRowViewHolder(vh)
    }

    /**
     * Shows the actions the item's content has: play and favorite for any content, record only
     * for a recordable program. Each click goes to the action handler.
     */
    fun bindButtons(holder: OverviewViewHolder, item: Any?) {
        // The content is read once and captured by all three listeners. For example, an item of an
        // unknown type gives null, so every action is hidden and any click would send null
        // content.
        val content = contentOf(item)
        val dictionary = AppManager.clientDictionary
        holder.firstButton.text = dictionary.getString(R.string.details_action_play)
        holder.thirdButton.text = dictionary.getString(R.string.details_action_favorite)
        holder.firstButton.visibility = if (content != null) View.VISIBLE else View.GONE
        holder.thirdButton.visibility = if (content != null) View.VISIBLE else View.GONE
        holder.secondButton.visibility =
            if (content != null && RecordingUtils.isRecordable(content.program)) View.VISIBLE else View.GONE
        // The ids 1, 2 and 3 become Action ids, and handlers tell the actions apart by them.
        holder.firstButton.setOnClickListener { onAction(1L, content) }
        holder.secondButton.setOnClickListener { onAction(2L, content) }
        holder.thirdButton.setOnClickListener { onAction(3L, content) }
    }

    /** The record action's label and icon follow whether the program's recording is scheduled. */
    fun bindRecordingState(holder: OverviewViewHolder, item: Any?) {
        val content = contentOf(item)
        // Null content counts as not scheduled, so the label reads as record.
        val scheduled = content != null && RecordingUtils.isRecordingScheduled(content.program)
        holder.recordLabel.text = AppManager.clientDictionary.getString(
            if (scheduled) R.string.details_action_scheduled else R.string.details_action_record
        )
        holder.recordIcon.isActivated = scheduled
        // The spinner is hidden on every state refresh.
        holder.loadingIndicator.visibility = View.GONE
    }

    private fun onAction(id: Long, content: ContentData?) {
        // Any other handler type, or null, drops the click without a call.
        val listener = actionHandler as? OnActionClickedListener ?: return
        listener.onActionClicked(Action(id), content, inline)
    }
}
