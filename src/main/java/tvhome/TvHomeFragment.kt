package tvhome

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.TvNavigator

/** The TV home screen: the items chosen for an action, and the navigator it closes through. */
class TvHomeFragment : Fragment() {
    val selectedItems: MutableList<ContentData> = ArrayList()
    lateinit var navigator: TvNavigator
}
