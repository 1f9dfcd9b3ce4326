package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.menu.MenuItem

/**
 * The TV main navigation's state across configuration changes: [menuItems] holds the menu items in
 * menu order; the main nav screen rebuilds its menu row from each value.
 */
class MainNavViewModel : ViewModel() {
    val menuItems: MutableLiveData<List<MenuItem>> = MutableLiveData()
}
