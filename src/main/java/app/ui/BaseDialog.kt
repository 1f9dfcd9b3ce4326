package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import analytics.ScreenTracker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo

/**
 * A class inherited from Dialog to track screen view information.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /** The name of screen this dialog is launched from. */
    private var screenName: String? = null
    /** The ContentInfo this dialog is launched from. */
    private var contentInfo: ContentInfo? = null

    /**
     * Restores the content info and screen name saved in onCreate, so tracking points back at the
     * underlying screen. If onCreate never ran, both are null.
     */
    override fun dismiss() {
        super.dismiss()

        Logger2.getInstance().contentInfo = contentInfo
        ScreenTracker.trackScreen(screenName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenName = Logger2.getInstance().screenInfo.ScreenName
        contentInfo = Logger2.getInstance().contentInfo
        // Gives the shared logger a blank ContentInfo while the dialog is showing.
        Logger2.getInstance().contentInfo = ContentInfo()
    }
}
