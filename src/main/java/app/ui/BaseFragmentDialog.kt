/*
 * Saves the analytics screen name and content info that are current when the dialog is created,
 * clears the shared content info while the dialog is open, and restores both when it is dismissed.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import analytics.ScreenTracker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo

abstract class BaseFragmentDialog: DialogFragment() {

    /** The name of screen this dialog is launched from. */
    var screenName: String? = null
    /** The ContentInfo this dialog is launched from. */
    var contentInfo: ContentInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both values must be read before the reset below, or the caller's content info would be
        // lost.
        screenName = Logger2.getInstance().screenInfo.ScreenName
        contentInfo = Logger2.getInstance().contentInfo
        Logger2.getInstance().contentInfo = ContentInfo()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        Logger2.getInstance().contentInfo = contentInfo
        ScreenTracker.trackScreen(screenName)
    }
}
