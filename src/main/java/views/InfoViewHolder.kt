package views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.R

/**
 * Holds one row of the device info list: its label and value texts, and the row itself.
 */
class InfoViewHolder(val row: View) : RecyclerView.ViewHolder(row) {
    val label: TextView = row.findViewById<TextView>(R.id.device_info_label)!!
    val value: TextView = row.findViewById<TextView>(R.id.device_info_value)!!
}
