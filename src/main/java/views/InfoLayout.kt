package views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.mobile.R

/**
 * The views of the device-info screen (layout fragment_info): its [title] and the [list] of
 * label/value rows that DeviceInfoPresenter fills.
 */
class InfoLayout(view: View) {
    val title: TextView = view.findViewById(R.id.info_title)
    val list: RecyclerView = view.findViewById(R.id.info_list)
}
