/*
 * Shows each label/value pair as one inflated row and gives the row a combined content description
 * for accessibility services.
 */
package app.badge

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.R
import views.InfoViewHolder

/**
 * Adapter for device info list
 */
class InfoListAdapter(
    context: Activity,
    val items: ArrayList<Pair<String, String?>>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A null list counts as empty, so no rows are bound.
     */
    override fun getItemCount() = items?.size?:0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = inflater.inflate(R.layout.adapter_device_info, parent, false)
        return InfoViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = (holder as InfoViewHolder).apply {
            label.text = items?.get(position)?.first
            value.text = items?.get(position)?.second
        }
        // Reads the text back from the views, e.g. "Device ID" and "abc" give "Device ID abc".
        row.row.contentDescription = row.label.text.toString() + " " + row.value.text.toString()
    }

}
