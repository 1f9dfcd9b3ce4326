package app.recordingoptions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.rest.data.ChannelData

/**
 * Shows the recording options of a series: the channels it can be recorded from, listed through
 * [listAdapter]. After the model's options are loaded again, [options] is taken from
 * [seriesRecordingModel] and the list is refreshed.
 */
class RecordingOptionsView(context: Context) : FrameLayout(context) {

    /** The options shown now; null until they are loaded. */
    var options: SeriesRecordingOptions? = null

    lateinit var seriesRecordingModel: SeriesRecordingHolder

    val listAdapter = OptionsListAdapter()

    /** Lists the channels of [options], one text row each. */
    inner class OptionsListAdapter : BaseAdapter() {

        override fun getCount(): Int = options?.channelSelection?.items?.size ?: 0

        override fun getItem(position: Int): ChannelData = options!!.channelSelection.items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView as? TextView ?: TextView(parent.context)
            row.text = getItem(position).name
            return row
        }

        /** Shows the list again for the current [options]. */
        fun refresh() {
            notifyDataSetChanged()
        }
    }
}
