package datausage

import android.net.TrafficStats
import android.os.Bundle
import android.os.Process
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import app.tv.mainnav.BaseProfileFragment

import com.symerex.client.connect.tv.R

/**
 * The data usage screen of the TV settings: how much the app has received and sent over the
 * network since the device started, as the system counts it for the app's uid.
 */
class DataUsageFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        val title = TextView(context)
        title.setText(R.string.data_usage_title)
        layout.addView(title)

        val uid = Process.myUid()
        val received = TrafficStats.getUidRxBytes(uid)
        val sent = TrafficStats.getUidTxBytes(uid)
        // The system answers UNSUPPORTED when it keeps no counts for the uid.
        if (received == TrafficStats.UNSUPPORTED.toLong() || sent == TrafficStats.UNSUPPORTED.toLong()) {
            val unavailable = TextView(context)
            unavailable.setText(R.string.data_usage_unavailable)
            layout.addView(unavailable)
        } else {
            val receivedView = TextView(context)
            receivedView.text = getString(R.string.data_usage_received, Formatter.formatFileSize(context, received))
            layout.addView(receivedView)
            val sentView = TextView(context)
            sentView.text = getString(R.string.data_usage_sent, Formatter.formatFileSize(context, sent))
            layout.addView(sentView)
        }
        viewInflated = true
        return layout
    }

    override fun getScreenTitle(): String = getString(R.string.data_usage_title)
}
