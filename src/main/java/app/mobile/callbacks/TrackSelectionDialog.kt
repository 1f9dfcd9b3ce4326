/*
 * Shows a sheet dialog with two lists, audio tracks and caption options, both inflating the same
 * row layout into OptionViewHolder. onCreate wires a close button, an adapter and a selection hook
 * for each list, and registers a TrackChangeCallback on the audio model so later track changes are
 * posted back to the audio list. Row taps go to AudioTrackClickListener or
 * SubtitleOptionClickListener, which update the selection and run the hook. resetVisibleItems
 * clears the selected look of attached rows.
 */
package app.mobile.callbacks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackManager
import localization.ClientDictionary
import app.media2.CaptionState
import app.range.IntRange
import app.search.ClickDispatcher
import app.tasks2.MultiEventTask
import app.tasks2.TaskRunnable
import app.ui.SheetDialogBase
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.util.ImmutableMap

class TrackSelectionDialog(
    context: Context,
    val audioTrackModel: AudioTrackManager,
    val audioTrackPresenter: AudioTrackPresenter,
    val controller: MobilePlaybackController
) : SheetDialogBase(context, 2132083137, 0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131623988)
        // These views are asserted non-null, so a layout missing any of them throws here.
        val audioTrackList: RecyclerView = findViewById(2131427460)!!
        val ccOptionList: RecyclerView = findViewById(2131427577)!!
        val closeButton: ImageButton = findViewById(2131427626)!!
        closeButton.setOnClickListener(ClickDispatcher(this, 2))
        // This hook goes into the audio adapter, and AudioTrackClickListener runs it after
        // selecting a track.
        val onSelectionChanged = TaskRunnable(4, this, audioTrackList)
        val audioTrackAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
            AudioTrackAdapter(audioTrackModel, audioTrackPresenter, onSelectionChanged, AppManager.clientDictionary)
        audioTrackList.setLayoutManager(LinearLayoutManager(this.getContext()))
        audioTrackList.setAdapter(audioTrackAdapter)
        // The model holds one trackListener, so this assignment replaces any earlier one with a
        // callback bound to this dialog's list.
        audioTrackModel.trackListener = TrackChangeCallback(audioTrackList, audioTrackAdapter as AudioTrackAdapter)
        ccOptionList.setLayoutManager(LinearLayoutManager(this.getContext()))
        // The caption adapter gets its own hook, a MultiEventTask over this dialog and the caption
        // list, which SubtitleOptionClickListener runs after a change.
        ccOptionList.setAdapter(CcOptionAdapter(CaptionState, controller, MultiEventTask(3, this, ccOptionList)))
    }

    companion object {
        /**
         * Clears the selection mark of the children at the positions in [range].
         */
        @JvmStatic
        fun resetVisibleItems(recyclerView: RecyclerView, range: IntRange) {
            // first and last are used as child indexes among the views currently attached to the
            // RecyclerView, not adapter positions, and last is inclusive: range 0..2 clears the
            // first three attached rows. A missing child is skipped, and an empty range (first
            // greater than last) does nothing.
            val first: Int = range.first
            val last: Int = range.last
            if (first <= last) {
                var i: Int = first
                while (true) {
                    val childAt: View? = recyclerView.getChildAt(i)
                    if (childAt != null) {
                        val a0: RecyclerView.ViewHolder? = recyclerView.getChildViewHolder(childAt)
                        if (a0 != null) {
                            val optionViewHolder: OptionViewHolder = a0 as OptionViewHolder
                            optionViewHolder.optionButton.setSelected(false)
                            // 4 is View.INVISIBLE, the same unselected state the adapters bind.
                            optionViewHolder.checkIcon.visibility = 4
                        }
                    }
                    if (i == last) {
                        break
                    }
                    i++
                }
            }
        }
    }

    class AudioTrackAdapter(
        val model: AudioTrackManager,
        val presenter: AudioTrackPresenter,
        val onSelectionChanged: TaskRunnable?,
        val dictionary: ClientDictionary
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return model.audioTracks.size
        }

        override fun onBindViewHolder(genericAdapter: RecyclerView.ViewHolder, position: Int) {
            val holder = genericAdapter as OptionViewHolder
            // position indexes the model's audioTracks, whose size is the item count.
            val currentTrack = model.audioTracks[position]
            val presentTrack = presenter.getDisplayName(currentTrack)
            val optionButton = holder.optionButton
            optionButton.setText(presentTrack)
            optionButton.setContentDescription(dictionary.getStringReplaced(
                2132017186,
                ImmutableMap.of(presentTrack, "{OPTION}")
                )
            )
            // Both selected and unselected states are set on every bind because recycled rows may
            // still show the previous row's state.
            optionButton.setSelected(currentTrack == model.selectedTrack)
            holder.checkIcon.visibility = if (currentTrack == model.selectedTrack) View.VISIBLE else 4
            // A new listener is made per bind, capturing this row's position and track for the
            // check at click time.
            optionButton.setOnClickListener(AudioTrackClickListener(this, position, currentTrack, holder))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return OptionViewHolder(LayoutInflater.from(parent.context).inflate(
                2131623989,
                parent,
                false
                )
            )
        }
    }

    class CcOptionAdapter(
        val ccManager: CaptionState,
        val controller: MobilePlaybackController,
        val onSelectionChanged: MultiEventTask?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return CaptionState.getLanguageOptions().size
        }

        override fun onBindViewHolder(genericAdapter: RecyclerView.ViewHolder, position: Int) {
            val holder = genericAdapter as OptionViewHolder
            // The first option is treated as captions off, and the options list must not be empty
            // when a row is bound.
            val ccOffLabel = CaptionState.getLanguageOptions()[0]
            val subtitle = CaptionState.getLanguageOptions()[position]
            val optionButton = holder.optionButton
            optionButton.setText(subtitle)
            optionButton.setSelected(subtitle == CaptionState.getCurrentLabel())
            // As with audio rows, both states are set each bind because rows are recycled.
            holder.checkIcon.visibility = if (subtitle != CaptionState.getCurrentLabel()) View.INVISIBLE else View.VISIBLE
            optionButton.setOnClickListener(SubtitleOptionClickListener(this, subtitle, ccOffLabel, holder))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return OptionViewHolder(LayoutInflater.from(parent.context).inflate(
                2131623989,
                parent,
                false
                )
            )
        }
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both adapters inflate the same row layout, so these ids must exist in it or the holder
         * throws on creation.
         */
        val optionButton: Button = itemView.findViewById(2131428868)!!
        val checkIcon: ImageView = itemView.findViewById(2131427615)!!
    }
}
