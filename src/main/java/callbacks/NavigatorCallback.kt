package callbacks

import android.os.Handler
import android.os.Looper
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import io.reactivex.rxjava3.functions.Consumer

/**
 * A consumer of events for a [UiFragmentNavigator]; [kind] says which. Kind 28: a debounced
 * navigation event, the screen to show; it is pushed on the main thread, since the debounce
 * delivers on a background scheduler.
 */
class NavigatorCallback(@JvmField val navigator: UiFragmentNavigator, @JvmField val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            28 -> Handler(Looper.getMainLooper()).post { navigator.pushUiFragment(value as BaseProfileFragment, true) }
            else -> {}
        }
    }
}
