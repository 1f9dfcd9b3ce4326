/*
 * Renders a ContentEpgPair as a row with channel logo, thumbnail, title, time range and recording
 * indicator. createViewHolder inflates the layout and caches its child views on a
 * ContentItemViewHolder. bindViewHolder fills those views, stores the resolved recording status on
 * the holder and attaches a click listener. onViewRecycled later reads that stored status to show,
 * pulse or hide the indicator, and unbindViewHolder stops the pulse.
 */
package app.content

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentBinding
import android.view.LayoutInflater
import app.text.StringArrayBuilder
import ui.modules.ModulePresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusMapper
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.FocusHelper
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.util.TimeUtils
import com.symerex.client.connect.core.R

class ContentItemRenderer : ModulePresenter<Any?, RecyclerView.ViewHolder> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself. The child views are
        // looked up once here, so binding does not search for them again.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.content_item_layout, parent, false)
        return ContentItemViewHolder(layout).apply {
            thumbnailView = layout.findViewById(R.id.item_thumbnail)
            logoView = layout.findViewById(R.id.item_logo)
            titleView = layout.findViewById(R.id.item_title)
            subtitleView = layout.findViewById(R.id.item_subtitle)
            statusView = layout.findViewById(R.id.item_status)
        }
    }

    override fun bindViewHolder(
        pair: Any?,
        holder: RecyclerView.ViewHolder,
        activity: Activity,
        binding: ContentBinding
    ) {
        // The item must be a ContentEpgPair; any other type makes this cast throw.
        val item = pair as ContentEpgPair
        val channel = item.channel
        val contentData = item.content
        val vh = holder as ContentItemViewHolder

        // Load channel logo for small logo view
        ChannelLogoLoader.loadLogo(
            channel,
            vh.logoView,
            "",
            null,
            null
        )

        // Load thumbnail
        if (contentData.isChannel()) {
            ChannelLogoLoader.loadLogo(
                channel,
                vh.thumbnailView,
                "",
                null,
                null
            )
        } else {
            FrescoImage.FrescoImageRequest(vh.thumbnailView).apply {
                setImage(ImageSelector.select(contentData, "thumbnail"))
                setPlaceholders(2131492930, 2131492929)
                load()
            }
        }

        // Recording status
        val recordingStatus = RecordingStatusMapper(
            contentData, RecordingManager
        ).resolveStatus()
        // Kept on the holder so onViewRecycled can choose the indicator without resolving the
        // status again.
        vh.recordingState = recordingStatus

        // Title and subtitle
        val program = contentData.program
        if (program != null) {
            val isMovie = contentData.contentType == ContentData.ContentType.MOVIE
            val isSportsEvent = "Sports event".equals(
                program.subcategory, ignoreCase = true
            )
            // Movies and sports events show the program title; everything else shows the series
            // name. The subcategory test ignores case, so "SPORTS EVENT" also counts.
            val title = if (isMovie || isSportsEvent) {
                TokenTranslationMaps.translate(program, "title")
            } else {
                TokenTranslationMaps.translate(program, "series_name")
            }
            // A language code suffix from the content is appended after the chosen title.
            vh.titleView.text = StringArrayBuilder.newBuilder(title)
                .append(ClientUtils.getLangCodeSuffix(contentData)).toString()

            // The L suffix makes each product a Long. For example, a start_time of 1700 becomes
            // 1700000 before it is passed to formatTimeRange.
            val start = program.start_time * 1000L
            val end = program.end_time * 1000L
            vh.subtitleView.text = TimeUtils.formatTimeRange(
                start, end, 29,
                ClientUtils.getTimeFormat(), FocusHelper.get()
            )
        } else {
            // Without program data only the plain content title is set; the subtitle is not
            // touched here.
            vh.titleView.text = contentData.title
        }

        // A fresh listener is made on each bind, capturing this item and holder so a recycled row
        // never acts on stale content.
        vh.itemView.setOnClickListener(
            ContentItemClickListener(
                this, contentData, binding, vh, pair, activity
            )
        )
        // The content description doubles as the accessibility label for the whole row.
        vh.itemView.contentDescription = contentData.description
    }

    /**
     * Clears any running pulse so it does not continue on a row that no longer shows this item.
     */
    override fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as ContentItemViewHolder).statusView.clearAnimation()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as ContentItemViewHolder
        val status = vh.recordingState
        if (status != null) {
            vh.statusView.visibility = View.VISIBLE
            // Clears any earlier animation before the switch, so only the "ongoing" state ends up
            // pulsing.
            vh.statusView.clearAnimation()
            when (status.state) {
                "completed" -> vh.statusView.setBackgroundResource(R.drawable.recording_indicator)
                "ongoing" -> {
                    vh.statusView.setBackgroundResource(R.drawable.recording_indicator)
                    // Alpha swings between 0.2 and 1.0 every 800 ms, reversing direction and
                    // repeating until cleared.
                    val fadeIn = AlphaAnimation(0.2f, 1.0f).apply {
                        duration = 800L
                        repeatMode = Animation.REVERSE
                        repeatCount = Animation.INFINITE
                    }
                    vh.statusView.startAnimation(fadeIn)
                }
                "scheduled" -> {
                    vh.statusView.setBackgroundResource(R.drawable.recording_indicator)
                }
                else -> vh.statusView.visibility = View.GONE
            }
        } else {
            vh.statusView.visibility = View.GONE
        }
    }

    /**
     * The lateinit views are assigned in createViewHolder. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    class ContentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var thumbnailView: ImageView
        lateinit var logoView: ImageView
        lateinit var titleView: TextView
        lateinit var subtitleView: TextView
        lateinit var statusView: ImageView
        var recordingState: RecordingStatusMapper.RecordingStatus? = null
    }

    /**
     * Rows keep no state of their own across recycling.
     */
    override fun hasPersistentState(): Boolean = false

    /**
     * Any call to this method throws NullPointerException.
     */
    override fun getColumnsResId(): Int = throw NullPointerException()
}
