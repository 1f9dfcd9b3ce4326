package app.tv.mainnav

import com.symerex.client.connect.core.menu.MenuItem
import io.reactivex.rxjava3.functions.Consumer

/**
 * Hands each new list of menu items (on the main thread) to the main nav's view model, whose
 * observer rebuilds the menu row; nothing happens before the view model exists.
 */
class MenuUpdateConsumer(val fragment: MainNavFragment) : Consumer<List<MenuItem>> {
    override fun accept(items: List<MenuItem>) {
        fragment.viewModel?.menuItems?.value = items
    }
}
