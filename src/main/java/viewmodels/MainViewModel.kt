package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.menu.MenuItem

/**
 * The main screen's state across configuration changes. [events] holds the main navigation's menu
 * items in tab order; MainActivity rebuilds its tabs from each value.
 */
class MainViewModel : ViewModel() {
    val events: MutableLiveData<List<MenuItem>> = MutableLiveData(
        listOf(MenuItem("home"), MenuItem("guide"), MenuItem("shows"), MenuItem("movies"), MenuItem("dvr"))
    )
}
