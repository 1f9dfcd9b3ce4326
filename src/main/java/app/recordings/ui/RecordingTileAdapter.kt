/*
 * Creates and binds recording tiles for a module list. createViewHolder inflates the tile layout
 * and caches its views in a RecordingViewHolder, and bindViewHolder fills those views from a
 * MovieItem. Each bind takes the activity as the ModuleCallback listener, so the activity must
 * implement it, and presenter and recordingManager must be assigned before the first bind. The
 * record button is handed to recordingManager with a callback that rebinds the tile's info and
 * action buttons. RecordingViewHolder exposes its cached views to the binding helper through the
 * RecordingCardHolder getters.
 */
package app.recordings.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velvolix.ContentBindingHelper
import app.debug.keys.StringKeyLogger
import app.dispatch.CallbackDispatcher
import app.dispatch.MovieItem
import app.binding.ContentBinding
import clicks.ClickActionListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.mobile.menu.ActionClickListener
import com.symerex.client.connect.mobile.recordings.RecordingActionListener
import com.symerex.client.connect.core.recording.RecordingManager
import holders.RecordingCardHolder
import imaging.ImageSize
import ui.modules.ModuleCallback
import ui.modules.ModulePresenter

/**
 * RecordingTileAdapter
 *
 * Module presenter that creates and binds recording tiles and handles their actions.
 */
class RecordingTileAdapter : ModulePresenter<Any?, RecyclerView.ViewHolder> {

    /**
     * Never assigned in this class, so it must be set from outside before the first bind, or
     * binding throws.
     */
    lateinit var presenter: ContentBindingHelper
    /**
     * Replaced on every bind with the activity. The default actionListener reads it, so an action
     * arriving before any bind throws.
     */
    lateinit var listener: ModuleCallback
    lateinit var recordingManager: RecordingManager
    /**
     * Holds the most recently bound holder. It is overwritten on each bind and is not cleared when
     * a view is recycled.
     */
    var lastViewHolder: RecordingViewHolder? = null

    /**
     * Hears the action a tile's actions button asks for (5, ActionClickListener kind 4); by
     * default the screen ([listener]) opens the recording's actions (its update 2), as the rows of
     * RecordingsViewHolder do.
     */
    var actionListener: RecordingActionListener = RecordingActionListener { action, content ->
        if (action == 5) {
            listener.onUpdate(2, content)
        }
    }

    override fun getColumnsResId(): Int {
        throw NullPointerException()
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, so the RecyclerView attaches the view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(2131624246, parent, false)
        val holder = RecordingViewHolder(itemView)

        // Every view is looked up once here, so binding never searches the tree. A view missing
        // from the layout leaves its field null, and infoText, primaryButton and secondaryButton
        // are later dereferenced with !!, which would throw.
        holder.posterImage = itemView.findViewById(2131428069)
        holder.nameText = itemView.findViewById(2131428336)
        holder.titleText = itemView.findViewById(2131428326)
        holder.ratingText = itemView.findViewById(2131428325)
        holder.containerView = itemView.findViewById(2131428322)
        holder.durationText = itemView.findViewById(2131428083)
        holder.extraText = itemView.findViewById(2131428082)
        holder.primaryButton = itemView.findViewById(2131427529)
        holder.secondaryButton = itemView.findViewById(2131427523)
        holder.progressBar = itemView.findViewById(2131428089)
        holder.infoText = itemView.findViewById(2131428090)
        holder.badgeImage = itemView.findViewById(2131428535)
        holder.thumbnailImage = itemView.findViewById(2131428088)

        val view = TextView(itemView.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return holder
    }

    override fun bindViewHolder(
        item: Any?,
        holder: RecyclerView.ViewHolder,
        activity: Activity,
        binding: ContentBinding
    ) {
        // An item that is not a MovieItem throws ClassCastException, and a MovieItem with no movie
        // throws a NullPointerException.
        val movieItem = item as MovieItem
        val recordingHolder = holder as RecordingViewHolder
        val contentData = movieItem.movie!!
        lastViewHolder = recordingHolder
        // Throws ClassCastException unless the hosting activity implements ModuleCallback.
        listener = activity as ModuleCallback

        presenter.bindContentInfo(recordingHolder, movieItem)
        ContentBindingHelper.bindGenre(recordingHolder, movieItem)

        // Passes a lambda that rebinds this tile's actions for this content. When it runs is up to
        // the recording manager.
        recordingManager.bindRecordButton(recordingHolder.primaryButton!!, contentData, 1, {
            bindActions(recordingHolder, contentData, movieItem)
        })

        // Wires the buttons right away instead of waiting for the recording manager's callback.
        bindActions(recordingHolder, contentData, movieItem)

        // Tells the screen after all of the tile's views have been bound.
        listener.onChanged()
    }

    override fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
        val recordingHolder = holder as RecordingViewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val recordingHolder = holder as RecordingViewHolder
    }

