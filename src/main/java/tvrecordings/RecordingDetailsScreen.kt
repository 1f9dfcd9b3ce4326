package tvrecordings

import androidx.fragment.app.Fragment
import com.symerex.client.connect.tv.TvNavigator

/** The details of one TV recording; it closes through [host] once an action on it succeeds. */
class RecordingDetailsScreen : Fragment() {
    lateinit var host: TvNavigator
}
