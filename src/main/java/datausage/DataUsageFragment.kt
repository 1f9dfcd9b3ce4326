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

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.settings.UsageSummaryErrorHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The data usage screen of the TV settings: how much the app has received and sent over the
 * network since the device started, as the system counts it for the app's uid, and the account's
 * DVR storage (recording time allotted, used and available) as the recordings service reports it.
 */
class DataUsageFragment : BaseProfileFragment() {

    /** The usage summary's request while the view lives. */
    private val usage = CompositeDisposable()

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
        // The DVR storage lines fill in when the recordings service answers; a failure is logged.
        val storage = listOf(TextView(context), TextView(context), TextView(context))
        storage.forEach { layout.addView(it) }
        usage.add(RecordingManager.usageSummary()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ summary ->
                storage[0].text = getString(R.string.data_usage_dvr_allotted, summary.time_alloted)
                storage[1].text = getString(R.string.data_usage_dvr_used, summary.time_used)
                storage[2].text = getString(R.string.data_usage_dvr_available, Math.max(summary.time_available, 0L))
            }, UsageSummaryErrorHandler))
        viewInflated = true
        return layout
    }

    override fun onDestroyView() {
        usage.clear()
        super.onDestroyView()
    }

    override fun getScreenTitle(): String = getString(R.string.data_usage_title)
}