    /**
     * No per-tile state is kept, so nothing needs to be saved or restored for these holders.
     */
    override fun hasPersistentState(): Boolean {
        return false
    }

    /**
     * View holder for a single recording tile.
     */
    class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RecordingCardHolder {
        /**
         * All view fields start as null and are filled once in createViewHolder.
         */
        @JvmField var nameText: TextView? = null
        @JvmField var titleText: TextView? = null
        @JvmField var ratingText: TextView? = null
        @JvmField var containerView: View? = null
        @JvmField var durationText: TextView? = null
        @JvmField var extraText: TextView? = null
        @JvmField var primaryButton: Button? = null
        @JvmField var secondaryButton: Button? = null
        @JvmField var progressBar: ProgressBar? = null
        @JvmField var infoText: TextView? = null
        @JvmField var badgeImage: ImageView? = null
        @JvmField var thumbnailImage: ImageView? = null
        @JvmField var posterImage: ImageView? = null

        override fun getProgressBar(): ProgressBar? {
            return progressBar
        }

        override fun getBadgeImage(): ImageView? {
            return badgeImage
        }

        /**
         * Tiles have no overlay container, so callers always get null.
         */
        override fun getOverlayContainer(): ViewGroup? {
            return null
        }

        override fun getNameView(): TextView? {
            return nameText
        }

        override fun getTitleView(): TextView? {
            return titleText
        }

        override fun getRatingView(): TextView? {
            return ratingText
        }

        override fun getContainerView(): View? {
            return containerView
        }

        override fun getDurationView(): TextView? {
            return durationText
        }

        override fun getExtraView(): TextView? {
            return extraText
        }

        override fun getInfoView(): TextView? {
            return infoText
        }

        override fun getPosterImage(): ImageView? {
            return posterImage
        }

        override fun getThumbnailView(): ImageView? {
            return thumbnailImage
        }

        /**
         * Returns null when the layout has no poster view; otherwise the size is read from two
         * dimension resources.
         */
        override fun getPosterSize(): ImageSize? {
            return posterImage?.let {
                val resources = it.resources
                val width = resources.getDimensionPixelSize(2131166678)
                val height = resources.getDimensionPixelSize(2131166674)
                ImageSize(width, height)
            }
        }

        /**
         * Unlike getPosterSize, this throws if the layout has no thumbnail view.
         */
        override fun getProgressSize(): ImageSize {
            val resources = thumbnailImage!!.resources
            return ImageSize(
                resources.getDimensionPixelSize(2131166832),
                resources.getDimensionPixelSize(2131165685)
            )
        }
    }

    /**
     * Wires the info and action buttons of a tile and refreshes its content info.
     */
    fun bindActions(holder: RecordingViewHolder, contentData: ContentData, movieItem: MovieItem) {
        // Each bind sets a new listener that replaces the old one, so a recycled tile acts on the
        // content it was most recently bound to.
        holder.infoText!!.setOnClickListener(ClickActionListener(2, this, contentData))

        AppManager.getWatchlistManager()
        AppManager.sync()
        StringKeyLogger.ResourceCheckF.check()

        val btn = holder.secondaryButton!!
        // The button is shown only when the content is available, and GONE also removes its space.
        // The click listener is still set while the button is hidden.
        val visibility = if (MediaAvailability.isAvailable(contentData)) View.VISIBLE else View.GONE
        btn.visibility = visibility
        btn.setOnClickListener(ActionClickListener(4, this, contentData))

        // Binds the content info again after the buttons change, so this runs on every
        // record-button callback as well as on the first bind.
        presenter.bindContentInfo(holder, movieItem)
    }
}
