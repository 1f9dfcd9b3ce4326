package callbacks

import android.content.DialogInterface
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment

/**
 * Told that an alert was dismissed; [kind] says which screen's alert, [target] is that screen.
 *
 * Kind 21: the "error fetching profile image" alert of a [ProfileDetailsFullViewFragment] was
 * dismissed. Without its images the profile details screen can't be edited, so it is left.
 */
class DialogCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            21 -> (target as ProfileDetailsFullViewFragment).navigator?.popFragment(true)
        }
    }
}
