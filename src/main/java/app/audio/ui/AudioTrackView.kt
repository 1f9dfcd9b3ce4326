/*
 * Builds a track picker from two RecyclerViews, one listing audio tracks from an AudioTrackManager
 * and the other listing caption languages from CaptionState. Both adapters inflate the same row
 * layout into TrackViewHolder. On each bind, a row compares itself with the model's current choice
 * to set its selected state. It then gets a click listener that changes the choice and a focus
 * listener that activates its icon.
 */
package app.audio.ui

import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackManager
import app.media2.CaptionState
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ImmutableMap
import localization.ClientDictionary
import io.reactivex.rxjava3.disposables.Disposable

class AudioTrackView(
    val audioModel: AudioTrackManager,
    val presenter: AudioTrackPresenter?,
    val dictionary: ClientDictionary,
) {
    var listViews: TrackListViews? = null

    var subscription: Disposable? = null

    /**
     * Looks up both lists in an inflated view and gives each a vertical LinearLayoutManager. The
     * track list's height is settled here, only once.
     */
    class TrackListViews(view: View, model: AudioTrackManager) {
        val trackList: RecyclerView = view.findViewById(2131428889) // group_track
        val subtitleList: RecyclerView = view.findViewById(2131427577)

        init {
            trackList.layoutManager = LinearLayoutManager(view.context)
            //This is used to ensure focused position of the item is preserved upon new data load
            trackList.setPreserveFocusAfterLayout(true)
            val layoutParams = trackList.layoutParams
            // Up to 4 tracks wrap their content, and 5 or more get a fixed height of 300 so the
            // list scrolls instead of growing. The count is read only at construction, so later
            // track changes keep the chosen height.
            layoutParams.height =
                if (model.audioTracks.size <= 4) ViewGroup.LayoutParams.WRAP_CONTENT
                else 300
            trackList.layoutParams = layoutParams
            subtitleList.layoutManager = LinearLayoutManager(view.context)
            subtitleList.setPreserveFocusAfterLayout(true)
        }
    }

    class SubtitleAdapter(
        val ccManager: CaptionState,
        val mediaController: MediaControllerCompat,
    ) : RecyclerView.Adapter<TrackViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(2131623989 /* list_track_item */, parent, false)
            return TrackViewHolder(view)
        }

        override fun getItemCount(): Int = CaptionState.getLanguageOptions().size

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val languages = CaptionState.getLanguageOptions()
            val OFF_LABEL_OFFSET = 0
            // Entry 0 is taken as the off option. Clicking it turns captions off, and any other
            // entry turns them on.
            val off = languages[OFF_LABEL_OFFSET]
            val item = languages[position]

            val button = holder.button
            button.text = item
            // A row is selected when its text equals CaptionState's current label, so duplicate
            // labels would all show as selected.
            val selected = item == CaptionState.getCurrentLabel()
            button.isSelected = selected
            holder.icon.isSelected = selected

            button.setOnClickListener(TrackClickListener(this, item, off, holder, languages, 0))
            // Highlight the icon when the text has focus
            button.setOnFocusChangeListener(FocusHighlighter(holder, 0))
        }
    }
    /**
     * The presenter supplies each row's text and must be non-null whenever rows are bound, because
     * binding dereferences it with !!.
     */
    class AudioTrackAdapter(
        val audioModel: AudioTrackManager,
        val presenter: AudioTrackPresenter?,
        val dictionary: ClientDictionary,
    ) : RecyclerView.Adapter<TrackViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(2131623989 /* list_track_item */, parent, false)
            return TrackViewHolder(view)
        }

        override fun getItemCount(): Int = audioModel.audioTracks.size

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val audioTracks = audioModel.audioTracks
            val currentTrack = audioModel.selectedTrack
            val track = audioTracks[position]
            val label = presenter!!.getDisplayName(track)

            val button = holder.button
            button.text = label
            // Add audio option selected accessibility with label
            val map = ImmutableMap.create(label, "{OPTION}")
            // The accessibility description comes from a dictionary string, using a map that pairs
            // the label with the {OPTION} placeholder.
            button.contentDescription = dictionary.getStringReplaced(2132017186, map) // a11y.label.audio.option.selected

            // Selection is read from the manager on every bind, so rebinding a row after
            // selectTrack sets or clears it.
            val selected = track == currentTrack
            button.isSelected = selected
            holder.icon.isSelected = selected

            button.setOnClickListener(AudioTrackClickListener(this, position, track, holder))
            // Highlight the icon when the text has focus
            button.setOnFocusChangeListener(HighlightFocusListener(holder))
        }
    }

    /**
     * Row views shared by both adapters. Button and icon carry isSelected for the chosen item,
     * while the icon's isActivated follows focus.
     */
    class TrackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: AnimatedButton = view.findViewById(2131428890 /* track_label */)
        val icon: ImageView = view.findViewById(2131427616 /* item_icon */)
    }
}
